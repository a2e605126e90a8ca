package com.dorrera.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.BuildingIcon;
import com.dorrera.movie.model.CircleScrollPane;
import com.dorrera.movie.model.config.MovieSet;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.tools.AreaEditManger;
import com.dorrera.movie.tools.AreaTouchEvent;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.StateMachine;
import com.dorrera.movie.ui.AreaBuild.EditingUI;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The map: camera gestures, and taps and long presses on the movie-set lots (tools/AreaTouchEvent). */
@RunWith(RobolectricTestRunner.class)
public class MapLotsTest {
    /**
     * Set by start for each test.
     */
    private AndroidHost host;
    /**
     * Names of the sounds played, in order, filled by the proxies from recordSounds.
     */
    private final List<String> sounds = new ArrayList<>();

    // ---- a lot for sale ----

    @Test
    public void aLotForSaleIsBoughtThroughMoneyUnlockUi() {
        // Level 6, 1000 bucks, 5 gems: lot 5 is locked by level, lot 4 costs more gems than this,
        // lot 3 is affordable.
        start(6, 1000, 5, null);
        // locked by level: its level shows, nothing opens
        tapLot("MovieSetSlot5");
        assertTrue(host.shows("Expand at Lv 10"));
        assertFalse(edit().isMoneyUnlock);
        assertNull(host.find("buy_image"));
        assertTrue(sounds.toString(), sounds.contains("fx_locked_building_slot"));
        // for 10 gems with 5: the pop-up shows the price; buying fails, the gem shop opens, the lot stays closed
        tapLot("MovieSetSlot4");
        assertTrue(edit().isMoneyUnlock);
        assertEquals("10", host.labelText("cost"));
        assertTrue(sounds.toString(), sounds.contains("fx_building_slot"));
        host.tap("buy_image");
        host.runFor(0.5f);
        assertTrue(host.shows("Not enough gems"));
        // A failed buy closes the unlock pop-up and saves nothing: no unlock flag, gems still 5.
        assertFalse(edit().isMoneyUnlock);
        assertNull(host.pref("MovieSetUnlockMovieSetSlot4"));
        assertEquals("5", host.pref("gems"));
        assertFalse(area("MovieSetSlot4").isMoneyUnlock());
        host.tap("close");
        host.runFor(0.5f);
        // for 100 bucks with 1000: bought
        tapLot("MovieSetSlot3");
        assertEquals("100", host.labelText("cost"));
        host.tap("buy_image");
        host.runFor(0.5f);
        // 1000 - 100 = 900, both saved and shown in the HUD.
        assertEquals("900", host.pref("bucks"));
        assertEquals("900", host.labelText("#bucks"));
        assertEquals("true", host.pref("MovieSetUnlockMovieSetSlot3"));
        assertTrue(area("MovieSetSlot3").isMoneyUnlock());
        assertNull(host.find("buy_image"));
        // now an empty lot: a tap opens the building editor
        tapLot("MovieSetSlot3");
        assertTrue(edit().isAreaBuilding);
        host.finish();
    }

    // ---- a set built, moved, flipped, demolished ----

