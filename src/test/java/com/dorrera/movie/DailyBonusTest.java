package com.dorrera.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.doodlemobile.gamecenter.Platform;
import com.dorrera.movie.ui.OutdoorUI;
import com.dorrera.movie.ui.shop.dailyBonusUI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server time -> DailyBonusData -> the daily button -> dailyBonusUI -> today's tile; the streak rules. */
@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {
    /**
     * 86400000 ms.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** A level-5 studio past tutorial 5 (the daily button shows). */
    static Map<String, String> level5() {
        Map<String, String> save = new HashMap<>();
        save.put("LV", "5");
        save.put("XP", "500");
        save.put("bucks", "5000");
        save.put("gems", "100");
        // Teach1 to Teach5 set, so tutorials 1–5 count as done.
        for (int i = 1; i <= 5; i++) save.put("Teach" + i, "true");
        return save;
    }

    private static SharedPreferences daily() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Daily", Context.MODE_PRIVATE);
    }

    /** The Daily save of an earlier day: the last claim day, the streak and the tiles claimed. */
    private static void seedDaily(long lastTime, int days, boolean claimed) throws Exception {
        JSONObject json = new JSONObject();
        json.put("lastTime", lastTime).put("landingTimes", days).put("realLandingTimes", days);
        // Tiles 1..days are claimed when claimed is true. days = 3 gives tiles 1–3 true and 4–7
        // false.
        for (int i = 1; i <= 7; i++) json.put("isGetReward" + i, claimed && i <= days);
        daily().edit().putString("DailyString", json.toString()).commit();
    }

    private static JSONObject saved() throws Exception {
        // "{}" when nothing is saved, so getInt on it throws JSONException.
        return new JSONObject(daily().getString("DailyString", "{}"));
    }

    private static boolean dailyOpen(AndroidHost host) {
        // "Day1" is the claimable tile and "day1" the claimed one; either means the pop-up is
        // open.
        return host.find("Day1") != null || host.find("day1") != null;
    }

    @Test
    public void claimTodaysBonusOnceADay() throws Exception {
        AndroidHost host = AndroidHost.startToOutdoor(level5());
        // the time server's answer at the start made day 1 of a streak
        assertEquals(1, saved().getInt("landingTimes"));
        assertNotNull(host.find("dailyRed"));
        assertNotNull("the offer's first 48 h", host.find("sale"));

        host.tap("daily");
        assertTrue(host.describe(), dailyOpen(host));
        host.tap("Day1");
        host.runFor(0.5f);
        // 5000 from level5() plus day 1's 100 bucks.
        assertEquals("5100", host.pref("bucks"));
        assertEquals("5100", host.labelText("#bucks"));
        assertTrue(saved().getBoolean("isGetReward1"));
        assertFalse(OutdoorUI.dailyData.hasReward());
        assertNull(host.find("Day1"));
        assertNotNull(host.find("day1"));

        // a second claim the same day: the tile is gone, another answer of the server the same day changes nothing
        host.tap("close");
        host.runFor(0.5f);
        // Asks the time server again, as a later start would.
        Platform.getServerTime();
        host.tap("daily");
        assertNull(host.find("Day1"));
        assertEquals("5100", host.pref("bucks"));
        assertEquals(1, saved().getInt("landingTimes"));
        assertTrue(saved().getBoolean("isGetReward1"));
        host.finish();
    }

    @Test
    public void streakContinuesResetsAndEndsAfterDaySeven() throws Exception {
        long now = System.currentTimeMillis();
        // Yesterday's claim of day 1, so today continues to day 2.
        seedDaily(now - DAY, 1, true);
        Map<String, String> save = level5();
        // a studio first started 49 h ago (what Assets writes at the first start)
        save.put("init", "true");
        save.put("MovieSetSlot18", "1");
        save.put("building1", "1");
        // 49 h ago, one hour past the offer's 48 h.
        save.put("FirstInTime", String.valueOf(now - 49 * 3600 * 1000L));
        AndroidHost host = AndroidHost.startToOutdoor(save);
        // the offer is over after 48 h; the daily button stays
        assertNull(host.find("sale"));
        assertNotNull(host.find("daily"));
        // the next day continues the streak: day 2 pays gems
        assertEquals(2, saved().getInt("landingTimes"));
        host.tap("daily");
        host.tap("Day2");
        host.runFor(0.5f);
        // 100 from level5() plus day 2's 2 gems.
        assertEquals("102", host.pref("gems"));
        assertTrue(saved().getBoolean("isGetReward2"));
        host.tap("close");
        host.runFor(0.5f);

        // a missed day resets the streak to day 1 with no tile claimed
        seedDaily(now - 2 * DAY, 3, true);
        Platform.getServerTime();
        assertEquals(1, saved().getInt("landingTimes"));
        assertFalse(saved().getBoolean("isGetReward1"));
        assertEquals(1, OutdoorUI.dailyData.landingTimes);

        // the day after day 7 starts a new cycle
        seedDaily(now - DAY, 7, true);
        Platform.getServerTime();
        assertEquals(1, saved().getInt("landingTimes"));
        assertFalse(saved().getBoolean("isGetReward7"));
        assertTrue(OutdoorUI.dailyData.hasReward());

        // no answer from the time server: the button shows "no network" and no pop-up
        OutdoorUI.dailyData = null;
        host.tap("daily");
        assertEquals("NO NETWORK", host.labelText("ntxt"));
        assertFalse(dailyOpen(host));
        host.finish();
    }
}
