package com.dorrera.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.actor.MovieCrew;
import com.dorrera.movie.actor.studio.ItemGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.AreaEditManger;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.StateMachine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Cast and dress the actors, send them out, choose a set and shoot, collect the movie. */
@RunWith(RobolectricTestRunner.class)
public class MovieShootTest {
    private AndroidHost host;

    @Test
    public void castDressAndShoot() throws Exception {
        // Level 2, 40 bucks, 3 gems. The purchases below are checked against exactly these
        // amounts.
        Map<String, String> save = save(2, 40, 3);
        save.put("workerlist", workers(actor(1, "Actors8.056.0", 15, 61, 0), actor(2, "Actors8.056.0", 17, 61, 0),
                actor(3, "Actors8.056.0", 19, 61, 0)));
        // WorkerSum is 2, so the third actor can never join, and state 9 puts the movie in the
        // dressing room.
        save.put("allmovielist", "[" + movie(1, 1, 2, 9, "") + "]");
        host = AndroidHost.startToOutdoor(save);
        Movie movie = host.game().getStudioModel().getMakeUpMovieList().get(0);
        Char tom = worker(1), anna = worker(2), jack = worker(3);

        // tap an actor -> ActorsPop with the script card chosen; Select / Deselect, cycle, until the cast is full
        tapActor(studio().getPeople(tom));
        assertTrue("ActorsPop: " + host.describe(), host.shows("1/3") && host.shows("Tom"));
        host.tap("btn_select");
        assertTrue(movie.hasChar(tom));
        // now Deselect, tapped at its top edge, where the selected actor's glow lies behind it
        Actor select = host.find("btn_select");
        ScriptWriteTest.tapAt(host, select, select.getWidth() / 2, select.getHeight() - 4);
        assertFalse(movie.hasChar(tom));
        host.tap("btn_select");
        host.tap("jiantou");
        assertTrue(host.shows("2/3") && host.shows("Anna"));
        assertNull("not full yet", host.find("btn_edit_shoot"));
        host.tap("btn_select");
        // State 8 is reached once the second actor fills the cast.
        assertEquals(8, movie.getState());
        assertNotNull("a full cast shows Shoot", host.find("btn_edit_shoot"));
        host.tap("jiantou");
        host.tap("btn_select");
        // A third Select with the cast full is refused.
        assertFalse("the cast is full", movie.hasChar(jack));
        assertEquals(2, movie.getActorList().size());

        // the wardrobe (Jack): a tab, try on an unowned item, the unpaid dialog blocks closing, Remove
        host.tap("btn_hair");
        // Tapping the tab saves this flag as "true".
        assertEquals("true", host.pref("ItemType0Clicked1"));
        tapActor(item("M_H_2"));
        // Trying an item on does not change the saved hair; it only sets the temporary flag.
        assertEquals("M_H_1", jack.getHair());
        assertTrue(jack.hashTempDiy());
        host.tap("btn_close");
        // Closing with an unpaid item tried on is blocked by the dialog.
        assertTrue("unpaid dialog: " + host.describe(), host.shows("1 wearing items are unpaid"));
        host.tap("btn_unpaid_remove");
        assertFalse(jack.hashTempDiy());
        assertFalse(host.shows("wearing items are unpaid"));
        // buy it with bucks: the person in the studio is re-dressed
        tapActor(item("M_H_2"));
        tapActor(item("M_H_2").findActor("btn_cloth_money"));
        // 40 − 30 = 10 bucks, so M_H_2 costs 30 bucks.
        assertEquals("10", host.pref("bucks"));
        assertEquals("M_H_2", jack.getHair());
        assertFalse(jack.hashTempDiy());
        // locked by level; not enough bucks
        host.tap("btn_kuzi");
        tapActor(item("M_T_2"));
        // Level 2 is below the Lv 3 needed, so nothing is tried on.
        assertTrue(host.shows("Unlock at Lv 3"));
        assertFalse(jack.hashTempDiy());
        // not enough bucks (Anna, 30 bucks): the buck shop opens, nothing is bought; she puts her own hair back on
        host.tap("jiantou");
        host.tap("jiantou");
        assertTrue(host.shows("Anna"));
        host.tap("btn_hair");
        tapActor(item("G_H_2"));
        tapActor(item("G_H_2").findActor("btn_cloth_money"));
        assertNotNull("buck shop", host.find("close"));
        // The 10 bucks left are less than the 30 this item costs, so nothing is spent.
        assertEquals("10", host.pref("bucks"));
        assertEquals("G_H_1", anna.getHair());
        host.tap("close");
        tapActor(item("G_H_1"));
        assertFalse(anna.hashTempDiy());
        // Jack tries on a gem jacket; Shoot shows the unpaid dialog, Buy pays in gems and shoots
        host.tap("jiantou");
        host.tap("btn_shangyi");
        tapActor(item("M_J_2"));
        host.tap("btn_edit_shoot");
        assertTrue(host.shows("1 wearing items are unpaid"));
        ((OrthographicCamera) OutdoorScreen.getInstance().getWorkStage().getCamera()).zoom = 1.5f; // as after a pinch
        host.tap("btn_unpaid_buy");
        // The jacket costs all 3 gems.
        assertEquals("0", host.pref("gems"));
        assertEquals("M_J_2", jack.getJacket());
        assertFalse("the pop-up closed", studio().popGroup.actorsGroup.hasParent());

        // the actors walk out and a film crew waits outside; the camera goes to the waiting area (4 s)
        assertEquals(2, movie.getState());
        // The 4 s camera move, plus a margin.
        host.runFor(4.5f);
        OrthographicCamera camera = (OrthographicCamera) OutdoorScreen.getInstance().getWorkStage().getCamera();
        com.badlogic.gdx.math.Rectangle wait = host.game().getStudioModel().getBench(BenchModel.BenchName.ShootWait).areaCoveredRect;
        // The camera is expected to centre on the waiting bench's area origin, converted to
        // studio-stage coordinates.
        Vector2 focus = CoordinateTransfer.logicToStudioStage((int) wait.x, (int) wait.y);
        assertEquals("CameraZoomAction's end", 2f, camera.zoom, 0.001f);
        assertEquals("CameraMoveToAction's end", focus.x, camera.position.x, 0.5f);
        assertEquals(focus.y, camera.position.y, 0.5f);
        // The crew can take up to 30 s of game time to appear.
        assertTrue("a crew outside: " + host.describe(), host.runUntil(() -> crew(movie) != null, 30));
        assertTrue(tom.getJobType() == BenchModel.BenchName.ShootWait && anna.getJobType() == BenchModel.BenchName.ShootWait);
        // saved (the game saves on pause)
        host.pause();
        // Owned items are saved with a ';' after each; the item that was never bought must be
        // absent.
        assertTrue(host.pref("diyeditlist").contains("M_H_2;") && host.pref("diyeditlist").contains("M_J_2;"));
        assertFalse(host.pref("diyeditlist").contains("G_H_2"));
        JSONArray workers = new JSONArray(host.pref("workerlist"));
        // Index 2 is Jack (ID 3), who now wears the bought hair.
        assertEquals("M_H_2", workers.getJSONObject(2).getString("Hair"));
        assertEquals("ShootWait", workers.getJSONObject(0).getString("JobType"));
        JSONObject saved = new JSONArray(host.pref("allmovielist")).getJSONObject(0);
        assertEquals(2, saved.getInt("state"));
        // Same trailing-comma format that movie() uses to seed actorList.
        assertEquals("1,2,", saved.getString("actorList"));
        host.finish();
    }