    @Test
    public void aSetIsBuiltFromTheCarouselThenMovedFlippedDemolishedAndRebuiltFree() {
        start(3, 120, 5, null);
        Vector2 at = lot("MovieSetSlot1");
        host.tapScreen(at.x, at.y);
        // the selection panel grows from its own left edge (unless the scale-in is already over)
        Actor panel = host.find("slectbg");
        // Read before any frame runs, while the scale-in still runs: the panel's left edge in its
        // parent must match its x within 1 px.
        assertEquals(panel.getX(), panel.localToParentCoordinates(new Vector2()).x, 1);
        host.runFor(0.4f);
        assertTrue(edit().isAreaBuilding);
        assertTrue(sounds.toString(), sounds.contains("fx_building_slot"));
        // the carousel: every set not standing (set 1 stands on lot 18), icons and sets in the same order
        EditingUI editor = ReflectionHelpers.getField(OutdoorScreen.getInstance().getUIstaSatge(), "editingUI");
        List<Actor> icons = ReflectionHelpers.getField(editor, "buildings");
        List<MovieSet> sets = ReflectionHelpers.getField(editor, "sets");
        // Set 1 stands on lot 18, so the carousel holds one set fewer than the config.
        assertEquals(GameConfig.movieSet.size() - 1, sets.size());
        for (int i = 0; i < sets.size(); i++) {
            // Set numbers start at 2 here because set 1 is left out.
            assertEquals(i + 2, sets.get(i).getNo());
            assertEquals(sets.get(i).getOrder(), ((BuildingIcon) icons.get(i)).getOrder());
        }
        // the third icon, Old House (level 4): locked
        tapIcon(icons.get(2));
        assertEquals("UNLOCK AT LV.4", host.labelText("unlockLV"));
        assertNull(host.find("buy"));
        // the second, Space Deck (150 bucks, 120 in hand): buying fails, the buck shop opens
        tapIcon(icons.get(1));
        assertNull(host.find("unlockLV"));
        assertEquals("150", host.labelText("cost"));
        host.tap("buy");
        host.runFor(0.5f);
        assertTrue(host.shows("Not enough bucks"));
        assertNotNull(host.find("close"));
        assertEquals("120", host.pref("bucks"));
        assertFalse(area("MovieSetSlot1").isbuilt());
        host.tap("close");
        host.runFor(0.5f);
        // the first, Office (100 bucks): built, 10 XP
        tapIcon(icons.get(0));
        assertEquals("100", host.labelText("cost"));
        host.tap("buy");
        host.runFor(1f);
        assertFalse(edit().isAreaBuilding);
        assertTrue(area("MovieSetSlot1").isbuilt());
        assertEquals(2, area("MovieSetSlot1").getSet().getNo());
        assertEquals("2", host.pref("MovieSetSlot1"));
        assertEquals("1", host.pref("building2"));
        // 120 - 100 = 20 bucks.
        assertEquals("20", host.pref("bucks"));
        // Level 3 starts at 60 XP; building gives 10, making 70.
        assertEquals("70", host.pref("XP"));
        assertEquals(sets.size(), icons.size());
        assertFalse(sets.contains(GameConfig.movieSet.get("2")));

        // a long press lifts the Street set; 20 bucks are less than its 50, which a move or a rebuild does not charge
        Area from = area("MovieSetSlot18"), to = area("MovieSetSlot2");
        press(lot("MovieSetSlot18"), 1.2f);
        assertTrue(edit().isAreaEditing);
        // The lot's touch state is private and read through reflection.
        assertEquals(AreaTouchEvent.STATE.LIFT, ReflectionHelpers.getField(ReflectionHelpers.getField(from, "touchEvent"), "state"));
        assertNotNull(ReflectionHelpers.getField(from, "editingUI"));
        assertTrue("the free lot blinks", to.isInEditing());
        assertFalse(area("MovieSetSlot1").isInEditing());
        // a tap on a blinking free lot takes the set there
        tapLot("MovieSetSlot2");
        assertFalse(from.isbuilt());
        assertTrue(to.isbuilt());
        assertEquals(1, to.getSet().getNo());
        // "0" marks the lot as empty.
        assertEquals("0", host.pref("MovieSetSlot18"));
        assertEquals("1", host.pref("MovieSetSlot2"));
        assertEquals("1", host.pref("building1"));
        assertEquals("20", host.pref("bucks"));
        assertEquals("70", host.pref("XP"));
        assertTrue(edit().isAreaEditing);
        // flip: the set's picture turns round
        Image picture = ReflectionHelpers.getField(ReflectionHelpers.getField(to, "building"), "building");
        // The flip is read from the drawable's region, not from the actor's scale.
        boolean flipped = ((TextureRegionDrawable) picture.getDrawable()).getRegion().isFlipX();
        tapActorOf(to, "img_fanzhuan");
        assertEquals(!flipped, ((TextureRegionDrawable) picture.getDrawable()).getRegion().isFlipX());
        assertFalse("the atlas' picture, which the set's movie snapshots show, stays",
                GdxGame.getInstance().getAssets().findRegion("Set", 1).isFlipX());
        // A second flip turns the set back before OK.
        tapActorOf(to, "img_fanzhuan");
        // OK: out of move mode, the set stays
        tapActorOf(to, "img_duihao");
        assertFalse(edit().isAreaEditing);
        assertFalse(to.isInEditing() || from.isInEditing());
        assertTrue(to.isbuilt());
        // again, and the bin: the set is recycled, the lot is free
        press(lot("MovieSetSlot2"), 1.2f);
        assertTrue(edit().isAreaEditing);
        tapActorOf(to, "btn_lajixiang");
        assertFalse(edit().isAreaEditing);
        assertFalse(to.isbuilt());
        assertEquals("0", host.pref("MovieSetSlot2"));
        assertEquals("2", host.pref("building1"));
        // the recycled set is back in the carousel, first, and builds free
        tapLot("MovieSetSlot18");
        assertNotNull(host.find("build"));
        assertNull(host.find("buy"));
        host.tap("build");
        host.runFor(1f);
        assertTrue(from.isbuilt());
        assertEquals(1, from.getSet().getNo());
        assertEquals("1", host.pref("MovieSetSlot18"));
        assertEquals("1", host.pref("building1"));
        assertEquals("20", host.pref("bucks"));
        assertEquals("70", host.pref("XP"));
        host.finish();
    }

