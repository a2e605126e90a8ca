/*
 * Drives the shop flows end to end through AndroidHost. Each test boots the game to the outdoor
 * map from a saved preference map, taps named actors or screen points, lets half a second of
 * frames run, and checks both the saved preferences and the HUD labels. Payments succeed only once
 * Store.setPaying(true) is called, so each test first shows an unpaid attempt that credits nothing
 * and then a paid one. Ad traffic is counted from the log lines that Robolectric's ShadowLog
 * captures under the tag Platform.
 */
package com.dorrera.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.doodlemobile.gamecenter.billing.Store;
import com.dorrera.movie.ui.mission.MissionUI;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The gem and buck shops, the limited-time offer, ad gating; the billing stand-in pays only after setPaying. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
    /**
     * Assigned by each test and null until startToOutdoor returns, which is why end() checks it
     * before finishing.
     */
    private AndroidHost host;

    /** How many times the ad SDK stand-in got this message (2 more games, 5/6 feature view, 9 ad, 16 hide, 17 small ad). */
    static int platform(int what) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The message must match exactly, so 1 never counts 16 or 17. The log builds up over
            // the whole test unless ShadowLog.clear() is called, so callers compare absolute
            // counts or differences.
            if (item.tag.equals("Platform") && item.msg.equals("message " + what)) n++;
        }
        return n;
    }

    /** The phone's back key, through the GL view as Android delivers it. */
    static void back(AndroidHost host) {
        View view = ((AndroidGraphics) host.activity.getGraphics()).getView();
        // A down and an up event make one full press; only the pair reaches the view as a complete
        // key.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The half second of frames lets the game handle the key before the caller asserts.
        host.runFor(0.5f);
    }

    private void tapAndWait(String name) {
        host.tap(name);
        // Half a second of frames after each tap lets pop-ups open or close before the next
        // assertion.
        host.runFor(0.5f);
    }

    @After
    public void end() {
        // Paying is static on Store, so it is reset here even after a failure; otherwise the next
        // test's unpaid checks would be credited.
        Store.setPaying(false);
        if (host != null) host.finish();
    }

    @Test
    public void shopsFromAFailedPaymentAndTheHud() {
        Map<String, String> save = DailyBonusTest.level5();
        // Gems are zeroed so that the gem skip below cannot be paid and goes to the gem shop
        // instead.
        save.put("gems", "0");
        save.put("firstCloseMission", "true");
        for (int i = 1; i <= 3; i++) {
            // Each mission gets state 1 and the current time, which gives the cooling missions the
            // next step relies on.
            save.put("mission" + i, "{\"index\":" + i + ",\"state\":1,\"time\":" + System.currentTimeMillis() + "}");
        }
        host = AndroidHost.startToOutdoor(save);
        tapAndWait("mission_b");
        // the gem skip of a cooling mission, with no gems: the payment fails and the gem shop opens
        Actor skip = null;
        // The mission UI may sit on any of the screen's stages, so each stage is searched until a
        // button turns up.
        for (Stage stage : AndroidHost.stagesOf(host.screen())) {
            if (skip == null) skip = findMissionButton(stage.getRoot());
        }
        assertNotNull(host.describe(), skip);
        // The button's centre is taken from local to stage to screen pixels, because tapScreen
        // works in screen pixels.
        Vector2 p = skip.getStage().stageToScreenCoordinates(
                skip.localToStageCoordinates(new Vector2(skip.getWidth() / 2, skip.getHeight() / 2)));
        host.tapScreen(p.x, p.y);
        host.runFor(0.5f);
        assertEquals("0", host.pref("gems"));
        tapAndWait("buy2");
        assertEquals("unpaid: nothing credited", "0", host.pref("gems"));
        assertNull(host.pref("ADFree"));

        Store.setPaying(true);
        tapAndWait("buy1");                               // gem pack 0: +50, no ad-free
        assertEquals("50", host.pref("gems"));
        assertEquals("50", host.labelText("#gems"));
        assertEquals("+50", host.labelText("@count"));
        assertEquals("true", host.pref("FirstGemBuy"));
        // The value follows the route into the shop: RefreshMission after the mission skip here,
        // plusGem after the HUD's jia2 in the next test.
        assertEquals("RefreshMission", host.pref("gemBuyType"));
        assertNull(host.pref("ADFree"));
        // Two closes back out to the map before the HUD's buck shop is opened.
        tapAndWait("close");
        tapAndWait("close");

        tapAndWait("jia");                                // the HUD's buck shop
        tapAndWait("buy1");                               // buck pack 6: +5000, no ad-free
        // 10000 after a +5000 pack means the level-5 save starts with 5000 bucks.
        assertEquals("10000", host.pref("bucks"));
        assertEquals("10000", host.labelText("#bucks"));
        assertEquals("true", host.pref("FirstBuckBuy"));
        assertEquals("plusBuck", host.pref("buckBuyType"));
        assertNull(host.pref("ADFree"));
        tapAndWait("buy2");                               // buck pack 7: +13000 and ad-free
        // 10000 plus 13000 from the second pack.
        assertEquals("23000", host.pref("bucks"));
        assertEquals("true", host.pref("ADFree"));
    }

    /**
     * Searches depth-first and stops at the first visible MissionUI, returning its child named
     * button. A hidden MissionUI is still a Group, so its children are searched instead.
     */
    private static Actor findMissionButton(Group g) {
        for (Actor a : g.getChildren()) {
            if (a instanceof MissionUI && a.isVisible()) return ((MissionUI) a).findActor("button");
            if (a instanceof Group) {
                Actor found = findMissionButton((Group) a);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void limitedTimeOfferThenAGemPackMakeAnAdFreeStudio() {
        // The unchanged level-5 save shows the sale button with its timer and holds 100 gems.
        host = AndroidHost.startToOutdoor(DailyBonusTest.level5());
        assertNotNull(host.find("timer"));
        tapAndWait("sale");
        tapAndWait("button");
        assertNull("the pop-up closes", host.find("button"));
        assertEquals("100", host.pref("gems"));
        assertNull(host.pref("LTOBuy"));
        assertNotNull("unpaid: the offer stays", host.find("sale"));

        Store.setPaying(true);
        tapAndWait("sale");
        tapAndWait("button");
        // 100 plus 200 from the offer.
        assertEquals("300", host.pref("gems"));
        assertEquals("+200", host.labelText("@count"));
        assertEquals("true", host.pref("LTOBuy"));
        assertNull("the offer never gives ad-free", host.pref("ADFree"));
        // After a paid offer, both the sale button and its countdown are removed.
        assertNull(host.find("sale"));
        assertNull(host.find("timer"));
        tapAndWait("jia2");
        tapAndWait("buy2");                               // gem pack 1: +130 and ad-free
        assertEquals("430", host.pref("gems"));
        assertEquals("plusGem", host.pref("gemBuyType"));
        assertEquals("true", host.pref("ADFree"));

        // Finishing first lets the game reset before the restart, and clearing the log makes
        // platform() count only the new run.
        host.finish();
        ShadowLog.clear();
        // With no save map, the game starts from the preferences the previous run left.
        host = AndroidHost.startToOutdoor();
        assertNull("bought: gone for good", host.find("sale"));
        tapAndWait("setting");
        // The first back closes the settings pop-up; the second opens the quit dialog.
        back(host);
        back(host);
        assertNotNull(host.find("yes"));
        tapAndWait("no");
        // With ADFree set, none of the four ad messages counted in the next test is sent.
        assertEquals("ad-free: no interstitial", 0, platform(9));
        assertEquals(0, platform(5));
        assertEquals(0, platform(17));
        assertEquals(0, platform(16));
    }

    @Test
    public void adsWithoutAdFreeAndTheOfferAfter48Hours() {
        Map<String, String> save = DailyBonusTest.level5();
        save.put("init", "true");
        save.put("MovieSetSlot18", "1");
        save.put("building1", "1");
        // 48 × 3600 × 1000 = 172,800,000 ms, plus one more second, puts the first start just past
        // 48 hours ago.
        save.put("FirstInTime", String.valueOf(System.currentTimeMillis() - 48L * 3600 * 1000 - 1000));
        host = AndroidHost.startToOutdoor(save);
        assertNull("the offer is over", host.find("sale"));
        assertNotNull("the daily button still shows", host.find("daily"));

        // The log is never cleared in this test, so the counts are absolute for this one run.
        assertEquals("the HUD's interstitial", 1, platform(9));
        host.game().showFullScreen(false);
        // Two frames let the repeated request be handled before the count is checked.
        host.frames(2);
        assertEquals("at most once per 30 s", 1, platform(9));
        tapAndWait("setting");
        assertEquals(1, platform(5));
        // Closing counts are taken as a difference, because message 6 may already have been sent
        // earlier in the run.
        int closes = platform(6);
        back(host);
        assertNull(host.find("music"));
        assertEquals(closes + 1, platform(6));

        back(host);                                       // the quit dialog with its small ad
        assertNotNull(host.find("yes"));
        assertTrue(platform(17) > 0);
        tapAndWait("no");
        assertNull(host.find("yes"));
        // Answering no sends exactly one hide.
        assertEquals(1, platform(16));
        host.game().showFullScreen(false);                // hiding the ad lifts the throttle
        host.frames(2);
        assertEquals(2, platform(9));
    }
}
