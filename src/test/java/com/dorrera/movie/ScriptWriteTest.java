package com.dorrera.movie;

import static com.dorrera.movie.AndroidHost.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.actor.studio.ScriptPop;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Write a script (ScriptPop: drag a type down onto the queue, "+" slot, gem speed-up, page) and collect them, oldest first. */
@RunWith(RobolectricTestRunner.class)
public class ScriptWriteTest {
    /** The first script bench of map/studio.tmx (its id is the pref key of its slot count). */
    static final String BENCH = "Script2.028.0";
    /** The first worker, seated at that bench (as the level-1 tutorial leaves him). */
    static final String WRITER = "[{\"Attr1\":27,\"Attr2\":0,\"Attr3\":0,\"Attr4\":15,\"Attr5\":0,\"Attr6\":0,\"I\":6,\"J\":31,"
            + "\"Towards\":\"UP_LEFT\",\"BenchId\":\"" + BENCH + "\",\"JobType\":\"Script\",\"ID\":1,\"StringID\":\"Char_1\","
            + "\"Order\":1,\"CharType\":\"Rookie\",\"Name\":\"Lori Lewis\",\"Sex\":\"Male\",\"Skin\":\"light\",\"FaceFace\":\"M_F_1\","
            + "\"FaceEyes\":\"M_E_1\",\"FaceMouth\":\"M_M_1\",\"Hair\":\"M_H_1\",\"Jacket\":\"M_J_1\",\"Trousers\":\"M_T_1\","
            + "\"Shoes\":\"M_S_1\",\"Nose\":\"M_N_1\",\"MovieId\":0,\"Description\":\"A rookie actor.\",\"isComing\":false,"
            + "\"hireTime\":0,\"timeMin\":0,\"type\":0,\"LeaveSet\":false}]";

    static Map<String, String> save(int lv, int xp, int bucks) {
        Map<String, String> save = new HashMap<>();
        save.put("LV", "" + lv);
        save.put("XP", "" + xp);
        save.put("bucks", "" + bucks);
        save.put("gems", "251");
        for (int i = 1; i <= 5; i++) save.put("Teach" + i, "true"); // tutorials done (Teach5 keeps the save)
        save.put("workerlist", WRITER);
        return save;
    }

    @Test
    public void writeScriptsUntilTheQueueIsFullThenCollectThemOldestFirst() throws Exception {
        // LV 2 is below the LV 3 the "+" slot needs; 1000 bucks cover every script written here.
        AndroidHost host = AndroidHost.startToOutdoor(save(2, 10, 1000));
        ScriptPop pop = openScriptPop(host);
        StudioModel model = host.game().getStudioModel();
        BenchModel bench = bench(host);

        // below LV 3 the "+" slot does nothing
        tapAt(host, ((Group) field(pop, "gpUnlockSlot")).getChildren().get(0), 10, 10);
        assertEquals("251", host.pref("gems"));
        // No slot count is saved under the bench id, so the bench keeps its two default slots.
        assertNull(host.pref(BENCH));

        dragScript(host, pop, 0); // Action, 5 bucks, 0.25 min
        // 1000 - 5 = 995, the same in the HUD and in the prefs.
        assertEquals("995", host.labelText("#bucks"));
        assertEquals("995", host.pref("bucks"));
        assertEquals(1, model.getQueue(bench).size());
        assertEquals("Script_1", new JSONArray(host.pref("scriptqueue" + BENCH)).getJSONObject(0).getString("StringID"));

        dragScript(host, pop, 1); // Comedy, 10 bucks: the second of the two default slots
        assertEquals("985", host.pref("bucks"));
        assertEquals(2, new JSONArray(host.pref("scriptqueue" + BENCH)).length());

        dragScript(host, pop, 0); // queue full: nothing charged, nothing queued
        assertEquals("985", host.pref("bucks"));
        assertEquals(2, model.getQueue(bench).size());

        // the first finishes after its 15 s: a movie waits at the bench (state 10), the queue moves on
        assertTrue(host.runUntil(() -> model.getQueue(bench).size() == 1, 20));
        host.frames(2);
        JSONArray movies = new JSONArray(host.pref("allmovielist"));
        assertEquals(1, movies.length());
        assertEquals(10, movies.getJSONObject(0).getInt("state"));
        assertEquals(1, new JSONArray(host.pref("scriptqueue" + BENCH)).length());

        // the second finishes too: its icon waits beside the first, under it
        assertTrue(host.runUntil(() -> model.getQueue(bench).isEmpty(), 25));
        host.frames(2);

        // close the pop-up, tap the oldest script's floating icon: its XP, then it moves to casting
        host.tap(100, 100);
        host.runFor(0.7f);
        assertFalse(pop.hasParent());
        // The icon's centre is taken once and tapped twice: the next icon moves up into this
        // place.
        Vector2 centre = AndroidHost.screenCentreOf(registered("Script_1"));
        host.tapScreen(centre.x, centre.y);
        host.runFor(1);
        // Each collected script adds 10 XP: from 10 to 20 here, then 30.
        assertEquals("20", host.pref("XP"));
        movies = new JSONArray(host.pref("allmovielist"));
        assertEquals(9, movies.getJSONObject(0).getInt("state"));
        // Index 0 is the oldest movie: it went to casting (9) while the second still waits at the
        // bench (10).
        assertEquals(10, movies.getJSONObject(1).getInt("state"));
        assertEquals(1, model.getMakeUpMovieList().size());
        assertEquals(movies.getJSONObject(0).getString("name"), model.getMakeUpMovieList().get(0).getName());

        // the next one comes up to the first place: a tap there collects it
        host.tapScreen(centre.x, centre.y);
        host.runFor(1);
        assertEquals("30", host.pref("XP"));
        assertEquals(9, new JSONArray(host.pref("allmovielist")).getJSONObject(1).getInt("state"));
        assertEquals(2, model.getMakeUpMovieList().size());
        host.finish();
    }

