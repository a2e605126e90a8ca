package com.dorrera.movie;

import static com.dorrera.movie.AndroidHost.field;
import static com.dorrera.movie.ScriptWriteTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.actor.ScriptMarketGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.screen.OutdoorScreen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Script Market: tap its building, buy a script with bucks, end the cooldown with gems, close. */
@RunWith(RobolectricTestRunner.class)
public class ScriptMarketTest {

    /**
     * Every test starts with 251 gems and Teach1 to Teach5 set, so the gem sums below count down
     * from 251.
     */
    static AndroidHost start(int lv, int xp, int bucks) {
        Map<String, String> save = new HashMap<>();
        save.put("LV", "" + lv);
        save.put("XP", "" + xp);
        save.put("bucks", "" + bucks);
        save.put("gems", "251");
        for (int i = 1; i <= 5; i++) save.put("Teach" + i, "true");
        AndroidHost host = AndroidHost.startToOutdoor(save);
        // the player pans the map a little: the market building leaves the HUD's corner
        host.dragScreen(400, 240, 550, 265, 30);
        host.runFor(1);
        return host;
    }

    /**
     * Null when no market group is on the UI stage; the tests read that as closed or never opened.
     */
    static ScriptMarketGroup market() {
        for (Actor a : OutdoorScreen.getInstance().getUIstaSatge().getActors()) {
            if (a instanceof ScriptMarketGroup) return (ScriptMarketGroup) a;
        }
        return null;
    }

    static void tapMarketBuilding(AndroidHost host) {
        tap(host, OutdoorScreen.getInstance().getWorkStage().getScriptMarket());
        host.runFor(0.5f);
    }

    @Test
    public void buyScriptEndCooldownCloseAndChecks() throws Exception {
        AndroidHost host = start(5, 500, 80);
        tapMarketBuilding(host);
        ScriptMarketGroup market = market();
        assertNotNull("the market opens: " + host.describe(), market);
        Object[] blocks = (Object[]) field(market, "scriptBlocks");
        assertEquals(2, blocks.length); // #ScriptMarket: 2 scripts up to LV 9

        // buy the first with bucks: it goes to casting, its slot cools down
        Script bought = (Script) field(blocks[0], "script");
        int price = bought.getMarketPrice();
        assertEquals("" + price, ((Label) field(blocks[0], "lbPrice")).getText().toString());
        tap(host, (Actor) field(blocks[0], "imMoneyBg"));
        assertEquals("" + (80 - price), host.pref("bucks"));
        assertEquals("" + (80 - price), host.labelText("#bucks"));
        JSONArray movies = new JSONArray(host.pref("allmovielist"));
        assertEquals(1, movies.length());
        // State 9 is casting: a bought script's movie goes there straight away, while a written
        // one waits at state 10 first.
        assertEquals(9, movies.getJSONObject(0).getInt("state"));
        assertEquals(bought.getMovieName(), host.game().getStudioModel().getMakeUpMovieList().get(0).getName());
        assertTrue(new JSONArray(host.pref("marketlist")).getJSONObject(0).getBoolean("isCooling"));

        // a second later the slot shows its refill time; gems end it
        host.runFor(1.5f);
        // Fetch the blocks again and read the script anew: after the purchase the slot holds a
        // fresh script that is cooling.
        Object cooling = ((Object[]) field(market, "scriptBlocks"))[0];
        Script fresh = (Script) field(cooling, "script");
        assertTrue(fresh.isCooling());
        // While the slot cools, the same price label shows the gem cost of ending it, so it parses
        // as a whole number.
        int gems = Integer.parseInt(((Label) field(cooling, "lbPrice")).getText().toString());
        assertTrue(gems > 0);
        tap(host, (Actor) field(cooling, "imMoneyBg"));
        assertFalse(fresh.isCooling());
        assertEquals("" + (251 - gems), host.pref("gems"));

        // money: what is left (80 - at most 72) buys no script (at least 48): the buck shop opens
        Object second = ((Object[]) field(market, "scriptBlocks"))[1];
        tap(host, (Actor) field(second, "imMoneyBg"));
        assertEquals("" + (80 - price), host.pref("bucks"));
        assertEquals(1, new JSONArray(host.pref("allmovielist")).length());
        assertEquals("BUCKS", host.labelText("title"));
        // The buck shop sits over the market; it has to be closed before the market's own close
        // button is tapped.
        host.tap("close");
        host.runFor(0.5f);

        // close: back to the map
        tap(host, ScriptWriteTest.registered("BtnScriptMarketClose"));
        assertNull(market());

        // not while editing the map: long press on the built set, then the market does not open
        Area set = OutdoorData.getInstance().areas.get("MovieSetSlot18");
        Vector2 p = set.getStage().stageToScreenCoordinates(
                set.localToStageCoordinates(new Vector2(set.getWidth() / 2, set.getHeight() / 2)));
        // Starting and ending at the same point, held for 70 steps, makes a long press on the set,
        // which puts the map in edit mode.
        host.dragScreen(p.x, p.y, p.x, p.y, 70);
        assertTrue(OutdoorScreen.getInstance().getWorkStage().getEditManger().isEditing);
        tapMarketBuilding(host);
        assertNull(market());
        host.finish();
    }

    @Test
    public void belowLv5NothingOpens() {
        // LV 4 with 1000 bucks: money cannot be why the market stays shut, only the level.
        AndroidHost host = start(4, 120, 1000);
        tapMarketBuilding(host);
        assertNull(market());
        host.finish();
    }
}
