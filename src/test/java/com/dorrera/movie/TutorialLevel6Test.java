package com.dorrera.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.actor.ScriptMarketGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.screen.OutdoorScreen;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 6's tutorial from a saved game at its start, a restart in its middle, the Script Market; the HUD's "MAX" at the top level. */
@RunWith(RobolectricTestRunner.class)
public class TutorialLevel6Test {

    private static Map<String, String> save(int lv, int xp, int taught) {
        Map<String, String> save = new HashMap<>();
        save.put("LV", "" + lv);
        save.put("XP", "" + xp);
        save.put("bucks", "5000");
        for (int i = 1; i <= taught; i++) save.put("Teach" + i, "true");
        return save;
    }

    private static boolean scriptMarketShown() {
        for (Actor a : OutdoorScreen.getInstance().getUIstaSatge().getActors()) {
            if (a instanceof ScriptMarketGroup) return true;
        }
        return false;
    }

    /** The player pans the map until the actor is in the middle of the screen; its screen point. */
    private static Vector2 panTo(AndroidHost host, Actor a) {
        Vector2 s = new Vector2();
        for (int i = 0; i < 5; i++) {
            s = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
            // (400, 240) is taken as the screen centre; within 100 px counts as centred.
            if (s.dst(400, 240) < 100) break;
            // Each drag covers half of the remaining offset, at most five times. If the point is
            // still off centre, the last measured point is returned.
            host.dragScreen(400, 240, 400 + (400 - s.x) / 2, 240 + (240 - s.y) / 2, 10);
            host.runFor(1f);
        }
        return s;
    }

    /** The lot with the price sign: open at this level, not bought. */
    private static void tapLotForSale(AndroidHost host) {
        for (Area area : OutdoorData.getInstance().areas.values()) {
            // Takes the first such lot in the iteration order of areas.
            if (area.isLvUnLock() && !area.isMoneyUnlock()) {
                Vector2 s = panTo(host, area);
                host.tapScreen(s.x, s.y);
                host.runFor(0.6f);
                return;
            }
        }
        throw new AssertionError("no lot for sale");
    }

    @Test
    public void level6ResumesAfterARestartAndUnlocksTheScriptMarket() {
        // Teach1 to Teach5 are done at level 6, so level 6's tutorial starts at step 1.
        AndroidHost host = AndroidHost.startToOutdoor(save(6, 800, 5));
        assertTrue(host.tutorialStep(), host.tutorialStep().startsWith("level 6, step 1 "));
        TutorialTest.play1(host);
        TutorialTest.play1(host); // "Tap the lot with the price sign"
        // The saved progress is step 2, so the restart below resumes at step 3.
        assertEquals("2", host.pref("LastTeach6"));
        // before Teach6 the Script Market stays shut at level 6
        TutorialTest.tapActor(host, TutorialTest.registered("BScriptMarket"));
        assertFalse(scriptMarketShown());
        host.finish();

        // With no save given, the restart reads what the previous run stored.
        host = AndroidHost.startToOutdoor();
        assertEquals("6", host.pref("LV"));
        assertTrue(host.tutorialStep(), host.tutorialStep().startsWith("level 6, step 3 UIArrow"));
        tapLotForSale(host);
        TutorialTest.play1(host); // BtnBuyLand on the lot's pop-up
        TutorialTest.play1(host);
        assertNull(TutorialTest.step());
        assertEquals("true", host.pref("Teach6"));
        panTo(host, TutorialTest.registered("BScriptMarket"));
        TutorialTest.tapActor(host, TutorialTest.registered("BScriptMarket"));
        host.runFor(0.5f);
        assertTrue(scriptMarketShown());
        host.finish();
    }

    @Test
    public void hudShowsMaxAtTheTopLevel() {
        AndroidHost host = AndroidHost.startToOutdoor(save(30, 25000, 6));
        assertEquals("30", host.labelText("lv"));
        // Level 30 shows MAX in place of an XP target.
        assertEquals("MAX", host.labelText("#allxp"));
        assertEquals("none", host.tutorialStep());
        host.finish();
    }
}