    @Test
    public void chooseASetShootAndCollect() throws Exception {
        // four crews wait outside (every waiting slot taken), a fifth cast is ready to shoot
        Map<String, String> save = save(3, 40, 1);
        save.put("XP", "60");
        JSONObject[] chars = new JSONObject[5];
        StringBuilder movies = new StringBuilder("[");
        for (int k = 1; k <= 4; k++) {
            // For k = 1 this is "ShootWait31.07.0" at I 32, J 8, for movie 1. Each crew gets its
            // own bench, and J grows by 4 each time.
            chars[k - 1] = actor(k, "ShootWait31.0" + (3 + 4 * k) + ".0", 32, 4 + 4 * k, k);
            movies.append(movie(k, 1, 1, 2, k + ",")).append(',');
        }
        chars[4] = actor(5, "Actors8.056.0", 15, 61, 5);
        save.put("workerlist", workers(chars));
        // Movie 5 is seeded in state 8, with its cast of one already full.
        save.put("allmovielist", movies.append(movie(5, 1, 1, 8, "5,")).append(']').toString());
        host = AndroidHost.startToOutdoor(save);

        // a fifth cast sent out: no free waiting slot
        tapActor(studio().getPeople(worker(5)));
        host.tap("btn_edit_shoot");
        assertTrue("waiting area full: " + host.describe(), host.shows("No vacant space in the waiting area!"));
        host.tap("btn_waiting_check");
        host.runFor(0.6f);
        assertFalse(host.shows("No vacant space"));
        // Closing the notice leaves actor 5 on movie 5.
        assertEquals(5, worker(5).getMovieId().intValue());
        Movie first = crew(1).movie, second = crew(2).movie;

        // tap the crew's clapper: the free set blinks (prepares) and Cancel shows; Cancel; again, then the set
        Area set = OutdoorData.getInstance().areas.get("MovieSetSlot18");
        AreaEditManger manger = OutdoorScreen.getInstance().getWorkStage().getEditManger();
        tapActor(clapper(crew(first)));
        assertTrue(manger.isChoiceScene);
        assertEquals(StateMachine.PREPARE, set.getHandler().getState());
        // Fixed screen point of Cancel.
        host.tap(400, 35); // Cancel
        assertFalse(manger.isChoiceScene);
        assertEquals(StateMachine.IDLE, set.getHandler().getState());
        tapActor(clapper(crew(first)));
        tapActor(set);
        assertFalse(manger.isChoiceScene);
        assertEquals(StateMachine.FILMING, set.getHandler().getState());
        assertEquals(12, first.getState());
        // The set's state is also saved under "area" + its name.
        assertEquals(StateMachine.FILMING, new JSONObject(host.pref("areaMovieSetSlot18")).getInt("state"));
        // the only set is taken: the next crew is told so
        tapActor(clapper(crew(second)));
        assertTrue(host.shows("No available movie set!"));
        assertFalse(manger.isChoiceScene);
        // the gem speed-up is refused before the actors arrive
        tapActor(set);
        // The speed-up button is read through the state UI's private filmingUI field.
        Group speedUp = ((Group) ReflectionHelpers.getField(set.getHandler().getStateUI(), "filmingUI")).findActor("btn");
        assertTrue("speed-up shows", speedUp.isVisible());
        tapActor(speedUp);
        // Refused: the one gem is still there.
        assertEquals("1", host.pref("gems"));
        assertTrue("the actors arrive", host.runUntil(set::isPeopleEnd, 30));
        assertEquals(StateMachine.FILMING, set.getHandler().getState());
        // An earlier tap may have hidden the button; tapping the set shows it again.
        if (!speedUp.isVisible()) tapActor(set);
        tapActor(speedUp);
        assertEquals("0", host.pref("gems"));
        assertTrue("shot", host.runUntil(() -> set.getHandler().getState() == StateMachine.FINISH, 5));

        // tap the finished set: XP from the set, the movie goes to the editor, the actors walk back; once
        String xp = host.pref("XP");
        tapActor(set);
        tapActor(set);
        assertEquals(Integer.parseInt(xp) + set.getSet().getCollectXP(), Integer.parseInt(host.pref("XP")));
        assertEquals(3, first.getState());
        assertTrue(host.game().getStudioModel().getEditMovieList().contains(first));
        assertTrue("the set is free again", host.runUntil(() -> set.getHandler().getState() == StateMachine.IDLE, 3));
        Char actor = first.getActorList().get(0);
        // The cast counts as back once its job type is no longer IdleWait (up to 30 s).
        assertTrue("back in the studio", host.runUntil(() -> actor.getJobType() != BenchModel.BenchName.IdleWait, 30));

        // not enough gems for the next crew's speed-up
        tapActor(clapper(crew(second)));
        tapActor(set);
        assertTrue(host.runUntil(set::isPeopleEnd, 30));
        if (!speedUp.isVisible()) tapActor(set);
        tapActor(speedUp);
        assertTrue(host.shows("Not enough gems"));
        assertEquals(StateMachine.FILMING, set.getHandler().getState());
        assertEquals("0", host.pref("gems"));
        host.finish();
    }