    @Test
    public void slotSpeedUpPageLockedTypeAndMoney() throws Exception {
        // LV 4 opens the "+" slot; 12 bucks pay for one Action (5) but leave 7, short of Comedy's
        // 10.
        Map<String, String> save = save(4, 120, 12);
        save.put(BENCH, "3"); // a slot bought before
        AndroidHost host = AndroidHost.startToOutdoor(save);
        ScriptPop pop = openScriptPop(host);
        StudioModel model = host.game().getStudioModel();
        BenchModel bench = bench(host);

        // "+" (LV >= 3): 10 + 3 saved slots x 5 = 25 gems; a fourth slot; the next one costs 30
        Label price = (Label) field(pop, "lbUnlockGem");
        assertEquals("25", price.getText().toString());
        tapAt(host, ((Group) field(pop, "gpUnlockSlot")).getChildren().get(0), 10, 10);
        // 251 - 25 = 226.
        assertEquals("226", host.pref("gems"));
        assertEquals("226", host.labelText("#gems"));
        assertEquals("4", host.pref(BENCH));
        assertEquals(4, model.getScriptSlotSum(bench));
        assertEquals("30", price.getText().toString());

        // write one, then finish it at once with gems
        dragScript(host, pop, 0);
        assertEquals("7", host.pref("bucks"));
        // Lets the progress group show the running script before its gem price is read.
        host.frames(3);
        Actor speedUp = registered("BtnScriptSpeedUp");
        int gems = Integer.parseInt(((Label) field(field(pop, "gpProgress"), "lbDiamond")).getText().toString());
        assertTrue(gems > 0);
        tap(host, speedUp);
        assertEquals("" + (226 - gems), host.pref("gems"));
        assertEquals(0, model.getQueue(bench).size());
        // Sped up, the movie waits at the bench in state 10 like one that ran out its time; it is
        // not sent to casting.
        assertEquals(10, new JSONArray(host.pref("allmovielist")).getJSONObject(0).getInt("state"));

        // not enough bucks (7 < 10): nothing written, the buck shop opens
        dragScript(host, pop, 1);
        assertEquals("7", host.pref("bucks"));
        assertEquals(0, model.getQueue(bench).size());
        assertEquals("BUCKS", host.labelText("title"));
        host.tap("close");
        host.runFor(0.5f);

        // the page button shows the fifth block: Drama, locked until LV 5
        List<?> items = (List<?>) field(pop, "scriptItems");
        // Index 4 is the fifth type, on the second page, so it stays hidden until the page button
        // is tapped.
        Actor locked = (Actor) items.get(4);
        assertFalse(locked.isVisible());
        tap(host, (Actor) field(pop, "btnChange"));
        assertTrue(locked.isVisible());
        assertFalse(((Actor) items.get(0)).isVisible());
        tap(host, locked);
        assertEquals("Unlock at Lv 5", lastLabel((Group) locked));
        host.finish();
    }

    // ---- helpers ----

    static BenchModel bench(AndroidHost host) {
        return host.game().getStudioModel().getAllBenches().get(BenchModel.BenchName.Script).get(0);
    }

    /** Taps the writer at his bench: the script pop-up opens. */
    static ScriptPop openScriptPop(AndroidHost host) {
        // The first person at the bench is the writer from WRITER; 0.7 s lets the pop-up open.
        tap(host, bench(host).getFirstPeople());
        host.runFor(0.7f);
        ScriptPop pop = OutdoorScreen.getInstance().getWorkStage().getStudio().popGroup.scriptGroup;
        assertTrue("the script pop-up opens: " + host.describe(), pop.hasParent());
        return pop;
    }

    /** Drags the i-th script type of the shelf down onto the queue's slots. */
    static void dragScript(AndroidHost host, ScriptPop pop, int i) throws Exception {
        Actor block = (Actor) ((List<?>) field(pop, "scriptItems")).get(i);
        // Centre of the block in stage coordinates; the drag ends 90 units lower, where the queue
        // slots are.
        Vector2 p = block.localToStageCoordinates(new Vector2(block.getWidth() / 2, block.getHeight() / 2));
        host.drag(p.x, p.y, p.x, p.y - 90, 8);
        host.frames(2);
    }

    static void tap(AndroidHost host, Actor a) {
        tapAt(host, a, a.getWidth() / 2, a.getHeight() / 2);
    }

    static void tapAt(AndroidHost host, Actor a, float x, float y) {
        // tapScreen needs screen points, and the screen's y runs downward unlike the stage's, so
        // the point is converted first.
        Vector2 p = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, y)));
        host.tapScreen(p.x, p.y);
    }

    static String lastLabel(Group g) {
        // Searched from the end, so it returns the Label added last, drawn above the rest; null
        // when the group holds none.
        for (int i = g.getChildren().size - 1; i >= 0; i--) {
            if (g.getChildren().get(i) instanceof Label) return ((Label) g.getChildren().get(i)).getText().toString();
        }
        return null;
    }

    /** An actor the game registered for its tutorial under this name. */
    static Actor registered(String name) throws Exception {
        // Unchecked cast on a private field; null when nothing was registered under the name.
        return ((Map<String, Actor>) field(TeachGroup.getInstance(), "mapRegisterActors")).get(name);
    }
}
