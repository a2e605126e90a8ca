/*
 * Runs MainActivity through AndroidHost in Robolectric and checks what the game does around the
 * Android lifecycle and its menus. One test seeds a level-5 save and pauses to check the stored
 * prefs and the five alarms with their delays. It then feeds each alarm to GameNotifier by hand,
 * resumes, finishes, and starts a new activity on the same prefs. The other test taps the settings
 * toggles, help, credits, more games and the back key, pauses with notifications off, then leaves
 * through the quit dialog. The helpers read Robolectric's shadow alarm manager, notification
 * manager and log to see these effects.
 */
package com.dorrera.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorrera.movie.screen.LoadingScreen;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.MusicManager;
import com.dorrera.movie.sound.SoundManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The lifecycle, notifications, analytics; settings, help, credits, more games; back and quit. */
@RunWith(RobolectricTestRunner.class)
public class AndroidSideTest {
    private Context context = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The scheduled alarms' intents, by action. */
    private List<Intent> alarmIntents() {
        // Each alarm's PendingIntent is resolved through its shadow to the Intent it was made
        // from, so the tests can compare actions.
        List<Intent> intents = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            intents.add(shadowOf(a.operation).getSavedIntent());
        }
        return intents;
    }

    private Intent alarm(String action) {
        // The first alarm with this action wins; the error lists every scheduled intent to show
        // what was there instead.
        for (Intent i : alarmIntents()) if (action.equals(i.getAction())) return i;
        throw new AssertionError("no alarm " + action + " in " + alarmIntents());
    }

    private static int logged(String tag, String msg) {
        int n = 0;
        // Counts by message prefix, so a message with text after it still counts; the tests expect
        // exactly 1, so a repeated connect or session fails them.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.tag.equals(tag) && item.msg.startsWith(msg)) n++;
        return n;
    }

    private static boolean showsOff(AndroidHost host, String name) {
        // A toggle reads as off when its Image holds the very region object the atlas returns for
        // "btn_off", compared by identity; a missing actor gives a NullPointerException here.
        TextureRegionDrawable d = (TextureRegionDrawable) ((Image) host.find(name)).getDrawable();
        return d.getRegion() == host.game().getAssets().findRegion("btn_off");
    }

    private static void tapAndWait(AndroidHost host, String name) {
        host.tap(name);
        // Half a second of frames lets the tap's pop-up and its actions finish before the next
        // check.
        host.runFor(0.5f);
    }

    @Test
    public void pauseSavesSchedulesAlarmsAndResumeRestores() throws Exception {
        AndroidHost host = AndroidHost.startToOutdoor(DailyBonusTest.level5());
        assertEquals(1, logged("TapjoyConnect", "connect"));
        assertEquals(1, logged("FlurryAgent", "start session"));
        host.game().logEvent(GdxGame.FlurryEventId.Setting_Open);
        assertEquals(1, logged("FlurryAgent", "Setting_Open"));
        String workers = host.pref("workerlist");
        assertNotNull(workers);
        // The key is removed and flushed, so only the save on pause can bring it back.
        host.prefs().remove("workerlist");
        host.prefs().flush();

        host.pause();
        assertEquals("storeAll on pause", workers, host.pref("workerlist"));
        assertEquals(5, alarms().getScheduledAlarms().size());
        long now = System.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            long delay = a.getTriggerAtMs() - now;
            // tap_daily is expected 43200000 ms (12 h) out, tap_3day 259200000 ms (3 days), and
            // the rest 1000 ms. The window below allows up to 60 s already passed: a daily alarm
            // set 2 s before now gives 43198000, which is within (43140000, 43200000].
            long expected = "tap_daily".equals(i.getAction()) ? 43200000L : "tap_3day".equals(i.getAction()) ? 259200000L : 1000;
            assertTrue(i.getAction() + " in " + delay, delay <= expected && delay > expected - 60000);
            // Every alarm repeats each 60000 ms.
            assertEquals(60000, a.getIntervalMs());
        }
        // the process ends while paused: the new one that gets the alarms and resumes holds none of their PendingIntents
        ((Map<?, ?>) ReflectionHelpers.getStaticField(GameNotifier.class, "intentList")).clear();

        // nothing ready: no scripts, market or movie bucks; the daily one needs a new day at 12 o'clock
        context.getSharedPreferences("Daily", 0).edit().putString("DailyString",
                "{\"lastTime\":" + (now - 24L * 3600 * 1000) + ",\"landingTimes\":1,\"realLandingTimes\":1,\"isGetReward1\":true,"
                + "\"isGetReward2\":false,\"isGetReward3\":false,\"isGetReward4\":false,\"isGetReward5\":false,"
                + "\"isGetReward6\":false,\"isGetReward7\":false}").commit();
        // The expected counts depend on the hour: at 12 o'clock, 2 notifications and 3 alarms
        // left; otherwise none and all 5.
        boolean noon = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 12;
        for (Intent i : alarmIntents()) new GameNotifier().onReceive(context, i);
        assertEquals(noon ? 2 : 0, shadowOf(notifications()).size());
        assertEquals(noon ? 3 : 5, alarms().getScheduledAlarms().size());
        // a movie's bucks are ready: its notification, and its alarm ends
        ReflectionHelpers.setStaticField(GdxGame.class, "lateMOneytinme", 1L);
        new GameNotifier().onReceive(context, alarm("tap_movieBucks"));
        // The movie-bucks notification is looked up by the id 29 it is posted under.
        Notification n = shadowOf(notifications()).getNotification(29);
        assertNotNull(n);
        assertEquals("Claim bucks for a movie ", shadowOf(n).getContentText().toString());
        // its icon, the launcher's, shows
        assertEquals(255, Color.alpha(BitmapFactory.decodeResource(context.getResources(), n.icon).getPixel(24, 24)));
        // Receiving the movie-bucks alarm cancels it, one fewer than before (5 to 4, or 3 to 2).
        assertEquals(noon ? 2 : 4, alarms().getScheduledAlarms().size());

        host.resume();
        // Read by reflection: the game's loadingScreen field and its isResumBack flag, unboxed
        // from Boolean.
        assertTrue("the loading screen in resume mode",
                (Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(host.game(), "loadingScreen"), "isResumBack"));
        assertTrue(host.describe(), host.screen() instanceof OutdoorScreen);
        assertEquals("resume clears them", 0, alarms().getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications()).size());

        host.finish();
        assertEquals(1, logged("FlurryAgent", "end session"));
        // The second start reads the prefs the first one saved; 5000 bucks, 100 gems and level 5
        // are the values level5() seeded.
        AndroidHost again = AndroidHost.startToOutdoor();    // a new MainActivity on the same prefs
        assertEquals(workers, again.pref("workerlist"));
        assertEquals(1, again.game().getStudioModel().getAllWorker().size());
        assertEquals("5000", again.labelText("#bucks"));
        assertEquals("100", again.labelText("#gems"));
        assertEquals("5", again.labelText("lv"));
        again.finish();
    }

    @Test
    public void settingsHelpMoreGamesBackAndQuit() {
        AndroidHost host = AndroidHost.startToOutdoor(DailyBonusTest.level5());
        // The Music last played is kept, so the test can see the toggle stop and restart that same
        // object.
        Music ingame = ReflectionHelpers.getStaticField(MusicManager.class, "kLastPlayedMusic");
        assertTrue(ingame.isPlaying());
        tapAndWait(host, "setting");
        tapAndWait(host, "music");
        assertEquals("false", host.pref("isMusicOn"));
        assertFalse(ingame.isPlaying());
        assertTrue(showsOff(host, "music"));
        tapAndWait(host, "music");
        assertEquals("true", host.pref("isMusicOn"));
        assertTrue(ingame.isPlaying());
        tapAndWait(host, "sound");
        assertEquals("false", host.pref("isSoundOn"));
        assertFalse((Boolean) ReflectionHelpers.getStaticField(SoundManager.class, "kSoundEffectEnabled"));
        assertTrue(showsOff(host, "sound"));

        tapAndWait(host, "notifications");
        // The notification switch lives in the "NotiOn" SharedPreferences, not in "GdxGame"; the
        // default true makes a missing key fail the check.
        assertFalse(context.getSharedPreferences("NotiOn", 0).getBoolean("isNotiOn", true));
        assertTrue(showsOff(host, "notifications"));

        tapAndWait(host, "help");                        // the back key closes the top pop-up
        assertEquals("Scripts", host.labelText("title0"));
        ShopsTest.back(host);
        assertNull(host.find("title0"));
        tapAndWait(host, "credit");
        assertNotNull(host.find("c1"));
        tapAndWait(host, "close");
        assertNull(host.find("c1"));
        tapAndWait(host, "moregame");
        // The count ShopsTest.platform(2) reports is expected to rise 1, 2, 3 across the three
        // more-games entries.
        assertEquals(1, ShopsTest.platform(2));
        assertEquals("true", host.pref("FirstMoreGame"));
        ShopsTest.back(host);
        assertNull(host.find("music"));

        assertNotNull(host.find("helpRed"));             // the HUD "?"
        tapAndWait(host, "help2");
        assertEquals("true", host.pref("helpRed"));
        assertNull(host.find("helpRed"));
        ShopsTest.back(host);
        tapAndWait(host, "selector");                    // the HUD's more games
        assertEquals(2, ShopsTest.platform(2));

        ShopsTest.back(host);                            // no pop-up: the quit dialog
        tapAndWait(host, "moreGame");
        assertEquals(3, ShopsTest.platform(2));
        tapAndWait(host, "no");
        assertNull(host.find("yes"));
        assertTrue(host.screen() instanceof OutdoorScreen);

        // With notifications off, pausing schedules nothing, unlike the five alarms in the first
        // test.
        host.pause();                                    // notifications off: no alarms
        assertEquals(0, alarms().getScheduledAlarms().size());
        host.resume();
        // Resume passes through the loading screen again, so frames run until the map is back, for
        // at most 10 s.
        host.runUntil(() -> host.screen() instanceof OutdoorScreen, 10);
        ShopsTest.back(host);
        // The tap's frames throw an AssertionError once the activity is finishing; it is caught so
        // the check below can see the exit.
        try {
            host.tap("yes");
        } catch (AssertionError exit) {
            // the host reports Gdx.app.exit()
        }
        assertTrue("Yes exits", host.activity.isFinishing());
        // finish() still pauses and destroys the activity, so the game's dispose runs before the
        // next test starts.
        host.finish();
    }
}
