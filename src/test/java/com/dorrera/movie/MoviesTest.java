package com.dorrera.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.studio.EditPop;
import com.dorrera.movie.actor.studio.MarketPop;
import com.dorrera.movie.actor.studio.MoviePlayerGroup;
import com.dorrera.movie.actor.studio.StudioGroup;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Edit, release (the movie player), market and collect, from a saved game at the studio. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {
    private AndroidHost host;

    // ---- edit ----

    @Test
    public void editGivesTheDevicesBoostsOnceAndTheUnpaidDialogBuysOrRemoves() throws Exception {
        // Level 3, 60 XP, tutorial 4 not done, and one movie in state 3, which waits for editing.
        host = AndroidHost.startToOutdoor(save(3, 60, false, movie(5, 3, null, null)));
        Movie movie = studio().getEditMovieList().getFirst();
        int a1 = movie.getAtrr1(), a2 = movie.getAtrr2();
        EditPop edit = studioGroup().popGroup.editGroup;

        tapActor(bench(BenchModel.BenchName.Edit).getFirstPeople());
        assertTrue("the editor's pop-up: " + host.describe(), edit.hasParent());
        Actor[] tabs = field(edit, "typeIcons");
        Actor btnEdit = field(field(edit, "movieDetail"), "imEdit");
        Actor dialog;

        // choose the movie, the four tabs of devices
        tapActor(edit.getCurrentSelectMovie().getWeiXuanzhong());
        assertEquals(movie, edit.getCurrentSelectMovie().getMovie());
        // The tabs are visited out of order to check that each tap selects its own index.
        for (int tab : new int[] {1, 3, 0, 2}) {
            tapActor(tabs[tab]);
            assertEquals(tab, (int) field(edit, "currentTypeIndex"));
        }

        // an unowned device (Sound 2, 5 gems) is tried on; Edit asks to pay; Remove drops it and edits nothing
        tapActor(item(edit, "Edit_Sound_2"));
        tapActor(btnEdit);
        dialog = field(edit, "dialog");
        assertTrue(dialog.hasParent());
        assertEquals("1 selected items are unpaid", ((Label) field(dialog, "lbTitle")).getText().toString());
        tapActor(child(dialog, "btn_unpaid_remove"));
        assertFalse(dialog.hasParent());
        // Remove leaves the movie unedited (still state 3) and takes no gems.
        assertEquals(3, movie.getState());
        assertEquals("50", host.pref("gems"));

        // again, and Buy: 5 gems, the device is owned, the movie is edited with Graphics 1 + Sound 2 (type 1) and SFX 1 (type 3)
        tapActor(item(edit, "Edit_Sound_2"));
        tapActor(btnEdit);
        tapActor(child(dialog, "btn_unpaid_buy"));
        assertFalse(dialog.hasParent());
        // 50 − 45: Sound 2 costs 5 gems.
        assertEquals("45", host.pref("gems"));
        assertTrue(host.pref("diyeditlist"), host.pref("diyeditlist").contains("Edit_Sound_2"));
        assertEquals(7, movie.getState());
        // Type-1 devices raise attr1 twice and type-3 devices raise attr2 once, truncating at each
        // step. With the saved 100 and 60: 100 → 110 → 132, and 60 → 66.
        int e1 = (int) ((int) (a1 * 1.1f) * 1.2f), e2 = (int) (a2 * 1.1f);
        assertEquals(e1, movie.getAtrr1());
        assertEquals(e2, movie.getAtrr2());
        assertFalse("Edit is gone", btnEdit.hasParent());
        // The edited state is saved straight away.
        assertTrue(host.pref("allmovielist"), host.pref("allmovielist").contains("\"state\":7"));

        // closed and opened again: the edited movie offers Release, not Edit, and keeps its values
        tapActor(field(edit, "imClose"));
        assertFalse(edit.hasParent());
        tapActor(bench(BenchModel.BenchName.Edit).getFirstPeople());
        assertTrue(edit.hasParent());
        assertFalse(btnEdit.hasParent());
        assertEquals(e1, movie.getAtrr1());
        assertEquals(e2, movie.getAtrr2());

        // released before tutorial 4: the movie player plays without Skip
        tapActor(edit.getCurrentSelectMovie().getRealse());
        MoviePlayerGroup player = studioGroup().popGroup.moviePlayer;
        Group playing = field(player, "gpAnimElemts");
        assertTrue(host.runUntil(() -> playing.hasChildren(), 10));
        assertTrue(player.hasParent());
        // This save leaves Teach4 out, so Skip is hidden.
        assertNull("no Skip before tutorial 4", host.find("btn_skip"));
        host.finish();
    }

    // ---- release ----

    @Test
    public void releasePlaysThreeClipsOnTheSetWithTheCastPaysOnceAndClosesOnlyAtTheEnd() throws Exception {
        // Level 5, 500 XP, tutorial 4 done, and an already-edited movie (state 7).
        host = AndroidHost.startToOutdoor(save(5, 500, true, movie(6, 7, null, null)));
        Movie movie = studio().getEditMovieList().getFirst();
        MoviePlayerGroup player = studioGroup().popGroup.moviePlayer;
        // Index 3 of these steps is the end step with the score, Replay and Next.
        List<Group> steps = new ArrayList<>(((Map<?, Group>) field(player, "stepMap")).values());
        Group animations = field(player, "gpAnimElemts");
        Group bubbles = field(player, "bubbleGroup");

        assertEquals("an edited movie stays edited in a saved game", 7, movie.getState());
        tapActor(bench(BenchModel.BenchName.Edit).getFirstPeople());
        assertFalse("no Edit for an edited movie", ((Actor) field(field(studioGroup().popGroup.editGroup, "movieDetail"), "imEdit")).hasParent());
        tapActor(field(studioGroup().popGroup.editGroup.getCurrentSelectMovie(), "imRealse"));
        assertTrue("the movie player: " + host.describe(), player.hasParent());
        assertFalse(studioGroup().popGroup.editGroup.hasParent());
        assertEquals(movie, studio().getMarketMovieList().peek());
        // Movie.release: each region's popularity from the movie's points, the set's boost and the script's coefficient
        float points = movie.getAtrr1() + movie.getAtrr2() * 0.5f;
        float[] pop = {1, 0.8f, 0.6f, 0.9f}; // Script_1: US, EU, AF, AS
        for (int i = 0; i < 4; i++) {
            assertEquals(Math.min(1, points * pop[i] / 100), movie.getRenqi(i), 1e-4);
        }

        // the title, three clips of #MovieClip on the set's picture with the cast as People, bubbles, the end titles
        List<People> firsts = new ArrayList<>();
        // A 40 s wall-clock limit on the frame loop.
        long end = System.nanoTime() + 40_000_000_000L;
        while (!steps.get(3).hasParent() && System.nanoTime() < end) {
            host.frame();
            // A People not seen before in child 1 marks the start of a new clip, so each clip is
            // counted once.
            if (animations.getChildren().size > 1 && animations.getChildren().get(1) instanceof People
                    && !firsts.contains(animations.getChildren().get(1))) {
                firsts.add((People) animations.getChildren().get(1));
                assertEquals("Char_3", firsts.get(firsts.size() - 1).getChar().getStringID());
                Image imSet = field(player, "imSet");
                AtlasRegion set = (AtlasRegion) ((TextureRegionDrawable) imSet.getDrawable()).getRegion();
                assertEquals("Set_2", set.name + "_" + set.index);
                if (firsts.size() == 1) assertEquals("the audience's bubbles", 5, bubbles.getChildren().size);
                assertNotNull("Skip after tutorial 4", host.find("btn_skip"));
                // Back must not close the player before the end step.
                backKey(); // it cannot close before the end
                assertTrue(player.hasParent());
            }
        }
        assertEquals(3, firsts.size());
        assertEquals(3, movie.getClips().length);
        // No errors may be logged during playback.
        assertTrue(host.loggedErrors().toString(), host.loggedErrors().isEmpty());

        // the score pays XP and bucks once: score 10 (capped) -> 10 * XPPerMDBScore, 10 * BucksPerScore
        host.frames(2);
        assertEquals("700", host.pref("XP"));
        assertEquals("1100", host.pref("bucks"));
        assertEquals("SCORE:10.0/10", waitForScore(steps.get(3)));

        // Replay, Skip to the score: nothing paid again; Next closes the player and calls the full-screen ad
        tapActor(child(steps.get(3), "btn_replay"));
        assertTrue(host.runUntil(() -> host.find("btn_skip") != null, 10));
        tapActor(host.find("btn_skip"));
        assertTrue(steps.get(3).hasParent());
        assertEquals("700", host.pref("XP"));
        assertEquals("1100", host.pref("bucks"));
        ShadowLog.clear();
        // The throttle is 30 s, so 29 s plus the 1.5 s run below crosses it.
        ReflectionHelpers.setField(host.game(), "adTime", 29f); // the start's own ad: its 30 s throttle runs out
        host.runFor(1.5f);
        tapActor(host.find("btn_next"));
        assertFalse(player.hasParent());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "message 9".equals(l.msg)));
        host.finish();
    }

    private String waitForScore(Group score) {
        Actor label = field(score, "lbScore");
        host.runFor(1.5f);
        return ((Label) label).getText().toString();
    }

    // ---- market and collect ----

    @Test
    public void marketRunsTheFirstMovieBuysAdsSpeedsUpAndCollects() throws Exception {
        // Both movies start with 1000 bucks and 50 gems. The first is in state 5 with takings of
        // 100 + 80 + 60 + 40. The second is queued in state 4.
        host = AndroidHost.startToOutdoor(save(4, 200, true, movie(7, 5, new float[] {0.5f, 0.4f, 0.3f, 1}, new float[] {100, 80, 60, 40}),
                movie(8, 4, new float[] {0.2f, 0.3f, 0.1f, 1}, null)));
        Movie first = studio().getMarketMovieList().get(0), second = studio().getMarketMovieList().get(1);
        MarketPop market = studioGroup().popGroup.marketGroup;
        assertEquals(5, first.getState());
        assertEquals("only the first movie of the queue runs", 4, second.getState());

        // the floating money icon opens the market on the finished movie
        tapActor(field(studioGroup().markGroup, "imFloatingMoney"));
        assertTrue("the market: " + host.describe(), market.hasParent());
        Object earth = field(market, "earth");
        Actor[] zhous = field(earth, "zhous");
        Object[] ads = field(field(market, "adGroup"), "items");
        assertEquals(first, ReflectionHelpers.callInstanceMethod(earth, "getMovie"));

        // an ad is refused once the run is over
        tapActor(field(zhous[1], "imBg"));
        tapActor(field(ads[0], "imbtn"));
        host.runFor(0.5f);
        assertEquals("1000", host.pref("bucks"));
        // Europe's popularity is still 0.4, so nothing was bought.
        assertEquals(0.4f, first.getRenqi(1), 0);

        // collect: the income of the four regions in bucks; the next movie starts its run (the start's own full-screen
        // ad was under 30 s ago: its throttle is let run out, as if the player had spent the time in the market)
        ReflectionHelpers.setField(host.game(), "adTime", 29f);
        tapActor(field(slot(market, 0), "btnIncome"));
        // 1000 + 100 + 80 + 60 + 40 = 1280.
        assertEquals("1280", host.pref("bucks"));
        assertFalse(studio().getMarketMovieList().contains(first));
        assertNotNull("the money rain", field(market, "rain"));
        assertEquals(6, second.getState());
        assertEquals(second, ReflectionHelpers.callInstanceMethod(earth, "getMovie"));

        // a newspaper ad in Europe: 20 bucks, +5..10 % popularity there; none in Asia, already at 100 %
        tapActor(field(zhous[1], "imBg"));
        tapActor(field(ads[0], "imbtn"));
        tapActor(field(zhous[3], "imBg"));
        tapActor(field(ads[0], "imbtn"));
        host.runFor(0.3f);
        assertEquals("1260", host.pref("bucks"));
        // Europe started at 0.3, so +5 to 10 % puts it between 0.35 and 0.4.
        assertTrue("" + second.getRenqi(1), second.getRenqi(1) >= 0.35f - 1e-4 && second.getRenqi(1) <= 0.4f + 1e-4);
        // Asia is already at 1, so it takes no ad and costs nothing: only the Europe ad's 20 bucks
        // were spent.
        assertEquals(1, second.getRenqi(3), 0);

        // the gem speed-up ends the run: fame from the four regions' popularity
        int price = second.getSpeedPrice();
        tapActor(field(slot(market, 0), "btnSpeed"));
        assertEquals("" + (50 - price), host.pref("gems"));
        assertEquals(5, second.getState());
        float weighted = 0;
        for (int i = 0; i < 4; i++) weighted += 0.25f * second.getRenqi(i);
        // Fame = (int) (100 × the mean of the four popularities).
        assertEquals((int) (100 * weighted), second.getFame());

        // 2 s after the collect: XP up to exactly level 5, the full-screen ad call
        ShadowLog.clear();
        // Gives the delayed level-up up to 5 s.
        assertTrue(host.runUntil(() -> "5".equals(host.pref("LV")), 5));
        assertEquals("500", host.pref("XP"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "message 9".equals(l.msg)));
        host.finish();
    }

    private static Object slot(MarketPop market, int i) {
        return ((Group) field(market, "groupMoives")).getChildren().get(i);
    }

    // ---- seeds and helpers ----

    private static final String ASSETS = "src/main/assets/data/";

    /** A saved game at level lv with tutorials 1-3 and 5 done (4 too if teach4): an editor, a marketer, two actors. */
    private static Map<String, String> save(int lv, int xp, boolean teach4, JSONObject... movies) throws Exception {
        Map<String, String> save = new HashMap<>();
        save.put("LV", "" + lv);
        save.put("XP", "" + xp);
        save.put("bucks", "1000");
        save.put("gems", "50");
        save.put("init", "true");
        for (int i = 1; i <= 5; i++) {
            // Every tutorial from 1 to 5 is marked done, except 4 when teach4 is false.
            if (i != 4 || teach4) save.put("Teach" + i, "true");
        }
        JSONArray chars = new JSONArray(new String(Files.readAllBytes(Paths.get(ASSETS + "#Char"))));
        JSONArray workers = new JSONArray();
        // Each row is job type, bench ID, I, J. Workers 1 to 4 take the first four #Char rows.
        String[][] places = {{"Edit", "Edit24.036.0", "24", "40"}, {"Market", "Market29.026.0", "29", "27"},
                {"Rest", "Rest10.040.0", "12", "42"}, {"Rest", "Rest10.040.0", "12", "44"}};
        for (int i = 0; i < places.length; i++) {
            JSONObject c = chars.getJSONObject(i);
            c.put("ID", i + 1).put("JobType", places[i][0]).put("BenchId", places[i][1])
                    .put("I", Integer.parseInt(places[i][2])).put("J", Integer.parseInt(places[i][3]));
            workers.put(c);
        }
        save.put("workerlist", workers.toString());
        JSONArray all = new JSONArray();
        for (JSONObject m : movies) all.put(m);
        save.put("allmovielist", all.toString());
        return save;
    }

    /** A movie of Script_1 (Action / Sci-Fi) shot on set 2 with actors 3 and 4, in this state. */
    static JSONObject movie(int id, int state, float[] renqi, float[] piaofang) throws Exception {
        JSONObject script = new JSONArray(new String(Files.readAllBytes(Paths.get(ASSETS + "#Script")))).getJSONObject(0);
        script.put("movieName", "Movie " + id).put("attr1", 100).put("attr2", 60).put("WorkerSum", 2);
        JSONObject m = new JSONObject().put("id", id).put("name", "Movie " + id).put("fame", 1).put("state", state)
                .put("ScriptModel", script).put("MovieSetId", "2").put("actorList", "3,4,")
                .put("atrType1", 1).put("atrType2", 3).put("atr1", 100).put("atr2", 60).put("releaseTime", 0);
        for (int i = 0; i < 4; i++) {
            // Regions without values start at 0.
            m.put("renqi" + i, renqi == null ? 0.0 : (double) renqi[i]).put("piaofang" + i, piaofang == null ? 0.0 : (double) piaofang[i]);
        }
        return m;
    }

    private StudioModel studio() {
        return host.game().getStudioModel();
    }

    private StudioGroup studioGroup() {
        return OutdoorScreen.getInstance().getWorkStage().getStudio();
    }

    private BenchModel bench(BenchModel.BenchName name) {
        return studio().getBench(name);
    }

    private static Actor item(EditPop edit, String id) {
        Map<String, Actor> items = field(edit, "mapItems");
        return ReflectionHelpers.callInstanceMethod(items.get(id), "getBg");
    }

    /** The child of this group of this name (images are named after their atlas region). */
    private static Actor child(Actor group, String name) {
        Actor a = ((Group) group).findActor(name);
        assertNotNull("no " + name + " in " + group, a);
        return a;
    }

    /** A tap on the centre of this actor; an actor on the map is first brought on screen by dragging the map. */
    private void tapActor(Actor actor) {
        assertNotNull(actor);
        Vector2 p = centre(actor);
        // Only actors on the map are dragged: those within 60 px of an edge.
        if (actor.getStage() == OutdoorScreen.getInstance().getWorkStage() && (p.x < 60 || p.x > 740 || p.y < 60 || p.y > 420)) {
            // Two drags of half the offset each move the actor to the centre. An actor at x = 1000
            // moves −300 twice, ending at 400.
            host.dragScreen(400, 240, 400 + (400 - p.x) / 2, 240 + (240 - p.y) / 2, 10);
            host.dragScreen(400, 240, 400 + (400 - p.x) / 2, 240 + (240 - p.y) / 2, 10);
            host.runFor(0.5f);
            p = centre(actor);
        }
        host.tapScreen(p.x, p.y);
    }

    private static Vector2 centre(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(p);
    }

    /** The phone's back key (libGDX's AndroidInput turns it into keyDown/keyUp BACK). */
    private void backKey() {
        View view = ((AndroidGraphics) host.activity.getGraphics()).getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.frames(2);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        // Unchecked: a wrong T fails with a ClassCastException where the caller uses the result.
        return (T) ReflectionHelpers.getField(o, name);
    }
}