    private static Actor clapper(MovieCrew crew) {
        return ReflectionHelpers.getField(crew, "icon");
    }

    private MovieCrew crew(Movie movie) {
        for (Actor a : OutdoorScreen.getInstance().getWorkStage().getActors()) {
            if (a instanceof MovieCrew && ((MovieCrew) a).movie == movie) return (MovieCrew) a;
        }
        return null;
    }

    private MovieCrew crew(int movieId) {
        for (Actor a : OutdoorScreen.getInstance().getWorkStage().getActors()) {
            if (a instanceof MovieCrew && ((MovieCrew) a).movie.getId() == movieId) return (MovieCrew) a;
        }
        throw new AssertionError("no crew of movie " + movieId);
    }

    private ItemGroup item(String id) {
        for (Stage s : AndroidHost.stagesOf(host.screen())) {
            ItemGroup ig = findItem(s.getRoot(), id);
            if (ig != null) return ig;
        }
        throw new AssertionError("no item " + id);
    }

    private static ItemGroup findItem(Group g, String id) {
        if (!g.isVisible()) return null;
        for (Actor a : g.getChildren()) {
            if (a instanceof ItemGroup && ((ItemGroup) a).getId().equals(id) && a.isVisible()) return (ItemGroup) a;
            if (a instanceof Group && a.isVisible()) {
                ItemGroup ig = findItem((Group) a, id);
                if (ig != null) return ig;
            }
        }
        return null;
    }

