/*
 * Boots the real MainActivity through AndroidHost and checks that it moves from the loading screen
 * to the outdoor map within 20 s. The expected values come from the game's own data tables rather
 * than constants: the starting bucks and gems from #Global and the first tutorial step from
 * #Tutorial. If those tables change, the test follows them.
 */
package com.dorrera.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.dorrera.movie.screen.LoadingScreen;
import com.dorrera.movie.screen.OutdoorScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Android start: MainActivity -> loading screen (5 s) -> the map with the HUD and the level-1 tutorial. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesTheMapWithTheHud() throws Exception {
        AndroidHost host = AndroidHost.start();
        assertTrue("loading screen first: " + host.describe(), host.screen() instanceof LoadingScreen);

        // runUntil's result is ignored; the screen check below reports a failure together with the
        // host's description.
        host.runUntil(() -> host.screen() instanceof OutdoorScreen, 20);
        host.runFor(0.5f);
        // The description and any logged errors are printed before the assertions, so they still
        // show when a run fails.
        System.out.println(host.describe());
        for (String error : host.loggedErrors()) {
            System.out.println("logged error: " + error);
        }

        assertTrue(host.describe(), host.screen() instanceof OutdoorScreen);
        assertEquals(String.valueOf(global("InitialBuck")), host.labelText("#bucks"));
        assertEquals(String.valueOf(global("InitialGem")), host.labelText("#gems"));
        assertEquals("1", host.labelText("lv"));
        // The labels must also agree with the saved preferences.
        assertEquals(host.pref("bucks"), host.labelText("#bucks"));
        assertEquals(host.pref("gems"), host.labelText("#gems"));
        assertTrue(host.tutorialStep(), host.tutorialStep().startsWith("level 1, step " + firstTutorialStep() + " "));
    }

    private static int firstTutorialStep() throws Exception {
        JSONArray rows = new JSONArray(Gdx.files.internal("data/#Tutorial").readString());
        for (int i = 0; i < rows.length(); i++) {
            // The first row in file order with Level 1 gives the step number, whether or not it is
            // the smallest.
            if (rows.getJSONObject(i).getInt("Level") == 1) {
                return rows.getJSONObject(i).getInt("No");
            }
        }
        throw new AssertionError("no level-1 step in data/#Tutorial");
    }

    private static int global(String param) throws Exception {
        JSONArray rows = new JSONArray(Gdx.files.internal("data/#Global").readString());
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("Param").equals(param)) {
                // Values are read as doubles and truncated, so 5000.0 becomes 5000.
                return (int) row.getDouble("Value");
            }
        }
        throw new AssertionError("no " + param + " in data/#Global");
    }
}
