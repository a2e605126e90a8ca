/*
 * Robolectric tests that drive the game through AndroidHost and check the event flow: offline
 * catch-up, events saved across a restart, the HUD icons, the event dialog and its results. Each
 * test starts at the outdoor screen from a level-5 save with event prefs added ("event",
 * "eventAto", "eventAtoTime", workers, hires). It then reads the EventManager and GdxGame
 * singletons, the saved prefs and the labels the dialogs show. The helpers find icons across every
 * stage, tap an actor at its screen centre and then run frames, and search the saved movie list.
 * Every test ends with host.finish().
 */
package com.dorrera.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.event.EventManager;
import com.dorrera.movie.event.Incident;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.ui.event.EventIconForOutdoorUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Events at busy benches (offline catch-up, saved events), their icon, EventSelectUI, results, EventResultUI. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Builds one saved event as JSON text, with id 900 + order and the current time; for example,
     * order 3 at "ScriptWriter" gives id 903. Tests join several of these with commas inside
     * brackets to form the "event" pref.
     */
    private static String saved(int order, String location) {
        return "{\"order\":" + order + ",\"id\":" + (900 + order) + ",\"time\":" + System.currentTimeMillis()
                + ",\"location\":\"" + location + "\"}";
    }

    /** The event icons at the left of the HUD, top first. */
    private static List<Group> icons(AndroidHost host) {
        // Looks only at each stage's top-level Groups and their direct children; every child of an
        // EventIconForOutdoorUI counts as one icon.
        List<Group> icons = new ArrayList<>();
        for (Stage stage : AndroidHost.stagesOf(host.screen())) {
            for (Actor a : stage.getActors()) {
                if (!(a instanceof Group)) continue;
                for (Actor b : ((Group) a).getChildren()) {
                    if (b instanceof EventIconForOutdoorUI) {
                        for (Actor icon : ((Group) b).getChildren()) icons.add((Group) icon);
                    }
                }
            }
        }
        // Sorting by Y, highest first, leaves the lowest icon last, which tapLowestIcon relies on.
        icons.sort((x, y) -> Float.compare(y.getY(), x.getY()));
        return icons;
    }

    private static void tapActor(AndroidHost host, Actor a) {
        Vector2 p = AndroidHost.screenCentreOf(a);
        // The 0.6 seconds of frames after the tap let whatever it opens reach the stage before the
        // caller reads labels.
        host.tapScreen(p.x, p.y);
        host.runFor(0.6f);
    }

    /** The lowest icon: the icons' "!" badges reach over the icon above them. */
    private static void tapLowestIcon(AndroidHost host) {
        List<Group> icons = icons(host);
        // Taps the icon's first child; with no icons on screen, get(-1) throws
        // IndexOutOfBoundsException.
        tapActor(host, icons.get(icons.size() - 1).getChildren().first());
    }

    private static boolean savedMovie(AndroidHost host, int id) throws Exception {
        // A missing "allmovielist" pref is read as an empty array, so the method then returns
        // false.
        JSONArray movies = new JSONArray(host.pref("allmovielist") == null ? "[]" : host.pref("allmovielist"));
        for (int i = 0; i < movies.length(); i++) {
            // Returns on the first movie with a matching id.
            if (movies.getJSONObject(i).getInt("id") == id) return true;
        }
        return false;
    }

    private static Incident event(int order) {
        // Looks the event up by its order in the EventManager singleton, for comparison with the
        // dialog's "describe" label.
        return EventManager.getInstance().getEvent(order);
    }

    @Test
    public void anEventCaughtUpAfterARestartIsAnsweredFromItsIcon() throws Exception {
        Map<String, String> save = DailyBonusTest.level5();
        // the last run saw the Director's bench busy, ten minutes ago
        save.put("eventAto", "{\"Director\":1}");
        save.put("eventAtoTime", String.valueOf(System.currentTimeMillis() - 600_000));
        // startToOutdoor loads the save, so the catch-up runs while the screen starts, before any
        // frame the test drives.
        AndroidHost host = AndroidHost.startToOutdoor(save);

        List<Incident> events = EventManager.getInstance().getEvents();
        // One busy bench noted ten minutes ago yields exactly one caught-up event.
        assertEquals(1, events.size());
        Incident e = events.get(0);
        assertEquals("Director", e.location);
        assertEquals(1, icons(host).size());

        tapLowestIcon(host);
        assertEquals(e.content, host.labelText("describe"));
        assertEquals(e.event.getChoice1TextScore(), host.labelText("text1"));
        host.tap("btn1");
        host.runFor(0.6f);
        assertEquals(e.event.getResult1Text(), host.labelText("describe"));
        // The bucks and "number" checks hold only for the event of order 1; for other orders the
        // test checks just the shared flow.
        if (e.order == 1) {
            assertEquals("5100", host.pref("bucks"));
            assertNotNull(host.find("number"));    // re1
        }
        // The event is removed from the pref, the manager and the HUD as soon as a choice is made,
        // before the result pop-up is closed.
        assertEquals("[]", host.pref("event"));
        assertTrue(EventManager.getInstance().getEvents().isEmpty());
        assertTrue(icons(host).isEmpty());
        // "button" closes the result pop-up; afterwards the choice button "btn1" is gone from the
        // stage.
        host.tap("button");
        host.runFor(0.6f);
        assertNull(host.find("btn1"));
        // the next event is timed
        assertTrue(EventManager.getInstance().getMaker().getNextEventTime() > System.currentTimeMillis());
        host.finish();
    }

    @Test
    public void eventsCaughtUpAfterARestartComeMinutesApartUpToTheFirstNotYetDue() throws Exception {
        Map<String, String> save = DailyBonusTest.level5();
        // three busy benches five minutes ago: the first event (three to five minutes on) is due, the next not yet
        save.put("eventAto", "{\"Director\":1,\"ScriptWriter\":1,\"Editor\":1}");
        // 300,000 ms is five minutes.
        save.put("eventAtoTime", String.valueOf(System.currentTimeMillis() - 300_000));
        AndroidHost host = AndroidHost.startToOutdoor(save);
        List<Incident> events = EventManager.getInstance().getEvents();
        // The catch-up keeps making events until one falls after now; it keeps that one, so three
        // benches yield two events, not three.
        assertEquals("the one not yet due is the last", 2, events.size());
        // 180,000 ms is three minutes, the least gap between two caught-up events.
        assertTrue("three to five minutes apart", events.get(1).time - events.get(0).time >= 180_000);
        host.finish();
    }

    @Test
    public void savedEventsAtMostThreeAndTheirResults() throws Exception {
        Map<String, String> save = DailyBonusTest.level5();
        // Three saved events, orders 3, 4 and 5. The two busy benches noted below would add more,
        // but the list stays at three.
        save.put("event", "[" + saved(3, "ScriptWriter") + "," + saved(4, "Actor") + "," + saved(5, "Editor") + "]");
        // This pre-owned item makes the Actor event's first choice pay bucks instead of giving the
        // item.
        save.put("diyeditlist", "M_H_2;");
        save.put("eventAto", "{\"Marketer\":1,\"ScriptWriter\":1}");
        save.put("eventAtoTime", String.valueOf(System.currentTimeMillis() - 600_000));
        AndroidHost host = AndroidHost.startToOutdoor(save);
        assertEquals("no catch-up beyond three", 3, EventManager.getInstance().getEvents().size());
        assertEquals(3, icons(host).size());

        // Editor: new gear (a device not yet owned) -> re3, owned now
        tapLowestIcon(host);
        // The lowest icon is the last saved event (order 5), then order 4, then order 3.
        assertEquals(event(5).content, host.labelText("describe"));
        host.tap("btn1");
        host.runFor(0.6f);
        assertNotNull(host.find("count1"));
        assertNull(host.find("type2"));
        assertTrue(host.pref("diyeditlist").contains("Edit_Graphics_3"));
        // Bucks stay at 5000 because this result gives gear, not money.
        assertEquals("5000", host.pref("bucks"));
        host.tap("button");
        host.runFor(0.6f);

        // Actor: a hairstyle already owned -> half its price in bucks (re1)
        tapLowestIcon(host);
        assertEquals(event(4).content, host.labelText("describe"));
        host.tap("btn1");
        host.runFor(0.6f);
        // From 5000 to 5015: 15 bucks, half of the owned hairstyle's price.
        assertEquals("5015", host.pref("bucks"));
        assertNotNull(host.find("number"));
        host.tap("button");
        host.runFor(0.6f);

        // the writer's idea, second choice: a free script (re2) for the cast, saved with the studio's movies
        int makeUp = GdxGame.getInstance().getStudioModel().getMakeUpMovieList().size();
        tapLowestIcon(host);
        assertEquals(event(3).content, host.labelText("describe"));
        host.tap("btn2");
        host.runFor(0.6f);
        assertEquals("A new script idea!", host.labelText("describe"));
        assertNotNull(host.find("type2"));
        assertEquals(makeUp + 1, GdxGame.getInstance().getStudioModel().getMakeUpMovieList().size());
        // The newest make-up movie is the free script, whose id must appear in the saved movie
        // list.
        Movie free = GdxGame.getInstance().getStudioModel().getMakeUpMovieList().getLast();
        // The pref text is the failure message, so a failing run shows what was saved.
        assertTrue(host.pref("allmovielist"), savedMovie(host, free.getId()));
        host.tap("button");
        host.runFor(0.6f);
        assertEquals("[]", host.pref("event"));
        assertTrue(icons(host).isEmpty());
        host.finish();
    }

    @Test
    public void theBenchMarkerOpensAnEventAndItemAndBoostResults() throws Exception {
        Map<String, String> save = DailyBonusTest.level5();
        // Saved order is Marketer (6), MovieSet (7), Editor (5); the last one sits lowest and is
        // tapped first.
        save.put("event", "[" + saved(6, "Marketer") + "," + saved(7, "MovieSet") + "," + saved(5, "Editor") + "]");
        // the writer at his bench; a marketer with a movie out, its run held by the Marketer's event
        JSONArray workers = new JSONArray(ScriptWriteTest.WRITER);
        // The writer's entry is copied through its JSON text, so changing ID, job, bench and map
        // cell leaves the original entry untouched.
        workers.put(new JSONObject(workers.getJSONObject(0).toString()).put("ID", 2).put("JobType", "Market")
                .put("BenchId", "Market29.026.0").put("I", 29).put("J", 27));
        save.put("workerlist", workers.toString());
        save.put("allmovielist", "[" + MoviesTest.movie(7, 6, null, null) + "]");
        AndroidHost host = AndroidHost.startToOutdoor(save);
        // The released movie is captured before the Marketer's event is answered, so its publish
        // percent can be checked afterwards.
        Movie released = GdxGame.getInstance().getStudioModel().getMarketMovieList().get(0);
        int movies = GdxGame.getInstance().getStudioModel().getallMovieList().size();

        // the editor's gear, second choice: a movie boost (re4)
        tapLowestIcon(host);
        assertEquals(event(5).content, host.labelText("describe"));
        host.tap("btn2");
        host.runFor(0.6f);
        assertEquals("The cut looks better.", host.labelText("describe"));
        assertNotNull(host.find("icon"));
        assertEquals("+10%", host.labelText("count2"));
        host.tap("button");
        host.runFor(0.6f);

        // the Marketer bench's "!" marker on the map; a longer release (re1, a time multiplier)
        tapActor(host, host.find("bg_event1_biaoji"));
        assertEquals(event(6).content, host.labelText("describe"));
        host.tap("btn1");
        host.runFor(0.6f);
        assertEquals("Release runs longer.", host.labelText("describe"));
        assertEquals("+10%", host.labelText("number"));
        // A delta of 0: the publish percent must be exactly zero after the time multiplier is
        // applied.
        assertEquals("the run goes on from where it was held", 0, released.getPublishPercent(), 0);
        host.tap("button");
        host.runFor(0.6f);
        // Once the Marketer's event is answered, its map marker is gone, though the MovieSet event
        // still waits.
        assertNull("no marker left at the benches", host.find("bg_event1_biaoji"));

        // the set's storm, second choice: a free movie (re2)
        tapLowestIcon(host);
        assertEquals(event(7).content, host.labelText("describe"));
        host.tap("btn2");
        host.runFor(0.6f);
        assertEquals("You film some extra scenes.", host.labelText("describe"));
        assertNotNull(host.find("type2"));
        // The free movie raises the studio's movie count by exactly one.
        assertEquals(movies + 1, GdxGame.getInstance().getStudioModel().getallMovieList().size());
        host.tap("button");
        host.runFor(0.6f);
        assertEquals("[]", host.pref("event"));

        // the writer's idea while he writes a script (24 s), first choice: the script moves on by 20 %
        ScriptWriteTest.dragScript(host, ScriptWriteTest.openScriptPop(host), 3);
        host.tap(100, 100);
        host.runFor(0.7f);
        Script script = GdxGame.getInstance().getStudioModel().getFirstScript();
        MathUtils.random.setSeed(2);    // the maker's pick among the busy benches' events: the writer's own
        // MaxNextEventTime is in minutes; times 60 plus one second passes the longest possible
        // wait, so an event is due whatever the random draw.
        EventManager.getInstance().getMaker().act(GameConfig.globalValue("MaxNextEventTime") * 60 + 1);
        host.runFor(0.6f);
        // Reads the script's progress while the event holds the bench, as the baseline for the 0.2
        // step.
        float held = script.update();
        tapActor(host, host.find("bg_event1_biaoji"));
        assertEquals(event(3).content, host.labelText("describe"));
        host.tap("btn1");
        // No frames run between the choice and this read, so the 20% step comes from the tap
        // itself.
        assertEquals(held + 0.2f, script.update(), 0.01f);
        host.finish();
    }

    /**
     * Character fields shared by the worker and the hire, without braces and ending in a comma so
     * that ID, name and job fields can follow.
     */
    private static final String CHAR = "\"Attr1\":27,\"Attr2\":0,\"Attr3\":0,\"Attr4\":15,\"Attr5\":0,\"Attr6\":0,"
            + "\"CharType\":\"Rookie\",\"Sex\":\"Male\",\"Skin\":\"light\",\"FaceFace\":\"M_F_1\",\"FaceEyes\":\"M_E_1\","
            + "\"FaceMouth\":\"M_M_1\",\"Hair\":\"M_H_1\",\"Jacket\":\"M_J_1\",\"Trousers\":\"M_T_1\",\"Shoes\":\"M_S_1\","
            + "\"Nose\":\"M_N_1\",\"Description\":\"A rookie.\",";

    /**
     * Depth-first search through nested Groups; returns the first People whose character has this
     * name, or null.
     */
    private static People person(Group group, String name) {
        for (Actor a : group.getChildren()) {
            if (a instanceof People && ((People) a).getChar().getName().equals(name)) return (People) a;
            if (a instanceof Group) {
                People p = person((Group) a, name);
                if (p != null) return p;
            }
        }
        return null;
    }

    /** A level-5 save with the director at the Director's bench and a new hire on the way (ten minutes). */
    private static Map<String, String> busyDirector() {
        Map<String, String> save = DailyBonusTest.level5();
        save.put("workerlist", "[{" + CHAR + "\"ID\":1,\"StringID\":\"Char_1\",\"Order\":1,\"Name\":\"Lori Lewis\","
                + "\"I\":22,\"J\":30,\"BenchId\":\"Director22.028.0\",\"JobType\":\"Director\"}]");
        // The hire started now with ten minutes to go, so its time left can show whether hiring is
        // paused or running.
        save.put("cominglist", "[{" + CHAR + "\"ID\":2,\"StringID\":\"Char_2\",\"Order\":2,\"Name\":\"Newcomer\","
                + "\"isComing\":true,\"hireTime\":" + System.currentTimeMillis() + ",\"timeMin\":10}]");
        return save;
    }

    @Test
    public void anEventAppearsAtABusyBenchPausesItAndThePersonOpensIt() throws Exception {
        AndroidHost host = AndroidHost.startToOutdoor(busyDirector());
        // No "eventAtoTime" is saved here, so nothing is caught up at start.
        assertTrue(EventManager.getInstance().getEvents().isEmpty());
        // the busy bench is noted for the offline catch-up
        host.runFor(5.5f);
        assertTrue(host.pref("eventAto"), host.pref("eventAto").contains("Director"));

        // the #Global time passes (MaxFirstEventTime minutes): an event at the busy bench, which pauses
        EventManager.getInstance().getMaker().act(GameConfig.globalValue("MaxFirstEventTime") * 60 + 1);
        host.runFor(0.6f);
        assertEquals(1, EventManager.getInstance().getEvents().size());
        Incident e = EventManager.getInstance().getEvents().get(0);
        assertEquals("Director", e.location);
        // The new event is written to the "event" pref at once, under its order.
        assertTrue(host.pref("event").contains("\"order\":" + e.order));
        assertEquals(1, icons(host).size());
        assertNotNull(host.find("bg_event1_biaoji"));
        Char coming = GdxGame.getInstance().getStudioModel().getComingList().get(0);
        int left = coming.getTimeLeft();
        host.runFor(2.5f);
        // 2.5 seconds pass but time left is unchanged: the busy bench's event stops the hire's
        // countdown.
        assertEquals("hiring paused", left, coming.getTimeLeft());

        // the director opens it
        tapActor(host, person(OutdoorScreen.getInstance().getWorkStage().getRoot(), "Lori Lewis"));
        assertEquals(e.content, host.labelText("describe"));
        host.tap("btn2");
        host.runFor(0.6f);
        assertEquals(e.event.getResult2Text(), host.labelText("describe"));
        host.tap("button");
        host.runFor(2.5f);
        // After the dialog closes, the same 2.5 seconds now lower the hire's time left.
        assertTrue("hiring goes on", coming.getTimeLeft() < left);
        assertNull(host.find("bg_event1_biaoji"));
        assertEquals("[]", host.pref("event"));
        host.finish();
    }

    @Test
    public void anEventCaughtUpAfterAReturnFromTheBackground() throws Exception {
        AndroidHost host = AndroidHost.startToOutdoor(busyDirector());
        host.runFor(5.5f);    // the busy bench is noted for the offline catch-up
        // Pausing takes the game to the background, so the prefs edited below are read on resume.
        host.pause();
        // ten minutes in the background: the noted time and the next event's time have passed
        long now = System.currentTimeMillis();
        // flush writes the backdated time before resume reads it; ten minutes is 600,000 ms.
        host.prefs().putString("eventAtoTime", String.valueOf(now - 600_000)).flush();
        // Setting the maker's private next-event time one millisecond in the past makes an event
        // due the moment the game resumes.
        ReflectionHelpers.setField(EventManager.getInstance().getMaker(), "nextEventTime", now - 1);
        host.resume();
        // host.describe() is the failure message, so a failing run shows which screen came back
        // instead.
        assertTrue(host.describe(), host.screen() instanceof OutdoorScreen);

        assertEquals(1, EventManager.getInstance().getEvents().size());
        Incident e = EventManager.getInstance().getEvents().get(0);
        assertEquals("Director", e.location);
        assertEquals(1, icons(host).size());
        tapActor(host, host.find("bg_event1_biaoji"));
        assertEquals(e.content, host.labelText("describe"));
        host.tap("btn1");
        host.runFor(0.6f);
        assertTrue("answered", EventManager.getInstance().getEvents().isEmpty());
        // Answering the last event schedules the next one after the resume time.
        assertTrue("the next event is timed", EventManager.getInstance().getMaker().getNextEventTime() > now);
        host.finish();
    }
}