    // ---- AreaTouchEvent: a tap by the lot's state; the camera ----

    @Test
    public void tapsFollowTheLotsStateAndGesturesMoveTheCamera() throws Exception {
        // a saved game: Street (set 1) shooting on lot 18 for 10 minutes, Office (set 2) done shooting on lot 1
        String script = new JSONArray(new String(Files.readAllBytes(Paths.get("src/main/assets/data/#Script")),
                StandardCharsets.UTF_8)).getJSONObject(0).toString();
        Map<String, String> save = new HashMap<>();
        save.put("allmovielist", "[{\"id\":1,\"name\":\"A\",\"state\":12,\"ScriptModel\":" + script + "},"
                + "{\"id\":2,\"name\":\"B\",\"state\":12,\"ScriptModel\":" + script + "}]");
        save.put("areaMovieSetSlot18", "{\"state\":3,\"movie\":1,\"stateMachine\":{\"state\":3,\"startTime\":"
                + System.currentTimeMillis() + ",\"filmTime\":600000,\"eventTime\":0}}");
        save.put("MovieSetSlot1", "2");
        save.put("building2", "1");
        save.put("areaMovieSetSlot1", "{\"state\":4,\"movie\":2,\"stateMachine\":{\"state\":4}}");
        start(4, 1000, 50, save);
        Area shooting = area("MovieSetSlot18"), done = area("MovieSetSlot1");
        assertEquals(StateMachine.FILMING, shooting.getHandler().getState());
        assertEquals(StateMachine.FINISH, done.getHandler().getState());
        // shooting: a tap shows the speed-up, a long press cannot lift it, a tap on the ground hides the speed-up
        tapLot("MovieSetSlot18");
        assertTrue(edit().isInSpeedUp());
        assertTrue(sounds.toString(), sounds.contains("fx_tap_building_ing"));
        press(lot("MovieSetSlot18"), 1.2f);
        assertFalse(edit().isAreaEditing);
        assertTrue(shooting.isbuilt());
        tapGround();
        assertFalse(edit().isInSpeedUp());
        // done: a tap collects the film (the set's collect XP) and the set is idle again
        sounds.clear();
        tapLot("MovieSetSlot1");
        assertTrue(sounds.toString(), sounds.contains("fx_tap_building"));
        // Level 4 starts at 120 XP; collecting adds the set's collect XP.
        assertEquals("" + (120 + done.getSet().getCollectXP()), host.pref("XP"));
        host.runFor(0.5f);
        assertEquals(StateMachine.IDLE, done.getHandler().getState());
        // idle: a tap marks the set, a second tap or a tap on the ground unmarks it
        tapLot("MovieSetSlot1");
        assertTrue(edit().isAreaTap);
        assertTrue(edit().inTapArea == done);
        tapLot("MovieSetSlot1");
        assertFalse(edit().isAreaTap);
        tapLot("MovieSetSlot1");
        assertTrue(edit().isAreaTap);
        tapGround();
        assertFalse(edit().isAreaTap);
        // an open building editor or land unlock: a tap on its lot or on empty ground closes it
        tapLot("MovieSetSlot2");
        assertTrue(edit().isAreaBuilding);
        // No drag here: the lot must still be in sight where it was, or the assert in lot fails.
        host.tapScreen(lot("MovieSetSlot2", false).x, lot("MovieSetSlot2", false).y);
        host.runFor(0.6f);
        assertFalse(edit().isAreaBuilding);
        tapLot("MovieSetSlot2");
        tapGround();
        assertFalse(edit().isAreaBuilding);
        assertNull(host.find("build"));
        tapLot("MovieSetSlot4");
        assertTrue(edit().isMoneyUnlock);
        host.tapScreen(lot("MovieSetSlot4", false).x, lot("MovieSetSlot4", false).y);
        host.runFor(0.6f);
        assertFalse(edit().isMoneyUnlock);
        tapLot("MovieSetSlot4");
        tapGround();
        assertFalse(edit().isMoneyUnlock);
        assertNull(host.find("buy_image"));
        assertNull(host.pref("MovieSetUnlockMovieSetSlot4"));
        assertEquals("50", host.pref("gems"));
        // lifting the idle set: only a blinking free lot takes it, not a built one nor one for sale
        press(lot("MovieSetSlot1"), 1.2f);
        assertTrue(edit().isAreaEditing);
        // Neither a built lot nor one for sale takes the lifted set, so edit mode stays on.
        tapLot("MovieSetSlot18");
        tapLot("MovieSetSlot4");
        assertTrue(done.isbuilt());
        assertEquals(1, shooting.getSet().getNo());
        assertFalse(area("MovieSetSlot4").isbuilt());
        assertTrue(edit().isAreaEditing);

        // the camera
        host.runFor(1f);
        OrthographicCamera cam = camera();
        float x0 = cam.position.x, y0 = cam.position.y, zoom = cam.zoom;
        Vector2 ground = emptyGround();
        // a drag pans by the finger's way (less the 20 px tap square) times the zoom, the map following the finger
        drag(ground.x, ground.y, ground.x - 100, ground.y - 60, 10, 0.3f);
        // The map follows the finger, so the camera moves the other way, scaled by zoom: at zoom 2
        // a 100 px drag moves it 200.
        assertEquals(x0 + 100 * zoom, cam.position.x, 12 * zoom);
        // Screen y grows downward and stage y upward, so a finger 60 px up the screen moves the
        // camera 60 * zoom down.
        assertEquals(y0 - 60 * zoom, cam.position.y, 12 * zoom);
        host.runFor(2f);
        // a quick flick: the camera goes on gliding after the finger is up, slows down and stops
        ground = emptyGround();
        // 120 px in three frames with no hold: the finger lifts still moving, so the pan goes on
        // as a fling.
        drag(ground.x, ground.y, ground.x + 120, ground.y, 3, 0);
        float afterUp = cam.position.x;
        host.runFor(0.3f);
        // Positive means the camera went on toward smaller x, the way the drag sent it.
        float glided = afterUp - cam.position.x;
        assertTrue("glides on: " + glided, glided > 5);
        host.runFor(2f);
        float stopped = cam.position.x;
        host.runFor(0.3f);
        // Still at rest to within 0.01 after another 0.3 s.
        assertEquals(stopped, cam.position.x, 0.01f);
        // pinch out far: zoom stays within SceneScaleMin..Max and springs back above min + 0.3
        pinch(400, 240, 60, 300, 8);
        assertTrue("pinch zoomed in: " + cam.zoom, cam.zoom < zoom);
        host.runFor(1f);
        // 1.3 and 2.6 are where the zoom settles after each pinch, given the game's SceneScaleMin
        // and SceneScaleMax.
        assertEquals(1.3f, cam.zoom, 0.01f);
        pinch(400, 240, 300, 20, 8);
        host.runFor(1f);
        assertEquals(2.6f, cam.zoom, 0.01f);
        // a long drag cannot leave the map (leftBottom .. rightTop)
        for (int i = 0; i < 4; i++) {
            ground = emptyGround();
            // Four 300 px drags that alternate up and down but always go right, so the camera is
            // pushed hard against one side of the map.
            drag(ground.x, ground.y, ground.x + 300, ground.y + 300 * (i % 2 == 0 ? 1 : -1), 6, 0.3f);
        }
        host.runFor(2.5f);
        // correctCamera gives the move still needed to be inside the map; a length near 0 means
        // the camera already is.
        Vector2 corrected = stage().touchManager.correctCamera();
        assertEquals(0, corrected.len(), 0.5f);
        host.finish();
    }