    // ---- the save ----

    private static Map<String, String> save(int lv, int bucks, int gems) {
        Map<String, String> save = new HashMap<>();
        save.put("LV", "" + lv);
        save.put("XP", "10");
        save.put("bucks", "" + bucks);
        save.put("gems", "" + gems);
        for (int i = 1; i <= 6; i++) save.put("Teach" + i, "true");
        return save;
    }

    private static String workers(JSONObject... chars) {
        return new JSONArray(chars).toString();
    }

    /** A hired actor (data/#Char row n) sitting at a bench pose. */
    private static JSONObject actor(int n, String bench, int i, int j, int movieId) throws Exception {
        // Table rows are 0-based, while n and the worker ID are 1-based.
        JSONObject c = table("#Char").getJSONObject(n - 1);
        // JobType is the bench ID with digits and dots removed, so "Actors8.056.0" gives "Actors".
        c.put("JobType", bench.replaceAll("[0-9.]", "")).put("BenchId", bench).put("I", i).put("J", j).put("ID", n)
                .put("Towards", "DOWN_LEFT").put("MovieId", movieId);
        return c;
    }

    /** A movie of script n (state 9: in the dressing room; 2: a crew waiting outside). */
    private static String movie(int id, int script, int actors, int state, String actorList) throws Exception {
        JSONObject s = table("#Script").getJSONObject(script - 1);
        s.put("WorkerSum", actors).put("scriptType1", 1).put("scriptType2", 4).put("attr1", 30).put("attr2", 20)
                .put("movieName", "Movie " + id);
        return new JSONObject().put("id", id).put("name", "Movie " + id).put("state", state).put("ScriptModel", s)
                .put("actorList", actorList).put("atrType1", 1).put("atrType2", 4).put("atr1", 30).put("atr2", 20).toString();
    }

    private static JSONArray table(String name) throws Exception {
        // Read from a path relative to the working directory, so the tests must run from the
        // module root.
        return new JSONArray(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/data", name)), "UTF-8"));
    }

    // ---- the screen ----

    private com.dorrera.movie.actor.studio.StudioGroup studio() {
        return OutdoorScreen.getInstance().getWorkStage().getStudio();
    }

    private Char worker(int id) {
        return host.game().getStudioModel().getWorkerFromId("" + id);
    }

    /** Taps the centre of an actor; on the map, first drags the map so that it is on the screen. */
    private void tapActor(Actor a) {
        Vector2 p = screenOf(a);
        // Off screen is anything within 40 px of an edge of the 800×480 screen. The drag is tried
        // at most 3 times.
        for (int tries = 0; tries < 3 && (p.x < 40 || p.x > 760 || p.y < 40 || p.y > 440); tries++) {
            // from bare ground (a drag starting on a person or a crew does not move the map)
            Stage map = OutdoorScreen.getInstance().getWorkStage();
            float x0 = 400;
            // Looks along the middle row for a start point that hits nothing, and keeps 400 if
            // every point is taken.
            for (float x : new float[] {400, 200, 600, 300, 500}) {
                Vector2 v = map.screenToStageCoordinates(new Vector2(x, 240));
                if (map.hit(v.x, v.y, true) == null) {
                    x0 = x;
                    break;
                }
            }
            // The drag moves the actor toward the centre (400, 240), at most 350 px across and 200
            // px up or down. An actor at x = 1000 moves by −350.
            host.dragScreen(x0, 240, x0 + Math.max(-350, Math.min(350, 400 - p.x)), 240 + Math.max(-200, Math.min(200, 240 - p.y)), 10);
            host.runFor(0.5f);
            p = screenOf(a);
        }
        // Clamped to 20 px inside the screen, so an actor still partly off screen is tapped on its
        // visible part.
        host.tapScreen(Math.max(20, Math.min(780, p.x)), Math.max(20, Math.min(460, p.y))); // the part on the screen
    }

    private static Vector2 screenOf(Actor a) {
        return a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
    }

}
