/*
 * Drives the HUD mission panel through real taps on a seeded level-5 save, then checks both the
 * widgets and the saved `mission1`–`mission3` prefs. `active` and `cooling` build each slot's
 * saved JSON. `rows` finds the three visible mission rows, and `tapRow` and `rowText` act on or
 * read a row by its position. One test covers progress from the daily bonus, Claim and the
 * one-time offer on first close; the other covers abandon, the paid cooldown skip and a cooldown
 * running out.
 */
package com.dorrera.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.ui.mission.MissionUI;
import com.dorrera.movie.ui.mission.MissionsUI;
import com.dorrera.movie.ui.shop.SpecialPriceUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HUD mission button -> three missions; progress from a played job, Claim, abandon, cooldown, gem skip. */
@RunWith(RobolectricTestRunner.class)
public class MissionsTest {

    /** A mission in progress (#Mission No, done so far of its target) or cooling down since a time. */
    private static String active(int no, int done, int target) {
        // The JSON is built by string concatenation: `done` becomes `diffValue` and `target`
        // becomes `value`, so `active(8, 150, 200)` shows as "150/200" in the row's `jindu` label.
        return "{\"index\":1,\"state\":2,\"No\":" + no + ",\"responder\":{\"diffValue\":" + done + ",\"value\":" + target
                + ",\"isMovieShootMission\":false}}";
    }

    /**
     * `since` is in milliseconds, because callers pass an offset from
     * `System.currentTimeMillis()`.
     */
    private static String cooling(long since) {
        return "{\"index\":3,\"state\":1,\"time\":" + since + "}";
    }

    /**
     * Rows are gathered in child order from every visible `MissionsUI` on every stage of the
     * screen, so list index 0 is row 1.
     */
    private static List<MissionUI> rows(AndroidHost host) {
        List<MissionUI> rows = new ArrayList<>();
        for (Stage stage : AndroidHost.stagesOf(host.screen())) {
            for (Actor a : stage.getActors()) {
                if (a instanceof MissionsUI && a.isVisible()) {
                    for (Actor row : ((MissionsUI) a).getChildren()) {
                        if (row instanceof MissionUI) rows.add((MissionUI) row);
                    }
                }
            }
        }
        // Asserting exactly three makes every helper fail at once when the panel is closed or
        // hidden.
        assertEquals("three missions on " + host.describe(), 3, rows.size());
        return rows;
    }

