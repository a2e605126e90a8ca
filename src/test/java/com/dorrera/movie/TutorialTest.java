package com.dorrera.movie;

import static com.dorrera.movie.AndroidHost.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.BenchModel.BenchName;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.ui.shop.GemShopUI;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorials of levels 1-6 played through taps and drags on the steps' targets. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void levels1To5FromAFreshStartWithLevelUpsAndRate() throws Exception {
        AndroidHost host = AndroidHost.start();
        // the loading screen shows a tip from #LoadingTips
        String tip = ((Label) field(host.screen(), "label")).getText().toString();
        assertTrue(tip, Gdx.files.internal("data/#LoadingTips").readString().contains("\"Text\":\"" + tip + "\""));
        assertTrue(host.runUntil(() -> host.screen() instanceof OutdoorScreen, 20));
        host.runFor(0.5f);
        for (int level = 1; level <= 5; level++) {
            play(host, level);
            assertEquals("true", host.pref("Teach" + level));
            if (level == 5) break;
            // the XP of the level's last step passes MaxXP: levelUpUI with the next level's rewards
            assertTrue(host.describe(), host.runUntil(() -> host.find("ok") != null, 40));
            int next = level + 1;
            assertEquals(String.valueOf(next), host.pref("LV"));
            assertEquals(String.valueOf(next), host.labelText("lv"));
            JSONObject row = row("#PlayerXP", "Level", next);
            assertEquals((Integer.parseInt(host.pref("XP")) - row.getInt("MinXP")) + "/" + row.getInt("UpgradeXP"),
                    host.labelText("#allxp"));
            host.runFor(1f);
            host.tap("ok");
            host.runFor(1f);
            if (next == 4) {
                // after the LV4 level-up the rate pop-up, beside the level-4 tutorial's first words
                assertTrue(host.find("yes") != null);
                play1(host);
                host.tap("yes");
                Intent intent = shadowOf(host.activity).getNextStartedActivity();
                assertEquals("market://details?id=com.dorrera.movie", String.valueOf(intent.getData()));
                host.tap("close");
                host.runFor(1f);
                assertNull(host.find("yes"));
            }
            assertTrue(host.tutorialStep(), host.tutorialStep().startsWith("level " + next + ","));
        }
        // Teach5 unlocks help2, the daily bonus and offer, more games, events and the HUD shops
        for (String open : new String[] {"help2", "daily", "sale", "selector"}) assertTrue(open, host.find(open) != null);
        assertTrue((Boolean) field(OutdoorScreen.getInstance().getUIstaSatge(), "isEventUnlock"));
        host.runFor(1f);
        host.tap("jia2");
        host.runFor(1f);
        boolean shop = false;
        for (Actor a : OutdoorScreen.getInstance().getUIstaSatge().getActors()) shop |= a instanceof GemShopUI;
        assertTrue(shop);
        host.finish();
    }

    /** The gates while a step is active, where the level's steps put them. */
    private static void gates(AndroidHost host, int level, int no) {
        TeachGroup t = TeachGroup.getInstance();
        StudioModel studio = GdxGame.getInstance().getStudioModel();
        People director = studio.getBench(BenchName.Director).getFirstPeople();
        if (level == 1 && no == 3) { // FingerMovePeople Director
            assertFalse(t.allowShowPop(BenchName.Director));
            assertTrue(t.allowDraggPeople(studio.getBench(BenchName.Rest).getFirstPeople()));
            assertFalse(t.allowDragToBench(studio.getBench(BenchName.Script)));
            assertTrue(t.allowDragToBench(studio.getBench(BenchName.Director)));
            host.tap("jia2"); // before Teach5 the HUD shop buttons only say so
            assertEquals("Unlock at Lv 5", host.labelText("mo"));
            for (String locked : new String[] {"help2", "daily", "sale", "selector"}) assertNull(locked, host.find(locked));
        } else if (level == 1 && no == 5) { // WorldArrowIn Director
            assertTrue(t.allowShowPop(BenchName.Director));
            assertFalse(t.allowShowPop(BenchName.Script));
            assertFalse(t.allowDraggPeople(director));
        } else if (level == 1 && no == 6) { // UIArrow BtnHire
            assertTrue(t.allowClick(registered("BtnHire")));
            assertFalse(t.allowClick(host.find("setting")));
            assertEquals("5", host.pref("LastTeach1"));
        } else if (level == 1 && no == 10) { // WaitAction
            assertFalse(t.allowShowPop(BenchName.Director));
            assertFalse(t.allowDraggPeople(director));
        } else if (level == 1 && no == 18) { // FingerMoveUI
            assertTrue(t.allowWriteScript());
            assertFalse(t.allowClick(host.find("setting")));
        } else if (level == 1 && no == 21) {
            assertFalse(t.allowWriteScript());
        } else if (level == 3 && no == 16) {
            assertFalse(t.allowCloseMoviePlayer());
        } else if (level == 4 && no == 2) {
            assertTrue(t.allowCloseMoviePlayer());
        } else if (level == 4 && no == 15) { // the market can't close before level 5
            assertFalse(t.allowRemove(studioPop("marketGroup")));
        } else if (level == 5 && no == 1) {
            assertTrue(t.allowRemove(studioPop("marketGroup")));
        } else if (level == 5 && no == 5) { // WorldArrowOut
            assertTrue(t.isStudioDisable());
            assertFalse(t.allowClick(host.find("setting")));
        }
    }

    private static Group studioPop(String name) {
        return (Group) field(OutdoorScreen.getInstance().getWorkStage().getStudio().popGroup, name);
    }

    static JSONObject row(String table, String key, int value) throws Exception {
        JSONArray rows = new JSONArray(Gdx.files.internal("data/" + table).readString());
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt(key) == value) return rows.getJSONObject(i);
        }
        throw new AssertionError(table + " " + value);
    }

    // ---- the player's hand: one tap or drag on what the current step points at ----

    static Object step() {
        return field(TeachGroup.getInstance(), "currentStep");
    }

    @SuppressWarnings("unchecked")
    static Actor registered(String name) {
        return ((Map<String, Actor>) field(TeachGroup.getInstance(), "mapRegisterActors")).get(name);
    }

    private static Vector2 screenOf(Actor a) {
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        return a.getStage().stageToScreenCoordinates(p);
    }

    /** Drags the person from where it stands onto the middle of the bench's area. */
    private static void dragPeople(AndroidHost host, People p, BenchName name) {
        Rectangle r = GdxGame.getInstance().getStudioModel().getBench(name).areaCoveredRect;
        Vector2 to = CoordinateTransfer.logicToStudioStage((int) (r.x + r.width / 2), (int) (r.y + r.height / 2));
        Vector2 now = new Vector2(p.getX(), p.getY());
        Stage stage = p.getStage();
        Vector2 a = stage.stageToScreenCoordinates(p.getParent().localToStageCoordinates(now));
        Vector2 b = stage.stageToScreenCoordinates(p.getParent().localToStageCoordinates(to));
        Vector2 from = peopleScreen(p);
        host.dragScreen(from.x, from.y, from.x + b.x - a.x, from.y + b.y - a.y, 10);
    }

    private static Vector2 peopleScreen(People p) {
        return p.getStage().stageToScreenCoordinates(p.localToStageCoordinates(new Vector2(0, 150)));
    }

    /** Does what the current step asks, as a player would; false if the step only waits. */
    static void act(AndroidHost host, Object step) {
        String type = field(step, "type").toString();
        String target = (String) field(step, "tapBtnName");
        switch (type) {
        case "Dialogue":
            host.runFor(1.1f);
            host.tap(400, 240);
            break;
        case "UIArrow":
        case "UIArrowFocus":
        case "UIFocus":
            tapActor(host, registered(target));
            break;
        case "WorldArrowIn":
            if (target == null) {
                host.runFor(1.5f);
                BenchName bench = (BenchName) field(step, "tapBenchName");
                People p = GdxGame.getInstance().getStudioModel().getBench(bench).getFirstPeople();
                Vector2 s = peopleScreen(p);
                host.tapScreen(s.x, s.y);
            } else {
                closePopOver(host, registered(target));
                tapActor(host, registered(target));
            }
            break;
        case "WorldArrowOut":
            closePopOver(host, registered((String) field(step, "movieSet")));
            tapActor(host, registered((String) field(step, "movieSet")));
            break;
        case "FingerMovePeople": {
            host.runFor(1.5f);
            People p = GdxGame.getInstance().getStudioModel().getBench(BenchName.Rest).getFirstPeople();
            dragPeople(host, p, (BenchName) field(step, "destBenchName"));
            break;
        }
        case "FingerMoveUI": {
            Vector2 from = screenOf(registered((String) field(step, "fromUI")));
            Vector2 to = screenOf(registered((String) field(step, "toUI")));
            host.dragScreen(from.x, from.y, to.x, to.y, 10);
            break;
        }
        case "WaitAction":
            if ("ActorsStartShooting".equals(field(step, "waitNext"))) {
                // the crew waits for the player to choose the movie set on the map
                tapActor(host, registered("MovieSetSlot_18"));
            }
            break;
        default:
            break;
        }
    }

    /** A pop-up over a target on the map is closed first by a tap on its dimmed background. */
    private static void closePopOver(AndroidHost host, Actor target) {
        host.runFor(0.6f);
        Stage ui = OutdoorScreen.getInstance().getUIstaSatge();
        Vector2 v = ui.screenToStageCoordinates(screenOf(target));
        if (ui.hit(v.x, v.y, true) != null) {
            if (host.find("close") != null) {
                host.tap("close");
            } else {
                host.tap(5, 5);
            }
            host.runFor(0.6f);
        }
    }

    static void tapActor(AndroidHost host, Actor a) {
        host.runFor(0.6f);
        Vector2 s = screenOf(a);
        host.tapScreen(s.x, s.y);
    }

    /** Plays one step through the player's taps or drags; fails if it does not advance. */
    static void play1(AndroidHost host) {
        Object step = step();
        String[] where = host.tutorialStep().split("[ ,]+");
        gates(host, Integer.parseInt(where[1]), Integer.parseInt(where[3]));
        // a player taps again while nothing happens (a button that waits for the people to arrive)
        boolean moved = false;
        for (int tries = 0; tries < 5 && !moved; tries++) {
            act(host, step);
            moved = host.runUntil(() -> step() != step, 4);
        }
        assertTrue("stuck: " + host.describe(), moved);
    }

    /** Plays the level's tutorial to its end (no step left). */
    static void play(AndroidHost host, int level) {
        for (int n = 0; n < 60 && step() != null; n++) {
            play1(host);
        }
        assertNull(step());
    }
}