    // ---- helpers ----

    private void start(int lv, int bucks, int gems, Map<String, String> more) {
        Map<String, String> save = new HashMap<>();
        for (int i = 1; i <= 6; i++) save.put("Teach" + i, "true");
        // Indexed by level: lv must be 1 to 6, and each level starts with that level's XP.
        int[] xp = {0, 0, 10, 60, 120, 500, 800};
        save.put("LV", "" + lv);
        save.put("XP", "" + xp[lv]);
        save.put("bucks", "" + bucks);
        save.put("gems", "" + gems);
        // Added last, so a test's own entries override these.
        if (more != null) save.putAll(more);
        host = AndroidHost.startToOutdoor(save);
        // Only sounds already in SoundManager's map when the game has started are recorded.
        recordSounds();
    }

    private OutdoorWorkStage stage() {
        return OutdoorScreen.getInstance().getWorkStage();
    }

    private OrthographicCamera camera() {
        return (OrthographicCamera) stage().getCamera();
    }

    private AreaEditManger edit() {
        return stage().getEditManger();
    }

    private Area area(String lot) {
        return OutdoorData.getInstance().areas.get(lot);
    }

    /** Screen pixels (origin top-left) of the middle of a lot; first, as a player does, the map is dragged to bring
     * it into sight if it is off the screen or under the HUD. */
    private Vector2 lot(String lot) {
        return lot(lot, true);
    }

