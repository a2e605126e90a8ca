package com.dorrera.movie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.screen.LoadingScreen;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.screen.SpineScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android host for tests: runs MainActivity in Robolectric and does the display's part, which Robolectric lacks
 * (it never creates the GL surface). It calls AndroidGraphics.onSurfaceCreated, onSurfaceChanged(800x480) (the game's
 * create()) and one onDrawFrame per frame (render()) with a proxy GL10, as a phone's GL thread does; real time passes
 * between frames. Taps are MotionEvents dispatched to the GLSurfaceView; libGDX's AndroidInput queues them and the
 * next frame delivers them.
 */
public final class AndroidHost {
    /**
     * The surface size given to onSurfaceChanged; stage coordinates map 1:1 to screen pixels only
     * at this size, with HEIGHT used to flip y.
     */
    public static final int WIDTH = 800, HEIGHT = 480;
    /** Real time between two frames. */
    public static final long FRAME_MILLIS = 20;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final AndroidGraphics graphics;
    private final View view;
    private final GL10 gl;

    private AndroidHost(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.graphics = (AndroidGraphics) activity.getGraphics();
        this.view = graphics.getView();
        // This host is the GL thread: the framework's GLThread, which would wait forever for a surface yet run
        // queued events (AndroidGraphics.pause queues one) beside this host's frames, is ended.
        Object frameworkGlThread = ReflectionHelpers.getField(view, "mGLThread");
        // Null when the view never started a GL thread; then there is nothing to end.
        if (frameworkGlThread != null) {
            ReflectionHelpers.callInstanceMethod(frameworkGlThread, "requestExitAndWait");
        }
        // A GL10 that draws nothing. glGetString gets a parseable ES version, an empty extension
        // list and a fixed name for anything else; other calls answer false, 0 or null.
        this.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGetString")) {
                        int name = (Integer) args[0];
                        return name == GL10.GL_VERSION ? "OpenGL ES 2.0" : name == GL10.GL_EXTENSIONS ? "" : "Robolectric";
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    return null;
                });
    }

    /** MainActivity.onCreate/onStart/onResume, then the surface: the game's create() runs (the loading screen). */
    public static AndroidHost start() {
        // The phone's media player stand-in: Robolectric's MediaPlayer accepts any file as a 1 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup() runs onCreate, onStart, onPostCreate, onResume and makes the activity visible;
        // the surface still does not exist afterwards.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AndroidHost host = new AndroidHost(controller);
        // The order a real surface follows: created, then changed. The game's create() runs inside
        // onSurfaceChanged.
        host.graphics.onSurfaceCreated(host.gl, null);
        host.graphics.onSurfaceChanged(host.gl, WIDTH, HEIGHT);
        // The game turns logging off in create(); errors (e.g. a missing atlas region) should still be seen here.
        Gdx.app.setLogLevel(Application.LOG_ERROR);
        // Runs what create() posted to the main thread before the caller looks at anything.
        host.idleMainLooper();
        return host;
    }

    /** Starts and runs frames until the map (OutdoorScreen) shows: the 5 s loading screen passes in real time. */
    public static AndroidHost startToOutdoor() {
        AndroidHost host = start();
        // A 20 s bound, four times the loading screen's 5 s, so a slow machine still passes but a
        // stuck start fails with a description.
        if (!host.runUntil(() -> host.screen() instanceof OutdoorScreen, 20)) {
            throw new AssertionError("the start did not reach the outdoor screen: " + host.describe());
        }
        // A few more frames so the outdoor screen has drawn and its queued work has run.
        host.runFor(0.5f);
        return host;
    }

    /** A saved game (prefs "GdxGame", every value a string as Assets.storePref writes them), then the start. */
    public static AndroidHost startToOutdoor(Map<String, String> save) {
        // Written before start() so the game's create() reads them. commit() writes synchronously,
        // so the values are there when the activity is built.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("GdxGame", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : save.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
        return startToOutdoor();
    }

    // ---- frames ----

    /** One frame: what the GL thread does (onDrawFrame), then the main thread's queued messages. */
    public void frame() {
        graphics.onDrawFrame(gl);
        // The main looper runs after the frame, so anything the frame posted, such as the activity
        // finishing on exit, is seen by the check below.
        idleMainLooper();
        if (activity.isFinishing()) {
            throw new AssertionError("the game called Gdx.app.exit(): " + describe() + "\nlogged: " + loggedErrors());
        }
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            // The sleep comes before each frame, so each frame's delta is at least 20 ms of real
            // time.
            sleep(FRAME_MILLIS);
            frame();
        }
    }

    /** Runs frames for this many seconds of real time. */
    public void runFor(float seconds) {
        // do-while: at least one frame, even for 0 s. For example, runFor(0.5f) runs up to 25
        // frames at 20 ms, fewer when frames take longer.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            sleep(FRAME_MILLIS);
            frame();
        } while (System.nanoTime() < end);
    }

    /** Runs frames until the condition holds (checked after each frame) or the time is up; true if it held. */
    public boolean runUntil(BooleanSupplier condition, float maxSeconds) {
        long end = System.nanoTime() + (long) (maxSeconds * 1e9);
        // Checked before any frame: a condition that already holds returns true at once with no
        // frame run. Once time is up, a false condition returns false without another frame.
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            sleep(FRAME_MILLIS);
            frame();
        }
        return true;
    }

    private void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    // ---- touches ----

    /** A tap at 800x480 stage coordinates (origin bottom-left, as the UI stages use). */
    public void tap(float stageX, float stageY) {
        // Stage y counts from the bottom, screen y from the top. Stage (100, 400) becomes screen
        // (100, 80).
        tapScreen(stageX, HEIGHT - stageY);
    }

    /** A tap on the centre of the visible actor of this name, topmost stage first. */
    public void tap(String actorName) {
        Vector2 p = screenCentreOf(actorName);
        tapScreen(p.x, p.y);
    }

    /** A tap at screen pixels (origin top-left): finger down, a frame, finger up, a frame. */
    public void tapScreen(float x, float y) {
        // Down and up share one downTime, so Android treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        // A frame between down and up lets the game see the down on its own. The two frames after
        // up deliver the up and then give its effects a frame.
        frames(1);
        touch(MotionEvent.ACTION_UP, down, x, y);
        frames(2);
    }

    /** A drag between 800x480 stage coordinates (origin bottom-left) over some frames. */
    public void drag(float stageX0, float stageY0, float stageX1, float stageY1, int steps) {
        dragScreen(stageX0, HEIGHT - stageY0, stageX1, HEIGHT - stageY1, steps);
    }

    /** A drag in screen pixels (origin top-left) over some frames (the map pans, people are dragged). */
    public void dragScreen(float x0, float y0, float x1, float y1, int steps) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x0, y0);
        frames(1);
        for (int i = 1; i <= steps; i++) {
            // Linear steps ending exactly at (x1, y1). With steps = 4, the first move is a quarter
            // of the way. With steps 0 or less there is no move, only down and up.
            touch(MotionEvent.ACTION_MOVE, down, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, down, x1, y1);
        frames(2);
    }

    private void touch(int action, long downTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // ---- what the screen holds ----

    public GdxGame game() {
        return GdxGame.getInstance();
    }

    public Screen screen() {
        return GdxGame.getInstance().getScreen();
    }

    /**
     * Any other screen, or null, gives an empty list: find returns null and shows returns false.
     */
    public static List<Stage> stagesOf(Screen screen) {
        if (screen instanceof OutdoorScreen) return ((OutdoorScreen) screen).getStages();
        if (screen instanceof LoadingScreen) return ((LoadingScreen) screen).getStages();
        if (screen instanceof SpineScreen) return ((SpineScreen) screen).getStages();
        return new ArrayList<>();
    }

    /** The visible actor of this name on the current screen, topmost stage first; null if none. */
    public Actor find(String name) {
        List<Stage> stages = stagesOf(screen());
        // The last stage is drawn last, so it is searched first.
        for (int i = stages.size() - 1; i >= 0; i--) {
            Actor a = findVisible(stages.get(i).getRoot(), name);
            if (a != null) return a;
        }
        return null;
    }

    private static Actor findVisible(Group group, String name) {
        if (!group.isVisible()) return null;
        // begin()/end() iterate a snapshot, so children added or removed meanwhile do not disturb
        // the loop. end() runs in finally so the snapshot is always released.
        Actor[] children = group.getChildren().begin();
        try {
            // Uses size, not the snapshot's length, which can be larger. Children are walked
            // last-to-first, that is topmost first.
            for (int i = group.getChildren().size - 1; i >= 0; i--) {
                Actor child = children[i];
                if (!child.isVisible()) continue;
                // A matching group wins over its own children. An invisible child's subtree is
                // skipped entirely.
                if (name.equals(child.getName())) return child;
                if (child instanceof Group) {
                    Actor found = findVisible((Group) child, name);
                    if (found != null) return found;
                }
            }
        } finally {
            group.getChildren().end();
        }
        return null;
    }

    /** Screen pixels (origin top-left) of the centre of the named actor. */
    public Vector2 screenCentreOf(String name) {
        Actor actor = find(name);
        if (actor == null) {
            throw new AssertionError("no visible actor named " + name + " on " + describe());
        }
        return screenCentreOf(actor);
    }

    /** Screen pixels (origin top-left) of the centre of this actor. */
    public static Vector2 screenCentreOf(Actor actor) {
        // Local centre to stage coordinates, then through the stage's viewport to screen pixels
        // with the origin top-left.
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(p);
    }

    public String labelText(String name) {
        Actor a = find(name);
        // Null both when no visible actor has the name and when it is not a Label.
        return a instanceof Label ? ((Label) a).getText().toString() : null;
    }

    // ---- prefs ----

    /** The game's saved prefs (libGDX Preferences "GdxGame", SharedPreferences on Android). */
    public Preferences prefs() {
        // The same name startToOutdoor(save) writes to, so seeded values and the game's values are
        // one store.
        return Gdx.app.getPreferences("GdxGame");
    }

    public String pref(String key) {
        // Null, not an empty string, when the key is missing.
        return prefs().getString(key, null);
    }

    // ---- lifecycle with a GL thread ----

    /**
     * Activity pause (or finish and destroy): AndroidGraphics waits for the GL thread to run the game's pause() (and
     * dispose()), so while the activity call runs, a thread of this host draws the frames it waits for, one at a time
     * as a phone's GL thread does.
     */
    public void pause() {
        withGlThread(controller::pause);
    }

    public void resume() {
        controller.resume();
        // Frames after resume so the game's resume, which the GL side runs, takes effect before
        // the caller checks.
        frames(2);
    }

    /** Ends the app as Android does when the activity finishes: pause, dispose (the game resets its singletons). */
    public void finish() {
        // isFinishing() has to be true when pause runs: libGDX's AndroidApplication then destroys
        // the graphics, which runs dispose(), not only pause().
        activity.finish();
        withGlThread(() -> controller.pause().stop().destroy());
    }

    private void withGlThread(Runnable lifecycle) {
        // Not an interrupt: the game's code on this thread may take it (a wait that catches InterruptedException), and
        // the thread would outlive the call and run a later pause or dispose while the next start goes on.
        AtomicBoolean done = new AtomicBoolean();
        // Polls every 5 ms and draws only while AndroidGraphics' pause or destroy flag is set, the
        // frames the activity call waits for. At most one frame runs at a time.
        Thread glThread = new Thread(() -> {
            while (!done.get()) {
                if (flag("pause") || flag("destroy")) {
                    graphics.onDrawFrame(gl);
                }
                sleep(5);
            }
        }, "GLThread stand-in");
        // Daemon, so a thread still blocked in a frame never keeps the test JVM alive.
        glThread.setDaemon(true);
        glThread.start();
        try {
            lifecycle.run();
        } finally {
            done.set(true);
            try {
                glThread.join();    // the frame it runs (the game's dispose) ends first
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs what the lifecycle posted to the main thread.
        idleMainLooper();
    }

    private boolean flag(String name) {
        try {
            // Reads AndroidGraphics' private fields by name. A missing field fails the test with
            // IllegalStateException.
            Field f = AndroidGraphics.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(graphics);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The distinct errors the game logged (Gdx.app.error, e.g. an atlas region that is missing), "tag: message". */
    public List<String> loggedErrors() {
        // Keeps each distinct error once, in the order first logged.
        Set<String> errors = new LinkedHashSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // ERROR and ASSERT, the levels at or above Log.ERROR.
            if (item.type >= Log.ERROR) {
                errors.add(item.tag + ": " + item.msg);
            }
        }
        return new ArrayList<>(errors);
    }

    // ---- what the screen shows, as text ----

    public String describe() {
        StringBuilder sb = new StringBuilder();
        Screen screen = screen();
        sb.append("screen: ").append(screen == null ? "none" : screen.getClass().getSimpleName());
        if (screen instanceof OutdoorScreen) {
            sb.append("\nHUD: bucks=").append(labelText("#bucks"))
                    .append(" gems=").append(labelText("#gems"))
                    .append(" level=").append(labelText("lv"))
                    .append(" xp=").append(labelText("#allxp"));
            sb.append("\nprefs: bucks=").append(pref("bucks")).append(" gems=").append(pref("gems"))
                    .append(" LV=").append(pref("LV")).append(" XP=").append(pref("XP"));
            // Caught so describe(), used in failure messages, never throws itself.
            try {
                List<Char> workers = game().getStudioModel().getAllWorker();
                sb.append("\nstudio: ").append(workers.size()).append(" worker(s)");
                for (Char c : workers) {
                    sb.append(" [").append(c.getName()).append(", ").append(c.getCharType()).append("]");
                }
            } catch (RuntimeException e) {
                sb.append("\nstudio: ").append(e);
            }
            Stage work = OutdoorScreen.getInstance().getWorkStage();
            sb.append("\nmap: ").append(work.getActors().size).append(" actors on the map stage");
            sb.append("\ntutorial: ").append(tutorialStep());
        }
        return sb.toString();
    }

    /** The tutorial's current step as "level L, step N TYPE text/target", or "none". */
    public String tutorialStep() {
        // A null step means no tutorial is running. A missing field throws IllegalStateException.
        Object step = field(TeachGroup.getInstance(), "currentStep");
        if (step == null) return "none";
        Object text = field(step, "dialogText");
        Object target = field(step, "tapBtnName");
        StringBuilder sb = new StringBuilder();
        sb.append("level ").append(field(TeachGroup.getInstance(), "teachId"))
                .append(", step ").append(field(step, "No"))
                .append(' ').append(field(step, "type"));
        if (text != null) sb.append(" \"").append(text).append('"');
        if (target != null) sb.append(" on ").append(target);
        sb.append(" (waits for ").append(field(step, "waitNext")).append(')');
        return sb.toString();
    }

    /** Whether a visible label anywhere on the screen shows this text. */
    public boolean shows(String text) {
        for (Stage s : stagesOf(screen())) {
            if (shows(s.getRoot(), text)) return true;
        }
        return false;
    }

    private static boolean shows(Group g, String text) {
        if (!g.isVisible()) return false;
        for (Actor a : g.getChildren()) {
            // A substring match: "51" also matches a label showing "5100".
            if (a instanceof Label && a.isVisible() && ((Label) a).getText().toString().contains(text)) return true;
            if (a instanceof Group && shows((Group) a, text)) return true;
        }
        return false;
    }

    /** A field of the game's object by reflection, looked up in its class and superclasses. */
    static Object field(Object o, String name) {
        // The most derived class is searched first, so a field hidden by a subclass is the one
        // returned.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Thrown only after the whole superclass chain, up to Object, has been searched.
        throw new IllegalStateException("no field " + name + " in " + o.getClass());
    }
}
