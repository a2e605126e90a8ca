/*
 * Plays the staff features of the studio through the touchscreen. Each test builds a save map with
 * save(), boots to the outdoor map, finds people and buttons on screen rather than calling game
 * methods, and then checks the StudioModel, the People actors, the HUD labels and the JSON worker
 * lists saved in preferences. Screen points come from converting actor or tile coordinates to
 * stage coordinates and then to screen pixels. Pop-up controls are found by walking every visible
 * actor of the screen's stages. State that is not exposed, such as a person's state machine or
 * animation track, is read through Robolectric's ReflectionHelpers or AndroidHost.field.
 */
package com.dorrera.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.actor.GreyImage;
import com.esotericsoftware.spine.AnimationState;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.ProgressBar;
import com.dorrera.movie.actor.studio.StudioGroup;
import com.dorrera.movie.ai.PeopleState;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.studio.BenchModel.BenchName;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.ui.shop.BuckShopUI;
import com.dorrera.movie.ui.shop.GemShopUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Studio staff: hire, fire, assign by drag, played by taps and drags on the studio from a saved game
 * (tutorials done) with Lori as the director and, where needed, Adam resting on the sofa.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {
    /** Where a finger takes a person: this high up the body, in the person's own units (feet at 0). */
    private static final float BODY = 150;
    /**
     * Assigned by each test; it stays null if startup throws, which is why finish() checks it.
     */
    private AndroidHost host;

    /** Each test ends the app (pause, dispose: the game resets its singletons), also when it fails. */
    @After
    public void finish() {
        if (host != null) host.finish();
    }

    // ---- hire ----

    @Test
    public void hireRookieTheTimerAndTheGemSpeedUpBringTheNewHireIn() throws Exception {
        // Level 5, 1000 bucks and 251 gems, with Lori as the only worker, in the director's seat.
        host = AndroidHost.startToOutdoor(save(5, 1000, 251, lori("Director")));
        tapPerson("Lori");
        tapFirst("btn_hire_new");
        tap(all("btn_hire_ditu").get(0));                 // Rookie
        host.tap("btn_hire_star");                          // Start
        // A Rookie hire costs 10 bucks, taking 1000 to 990, in the HUD and the saved preference
        // alike.
        assertEquals("990", host.labelText("#bucks"));
        assertEquals("990", host.pref("bucks"));
        // The hire waits in cominglist until its timer ends.
        assertEquals(1, new JSONArray(host.pref("cominglist")).length());
        assertNull("Start closes the pop-up", host.find("bg_hire_staff"));
        // hireProgress sits inside hireProgressGp inside markGroup, and the test reaches both
        // fields through AndroidHost.field.
        ProgressBar bar = (ProgressBar) AndroidHost.field(AndroidHost.field(studio().markGroup, "hireProgressGp"), "hireProgress");
        // Compares the bar's x with the first value of its vertices array, with zero tolerance.
        assertEquals("the hiring bar over the studio starts where it stands", bar.getX(), ((float[]) AndroidHost.field(bar, "vertices"))[0], 0);
        tapPerson("Lori");
        assertTrue("the list shows the hire in progress", shows("?????"));
        // the timer (0.1 min): the hire walks in from the door to the sofa and the new-staff dialog shows
        assertTrue(host.describe(), host.runUntil(() -> workers() == 2, 12));
        // Index 1, because Lori is the first worker and the new hire comes after her.
        People hire = person(host.game().getStudioModel().getAllWorker().get(1).getName());
        assertEquals(PeopleState.Walking, state(hire));
        assertNotNull("new-staff dialog", host.find("btn_event2_ok"));
        assertEquals(BenchName.Rest, hire.getJobType());
        // The lists are checked only after the walk ends: 2 workers saved and none still coming.
        assertTrue(host.runUntil(() -> state(hire) != PeopleState.Walking, 5));
        assertEquals(2, new JSONArray(host.pref("workerlist")).length());
        assertEquals(0, new JSONArray(host.pref("cominglist")).length());
        host.tap("btn_event2_ok");
        assertNull(host.find("btn_event2_ok"));

        // a second hire, finished at once with gems
        tapPerson("Lori");
        tapFirst("btn_hire_new");
        tap(all("btn_hire_ditu").get(0));
        host.tap("btn_hire_star");
        assertEquals("980", host.pref("bucks"));
        tapPerson("Lori");
        // btn_hire_jiasu finishes the running hire for gems; here it costs one, taking 251 to 250.
        host.tap("btn_hire_jiasu");
        assertEquals("250", host.pref("gems"));
        assertEquals("250", host.labelText("#gems"));
        // There is no timer wait: the hire counts at once.
        assertEquals(3, workers());
        assertEquals(3, new JSONArray(host.pref("workerlist")).length());
        assertEquals(0, new JSONArray(host.pref("cominglist")).length());
        assertNotNull("new-staff dialog", host.find("btn_event2_ok"));
    }

    @Test
    public void hireChecksNoTypeProStarLockAndTheStaffCap() throws Exception {
        // 50 bucks pay for exactly five 10-buck Rookie hires, which the loop below uses up.
        host = AndroidHost.startToOutdoor(save(5, 50, 251, lori("Director")));
        tapPerson("Lori");
        tapFirst("btn_hire_new");
        // Taken before any type is chosen; the tests use indices 0, 1 and 2 for Rookie, Pro and
        // Star.
        List<Actor> blocks = all("btn_hire_ditu");
        host.tap("btn_hire_star");                          // no type chosen: the boxes shake, nothing is charged
        // The shake shows up as actions queued on each type box.
        for (Actor box : all("bg_hire_xuanze")) assertTrue("box shakes", box.hasActions());
        assertTrue("Pro and Star locked at LV5", shows("UNLOCK AT Lv.6"));
        tap(blocks.get(1));                                 // Pro, locked
        assertTrue("Pro not chosen", all("bg_gou").isEmpty());
        // One second lets the first shake finish, so hasActions below sees a new shake and not the
        // old one.
        host.runFor(1);
        host.tap("btn_hire_star");
        assertTrue("boxes shake again", all("bg_hire_xuanze").get(0).hasActions());
        assertEquals("50", host.pref("bucks"));
        assertEquals(0, host.game().getStudioModel().getComingList().size());

        // the staff cap of #StaffCount at LV5: 6 (Lori and five hires)
        for (int i = 1; i <= 5; i++) {
            // The first pass uses the pop-up that is still open; later passes reopen it through
            // Lori, because Start closes it.
            if (i > 1) tapPerson("Lori");
            tapFirst("btn_hire_new");
            tap(all("btn_hire_ditu").get(0));
            host.tap("btn_hire_star");
            // After hire i the bucks are 50 - 10i: 40, 30, 20, 10 and finally 0.
            assertEquals(String.valueOf(50 - 10 * i), host.pref("bucks"));
        }
        assertEquals(5, host.game().getStudioModel().getComingList().size());
        assertEquals("from the fifth on, hires are drawn from #Char's rookies", "1", host.pref("LastNewCharIndex0"));
        tapPerson("Lori");
        assertTrue("6/6 staff", shows("6/6"));
        // find returns null because the hire button is not shown once the cap is reached.
        assertNull("no more hiring at the cap", host.find("btn_hire_new"));
    }

    @Test
    public void starHireWithGemsAtLevel6AndNotEnoughGemsOpensTheShop() throws Exception {
        // Level 6 unlocks Pro and Star, and 7 gems pay for one 5-gem Star hire with 2 left over.
        host = AndroidHost.startToOutdoor(save(6, 1000, 7, lori("Director")));
        tapPerson("Lori");
        tapFirst("btn_hire_new");
        assertFalse(shows("UNLOCK AT Lv.6"));
        tap(all("btn_hire_ditu").get(2));                   // Star: 5 gems
        host.tap("btn_hire_star");
        assertEquals("2", host.pref("gems"));
        // Bucks are untouched, since the Star hire is paid in gems only.
        assertEquals("1000", host.pref("bucks"));
        assertEquals(1, host.game().getStudioModel().getComingList().size());
        tapPerson("Lori");
        tapFirst("btn_hire_new");
        tap(all("btn_hire_ditu").get(2));
        host.tap("btn_hire_star");                          // 2 gems < 5: the gem shop opens, nothing is charged
        // has() scans every visible actor for an instance of the class.
        assertTrue("gem shop", has(GemShopUI.class));
        assertEquals("2", host.pref("gems"));
        assertEquals(1, host.game().getStudioModel().getComingList().size());
        assertFalse(has(BuckShopUI.class));
    }

    // ---- fire ----

    @Test
    public void fireNoKeepsYesWalksOutAndTheWorkingDirectorCannotBeFired() throws Exception {
        // Adam rests on the sofa at tile (12, 42).
        host = AndroidHost.startToOutdoor(save(5, 1000, 251, lori("Director"), adam("Rest", 12, 42)));
        tapPerson("Lori");
        tap(fireButtonOf("Lori Lewis"));                    // greyed: the director works
        assertFalse(shows("Are you sure to fire Lori Lewis"));
        tap(fireButtonOf("Adam Khan"));
        assertTrue(shows("Are you sure to fire Adam Khan"));
        host.tap("btn_hire_no");
        assertFalse(shows("Are you sure to fire Adam Khan"));
        assertEquals(2, workers());
        tap(fireButtonOf("Adam Khan"));
        host.tap("btn_hire_yes");
        assertEquals(1, workers());
        assertEquals(1, new JSONArray(host.pref("workerlist")).length());
        // The saved list drops him at once, before he has walked out.
        assertFalse(host.pref("workerlist").contains("Adam Khan"));
        // person() falls back to the bench group's children, because Adam is no longer in the
        // model.
        People adam = person("Adam Khan");
        assertEquals(PeopleState.Walking, state(adam));
        // hasParent turns false once the actor is removed after walking out.
        assertTrue("Adam walks out and is gone", host.runUntil(() -> !adam.hasParent(), 5));
    }

    // ---- assign by drag ----

    @Test
    public void dragAssignsTheSeatAndTheFormerHolderGoesToRestWithTheChecks() throws Exception {
        Map<String, String> save = save(5, 1000, 251, lori("Director"), adam("Rest", 12, 42));
        // Sam becomes a hire in progress (coming, hired now, with a 30-minute timer) through an
        // exact string replace on worker()'s tail. If that tail changes, the replace silently does
        // nothing.
        save.put("cominglist", "[" + worker(3, "Sam Peres", "IdleWait", "IdleWait19.06.0", 19, 7)
                .replace("\"isComing\":false,\"hireTime\":0,\"timeMin\":0",
                        "\"isComing\":true,\"hireTime\":" + System.currentTimeMillis() + ",\"timeMin\":30") + "]");
        host = AndroidHost.startToOutdoor(save);
        People lori = person("Lori Lewis"), adam = person("Adam Khan");

        drag(lori, 6, 31);                                  // the director works while a hire runs: no drag
        assertEquals(BenchName.Director, lori.getJobType());
        // The BenchId and ID pair in the saved worker JSON shows who holds the seat; ID 1 is Lori.
        assertTrue(host.pref("workerlist").contains("\"Director22.028.0\",\"JobType\":\"Director\",\"ID\":1"));

        drag(adam, 25, 31);                                 // Adam takes the director's seat, Lori goes to the sofa
        assertEquals(BenchName.Director, adam.getJobType());
        assertEquals(BenchName.Rest, lori.getJobType());
        assertEquals(PeopleState.Walking, state(lori));
        String saved = host.pref("workerlist");
        // Adam (ID 2) now holds the director's bench id and Lori (ID 1) the sofa's.
        assertTrue(saved, saved.contains("\"Director22.028.0\",\"JobType\":\"Director\",\"ID\":2"));
        assertTrue(saved, saved.contains("\"Rest10.040.0\",\"JobType\":\"Rest\",\"ID\":1"));

        drag(lori, 6, 31);                                  // walking: no drag
        assertEquals(BenchName.Rest, lori.getJobType());
        // Up to 5 s for her walk to end before her seat is checked.
        assertTrue(host.runUntil(() -> state(lori) != PeopleState.Walking, 5));
        // Her target pose tile and her current tile are compared as "i,j" strings.
        assertEquals("she walked to her seat on the sofa", lori.getChar().getPose().getI() + "," + lori.getChar().getPose().getJ(),
                lori.getPoint0().i + "," + lori.getPoint0().j);
        Object anim = track(lori);                          // her idle animations cycle on the skeleton's "over" event
        // Up to 3 s for track 0's current entry to be replaced by another.
        assertTrue(host.runUntil(() -> track(lori) != anim, 3));

        drag(lori, 6, 21);                                  // the second writer's desk is locked below LV14
        assertEquals(BenchName.Rest, lori.getJobType());
        drag(lori, 6, 31);                                  // the first writer's desk takes her
        assertEquals(BenchName.Script, lori.getJobType());
        // Lori (ID 1) is now saved with the Script job.
        assertTrue(host.pref("workerlist").contains("\"JobType\":\"Script\",\"ID\":1"));

        assertFalse(shows("Unlock at Lv 14"));
        // scriptTable2 is read from benchGroup by reflection, and tapping its image shows the lock
        // text.
        tap(ReflectionHelpers.getField(ReflectionHelpers.getField(studio().benchGroup, "scriptTable2"), "image"));
        assertTrue("Unlock at Lv 14", shows("Unlock at Lv 14"));
    }

    // ---- the saved game ----

    private static Map<String, String> save(int lv, int bucks, int gems, String... workers) {
        Map<String, String> save = new HashMap<>();
        save.put("LV", String.valueOf(lv));
        // Marks every tutorial up to the level as done; for example, level 5 sets Teach1 to
        // Teach5, so no tutorial runs.
        for (int i = 1; i <= lv; i++) save.put("Teach" + i, "true");
        save.put("bucks", String.valueOf(bucks));
        save.put("gems", String.valueOf(gems));
        // The worker strings are joined into a JSON array; with no workers this gives [].
        save.put("workerlist", "[" + String.join(",", workers) + "]");
        save.put("CharID", "3");                                    // the last character id given out
        return save;
    }

    private static String lori(String job) {
        return worker(1, "Lori Lewis", job, "Director22.028.0", 22, 30);
    }

    private static String adam(String job, int i, int j) {
        return worker(2, "Adam Khan", job, "Rest10.040.0", i, j);
    }

    /**
     * Every test worker shares fixed attributes and looks; only id, name, job, bench and tile
     * vary. The tail from isComing on must stay exactly as written for the drag test's string
     * replace to match.
     */
    private static String worker(int id, String name, String job, String bench, int i, int j) {
        return "{\"Attr1\":27,\"DIYTypes0\":3,\"Attr2\":0,\"DIYTypes1\":3,\"Attr3\":0,\"DIYTypes2\":3,\"Attr4\":15,"
                + "\"DIYTypes3\":3,\"Attr5\":0,\"DIYTypes4\":3,\"Attr6\":0,\"DIYTypes5\":3,\"I\":" + i + ",\"J\":" + j
                + ",\"Towards\":\"DOWN_RIGHT\",\"BenchId\":\"" + bench + "\",\"JobType\":\"" + job + "\",\"ID\":" + id
                + ",\"StringID\":\"Char_" + id + "\",\"Order\":" + id + ",\"CharType\":\"Rookie\",\"Name\":\"" + name
                + "\",\"Sex\":\"Male\",\"Skin\":\"light\",\"FaceFace\":\"M_F_1\",\"FaceEyes\":\"M_E_1\","
                + "\"FaceMouth\":\"M_M_1\",\"Hair\":\"M_H_1\",\"Jacket\":\"M_J_1\",\"Trousers\":\"M_T_1\","
                + "\"Shoes\":\"M_S_1\",\"Nose\":\"M_N_1\",\"MovieId\":0,\"Description\":\"A rookie.\","
                + "\"isComing\":false,\"hireTime\":0,\"timeMin\":0,\"type\":0,\"LeaveSet\":false}";
    }

    // ---- the studio on the screen ----

    private StudioGroup studio() {
        return OutdoorScreen.getInstance().getWorkStage().getStudio();
    }

    private int workers() {
        return host.game().getStudioModel().getAllWorker().size();
    }

    private People person(String name) {
        // Live workers are matched by name prefix, so "Lori" finds "Lori Lewis". A fired worker is
        // no longer in the model, so the bench group is then searched by exact name, and the last
        // match wins, or null if there is none.
        for (Char c : host.game().getStudioModel().getAllWorker()) {
            if (c.getName().startsWith(name)) return studio().getPeople(c);
        }
        People gone = null;
        for (Actor a : studio().benchGroup.getChildren()) {
            if (a instanceof People && ((People) a).getChar().getName().equals(name)) gone = (People) a;
        }
        return gone;
    }

    private static PeopleState state(People p) {
        // The state machine and its current state are read by reflection.
        Object machine = ReflectionHelpers.getField(p, "stateMachine");
        return ReflectionHelpers.callInstanceMethod(machine, "getCurrentState");
    }

    private static Object track(People p) {
        AnimationState front = ReflectionHelpers.getField(p, "frontState");
        // Track 0's current entry; a different entry object means the animation has changed.
        return front.getCurrent(0);
    }

    /** Screen pixels (origin top-left) of a point this far above the studio tile (i, j). */
    private Vector2 screen(int i, int j, float up) {
        OutdoorWorkStage ws = OutdoorScreen.getInstance().getWorkStage();
        // The tile goes to studio coordinates and then to the work stage; the stage point is then
        // lifted by up and turned into screen pixels.
        Vector2 v = studio().localToStageCoordinates(CoordinateTransfer.logicToStudioStage(i, j));
        return ws.stageToScreenCoordinates(v.add(0, up));
    }

    /** Screen pixels of a person's feet, lifted a little so that the finger lands on the body. */
    private Vector2 screenOf(People p) {
        OutdoorWorkStage ws = OutdoorScreen.getInstance().getWorkStage();
        // BODY is in the person's local units, so the stage height it adds grows with the person's
        // scale.
        return ws.stageToScreenCoordinates(p.localToStageCoordinates(new Vector2(0, BODY)));
    }

    private void tapPerson(String name) {
        Vector2 s = screenOf(person(name));
        host.tapScreen(s.x, s.y);
    }

    /** Drags a person by the body so that their feet (actor origin, 8 below the tile point) end on tile (i, j). */
    private void drag(People p, int i, int j) {
        // The target is lifted by the body height scaled by People.INIT_SCALE, less 8 for the
        // feet's offset below the tile point. That way the finger ends where the body would be
        // with the feet on (i, j).
        Vector2 from = screenOf(p), to = screen(i, j, -8 + BODY * People.INIT_SCALE);
        host.dragScreen(from.x, from.y, to.x, to.y, 10);
        // Three frames let the drop be handled before the caller asserts.
        host.frames(3);
    }

    // ---- pop-ups ----

    private void tap(Actor actor) {
        // The actor's centre in local coordinates, taken to stage coordinates and then to screen
        // pixels.
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        p = actor.getStage().stageToScreenCoordinates(p);
        host.tapScreen(p.x, p.y);
    }

    private void tapFirst(String name) {
        // Throws IndexOutOfBoundsException if no visible actor has that name.
        tap(all(name).get(0));
    }

    /**
     * A person's row is found by a label whose text equals the full name; the fire button is the
     * first GreyImage among that label's siblings.
     */
    private GreyImage fireButtonOf(String name) {
        for (Actor a : all(null)) {
            if (a instanceof Label && name.contentEquals(((Label) a).getText())) {
                for (Actor sibling : a.getParent().getChildren()) {
                    if (sibling instanceof GreyImage) return (GreyImage) sibling;
                }
            }
        }
        throw new AssertionError("no fire button for " + name);
    }

    private boolean shows(String text) {
        for (Actor a : all(null)) {
            // Matches a substring, so "6/6" also matches any longer text that contains it.
            if (a instanceof Label && ((Label) a).getText().toString().contains(text)) return true;
        }
        return false;
    }

    private boolean has(Class<?> type) {
        for (Actor a : all(null)) {
            if (type.isInstance(a)) return true;
        }
        return false;
    }

    /** The visible actors of this name (all if null) on the screen's stages, in drawing order. */
    private List<Actor> all(String name) {
        List<Actor> found = new ArrayList<>();
        for (Stage stage : AndroidHost.stagesOf(host.screen())) collect(stage.getRoot(), name, found);
        return found;
    }

    private static void collect(Group group, String name, List<Actor> found) {
        for (Actor a : group.getChildren()) {
            // Hidden actors are skipped with all their children.
            if (!a.isVisible()) continue;
            if (name == null || name.equals(a.getName())) found.add(a);
            if (a instanceof Group) collect((Group) a, name, found);
        }
    }
}