    private Vector2 lot(String lot, boolean drag) {
        for (int i = 0; ; i++) {
            Area a = area(lot);
            Vector2 s = stage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
            Stage ui = OutdoorScreen.getInstance().getUIstaSatge();
            Vector2 u = ui.screenToStageCoordinates(new Vector2(s));
            // The screen is 800 x 480; a point under any HUD actor does not count as in sight.
            if (s.x > 0 && s.x < 800 && s.y > 0 && s.y < 480 && ui.hit(u.x, u.y, true) == null) return s;
            // At most two drags; with drag false, one failed look fails at once.
            assertTrue(lot + " not brought into sight: " + s, drag && i < 2);
            Vector2 g = emptyGround();
            // Drags by the lot's offset from the screen centre (400, 240), so the lot ends up
            // there.
            drag(g.x, g.y, g.x + 400 - s.x, g.y + 240 - s.y, 10, 0.5f);
            host.runFor(1.5f);
        }
    }

    private void tapLot(String lot) {
        Vector2 s = lot(lot);
        host.tapScreen(s.x, s.y);
        host.runFor(0.4f);
    }

    /** A point of the screen where no UI and nothing on the map is hit. */
    private Vector2 emptyGround() {
        Stage ui = OutdoorScreen.getInstance().getUIstaSatge();
        // A 20 px grid from the top down, kept 60 px off each edge.
        for (int y = 420; y > 60; y -= 20) {
            for (int x = 60; x < 740; x += 20) {
                Vector2 u = ui.screenToStageCoordinates(new Vector2(x, y));
                Vector2 w = stage().screenToStageCoordinates(new Vector2(x, y));
                if (uiHit(ui.hit(u.x, u.y, true), u, x, y) == null && stage().hit(w.x, w.y, true) == null) return new Vector2(x, y);
            }
        }
        throw new AssertionError("no empty ground on screen");
    }

    /** The building carousel answers a hit where the finger last was (CircleScrollPane.hit): judge it at (x, y). */
    private static Actor uiHit(Actor hit, Vector2 stagePoint, float x, float y) {
        if (!(hit instanceof CircleScrollPane)) return hit;
        Group pane = (Group) hit;
        for (Actor child : pane.getChildren()) {
            Vector2 p = child.stageToLocalCoordinates(new Vector2(stagePoint));
            // A hit on the carousel counts only if a visible child is really under the point.
            if (child.isVisible() && child.hit(p.x, p.y, true) != null) return hit;
        }
        Rectangle area = ReflectionHelpers.getField(pane, "TouchArea");
        // TouchArea is compared with screen pixels.
        return area != null && area.contains(x, y) ? hit : null;
    }