    /** A tap on the named part of mission row i (1-3); the rows share their parts' names. */
    private static void tapRow(AndroidHost host, int i, String part) {
        Actor a = rows(host).get(i - 1).findActor(part);
        // Visibility is checked on the part and on its parent, since these rows show or hide their
        // buttons through the parent group.
        assertTrue(part + " of row " + i + " visible", a.isVisible() && a.getParent().isVisible());
        // The centre is mapped local to stage to screen, so the tap goes through the same input
        // path as a finger.
        Vector2 p = a.getStage().stageToScreenCoordinates(
                a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        host.tapScreen(p.x, p.y);
        // Half a second of frames lets the tap's effects and saves run before the caller checks
        // them.
        host.runFor(0.5f);
    }

    private static String rowText(AndroidHost host, int i, String label) {
        return ((Label) rows(host).get(i - 1).findActor(label)).getText().toString();
    }

    private static JSONObject saved(AndroidHost host, int i) throws Exception {
        return new JSONObject(host.pref("mission" + i));
    }

    private static void openMissions(AndroidHost host) {
        host.tap("mission_b");
        host.runFor(0.5f);
        rows(host);
    }

    @Test
    public void aPlayedJobCompletesAMissionAndClaimPaysIt() throws Exception {
        Map<String, String> save = DailyBonusTest.level5();
        save.put("mission1", active(8, 150, 200));     // "Collect 200 bucks": 2 gems + 30 XP
        save.put("mission2", active(5, 0, 1));
        save.put("mission3", active(3, 0, 1));
        AndroidHost host = AndroidHost.startToOutdoor(save);

        // `openMissions` already asserts that three rows are shown.
        openMissions(host);
        assertEquals("Collect 200 bucks from movies.", rowText(host, 1, "description"));
        assertEquals("150/200", rowText(host, 1, "jindu"));
        assertEquals("Hire a new staff member.", rowText(host, 2, "description"));
        // the first close shows the limited-time offer, once
        host.tap("close");
        host.runFor(0.5f);
        // The first close sets this pref, and it is what keeps the offer from appearing again.
        assertEquals("true", host.pref("firstCloseMission"));
        assertTrue(host.describe(), host.screen() != null && findOffer(host));
        host.tap("close");
        host.runFor(0.5f);
        assertFalse(findOffer(host));

        // a job played: today's daily bonus (100 bucks) counts toward "Collect 200 bucks"
        host.tap("daily");
        host.tap("Day1");
        host.tap("close");
        host.runFor(0.5f);
        // 150 plus the bonus's 100 bucks reaches the target of 200, so slot 1 moves from state 2
        // to 3.
        assertEquals(3, saved(host, 1).getInt("state"));
        assertNotNull("the mission button's red dot", host.find("missionRed"));

        openMissions(host);
        tapRow(host, 1, "claim");
        // 102 gems and 530 XP are the 2-gem, 30-XP reward added on top of the level-5 save; the
        // 5100 bucks include the daily bonus.
        assertEquals("102", host.pref("gems"));
        assertEquals("530", host.pref("XP"));
        assertEquals("5100", host.pref("bucks"));
        // After Claim the slot cools down, so its row shows the gem-skip button's group.
        assertEquals(1, saved(host, 1).getInt("state"));
        assertTrue(rows(host).get(0).findActor("button").getParent().isVisible());
        host.tap("close");
        host.runFor(0.5f);
        assertFalse("the offer only after the first close", findOffer(host));
        host.finish();
    }

    @Test
    public void abandonCooldownGemSkipAndRefresh() throws Exception {
        Map<String, String> save = DailyBonusTest.level5();
        save.put("firstCloseMission", "true");
        save.put("mission1", active(8, 0, 200));
        save.put("mission2", active(5, 0, 1));
        // one minute of cooldown (MissionRefreshMin) nearly over
        save.put("mission3", cooling(System.currentTimeMillis() - 56_000));
        AndroidHost host = AndroidHost.startToOutdoor(save);
        openMissions(host);

        // abandon (x): the row cools down for a minute, the gem skip costs 1 gem
        tapRow(host, 2, "m_close");
        JSONObject m2 = saved(host, 2);
        assertEquals(1, m2.getInt("state"));
        // The skip price for a fresh minute of cooldown is read from the row's `gem` label.
        assertEquals("1", rowText(host, 2, "gem"));
        tapRow(host, 2, "button");
        // The 1-gem skip takes the gems from 100 to 99, and a new active mission (state 2) is
        // saved.
        assertEquals("99", host.pref("gems"));
        m2 = saved(host, 2);
        assertEquals(2, m2.getInt("state"));
        assertNotEquals(8, m2.getInt("No"));
        assertTrue(rows(host).get(1).findActor("claim").getParent().isVisible());

        // the cooldown runs out: a new mission, saved
        assertTrue(host.runUntil(() -> {
            try {
                return saved(host, 3).getInt("state") == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 8));
        int no3 = saved(host, 3).getInt("No");
        assertNotEquals(8, no3);
        // The new mission differs both from the abandoned No 8 and from row 2's replacement.
        assertNotEquals(m2.getInt("No"), no3);
        // The row shows zero progress toward the target that was saved.
        assertEquals("0/" + saved(host, 3).getJSONObject("responder").getInt("value"), rowText(host, 3, "jindu"));
        host.tap("close");
        host.runFor(0.5f);
        assertFalse(findOffer(host));
        host.finish();
    }

    /**
     * Only top-level actors of each stage are checked, and an offer counts only while it is
     * attached and visible.
     */
    private static boolean findOffer(AndroidHost host) {
        for (Stage stage : AndroidHost.stagesOf(host.screen())) {
            for (Actor a : stage.getActors()) {
                if (a instanceof SpecialPriceUI && a.hasParent() && a.isVisible()) return true;
            }
        }
        return false;
    }
}