    private void tapIcon(Actor icon) {
        assertTrue("icon in sight", icon.isVisible());
        Vector2 p = icon.getStage().stageToScreenCoordinates(icon.localToStageCoordinates(new Vector2(icon.getWidth() / 2, icon.getHeight() / 2)));
        host.tapScreen(p.x, p.y);
        host.runFor(1f);
    }

    /** A tap on the editing button of a lot (named by its picture). */
    private void tapActorOf(Area area, String picture) {
        Group ui = ReflectionHelpers.getField(area, "editingUI");
        assertNotNull(picture + " shown", ui);
        String[] pictures = {"img_duihao", "img_fanzhuan", "btn_lajixiang"};
        // The editing UI's children are in the order OK, flip, bin; an unknown name gives -1 and
        // the get fails.
        Actor button = ui.getChildren().get(java.util.Arrays.asList(pictures).indexOf(picture));
        Vector2 p = stage().stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
        host.tapScreen(p.x, p.y);
        host.runFor(0.5f);
    }

    private void tapGround() {
        Vector2 g = emptyGround();
        host.tapScreen(g.x, g.y);
        host.runFor(0.6f);
    }

    private View view() {
        return ((AndroidGraphics) host.activity.getGraphics()).getView();
    }

    /** Finger events with one or two pointers (screen pixels); the action's pointer index is given for 2 pointers. */
    private void touch(long down, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids match their index: 0 for the first finger, 1 for the second.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The same down time for every event of one gesture, so Android sees them as one.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view().dispatchTouchEvent(e);
        e.recycle();
        // One frame after each event, so the game sees each step of the gesture.
        host.frames(1);
    }

    /** A drag in screen pixels over some frames; the finger rests `hold` seconds before it lifts. */
    private void drag(float x0, float y0, float x1, float y1, int steps, float hold) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= steps; i++) {
            touch(down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        // A rest before the lift lets the drag's speed drop, so no fling follows; hold 0 gives a
        // flick.
        if (hold > 0) host.runFor(hold);
        touch(down, MotionEvent.ACTION_UP, x1, y1);
        host.frames(2);
    }

    /** A finger held still for some seconds (a long press). */
    private void press(Vector2 at, float seconds) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, at.x, at.y);
        host.runFor(seconds);
        touch(down, MotionEvent.ACTION_UP, at.x, at.y);
        host.frames(2);
    }

    /** Two fingers around a centre move from one distance apart to another. */
    private void pinch(float cx, float cy, float from, float to, int steps) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, cx - from / 2, cy);
        // The second finger's index 1 is shifted into the action, as Android expects for a second
        // pointer.
        touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - from / 2, cy, cx + from / 2, cy);
        for (int i = 1; i <= steps; i++) {
            float d = from + (to - from) * i / steps;
            touch(down, MotionEvent.ACTION_MOVE, cx - d / 2, cy, cx + d / 2, cy);
        }
        // The second finger lifts first, then the first, so the pinch ends as a real two-finger
        // gesture.
        touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - to / 2, cy, cx + to / 2, cy);
        touch(down, MotionEvent.ACTION_UP, cx - to / 2, cy);
        host.frames(2);
    }

    /** Every sound the game plays from now on is written down by name. */
    private void recordSounds() {
        // The static map's values are swapped in place, so the game plays the proxies.
        Map<String, Sound> map = ReflectionHelpers.getStaticField(SoundManager.class, "soundMap");
        for (Map.Entry<String, Sound> e : map.entrySet()) {
            String name = e.getKey();
            e.setValue((Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("play")) sounds.add(name);
                        Class<?> t = method.getReturnType();
                        // Each primitive return type gets a default, since null cannot be unboxed:
                        // long 1, float 0, boolean false; anything else gets null.
                        return t == long.class ? 1L : t == float.class ? 0f : t == boolean.class ? false : null;
                    }));
        }
    }

}
