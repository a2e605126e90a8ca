package com.dorrera.movie.movieEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.desktop.DesktopLauncher;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.screen.SpineScreen;
import com.dorrera.movie.tools.GameConfig;
import com.esotericsoftware.spine.Skeleton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the desktop start alone offers (the clip editor, the debug keys), through DesktopLauncher in a real LWJGL3
 * window (needs a display: .ci/run uses xvfb-run): keys and taps go to the game's input processor as the window's
 * callbacks hand them on.
 */
public class ClipEditorTest {
    private static final String CLIP = "editorTestClip";
    /** Where the editor exports (the author's Windows folder: one file name here). */
    private static final File SAVED = new File(MovieFileIo.path + CLIP);

    @BeforeClass
    public static void startDesktop() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("movie-home").toString());
        Thread app = new Thread(() -> DesktopLauncher.main(new String[0]), "desktop start");
        app.setDaemon(true);
        app.start();
        long end = System.currentTimeMillis() + 90000;
        while (Gdx.app == null || !onGdx(() -> GdxGame.getInstance().isInit)) {
            assertTrue("the desktop start did not reach the map", System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }

    @AfterClass
    public static void cleanUp() {
        SAVED.delete();
        new File("target/test-classes/data/" + CLIP).delete();
    }

    @Test
    public void editorMakesAClipThatSavesReloadsAndPlays() throws Exception {
        key(Input.Keys.A);
        assertTrue(onGdx(() -> GdxGame.getInstance().getScreen() instanceof SpineScreen));
        SpineStage stage = onGdx(() -> (SpineStage) ((SpineScreen) GdxGame.getInstance().getScreen()).getStages().get(0));

        key(Input.Keys.N);                       // NEW: the set's timeline
        tap(108 + 10, 237 + 10);                 // "+": an actor and its timeline
        assertEquals(2, timeLines(stage).size());
        People added = (People) timeLines(stage).get(1).actor;   // #Char's Char_6, in her own hair
        assertEquals(GameConfig.getDiyFromId(GameConfig.getCharFromConfig(6).getHair()).getPicName(), onGdx(() ->
                ((Skeleton) ReflectionHelpers.getField(added, "frontSkeleton")).findSlot("hair").getAttachment().getName()));
        tap(111, 215);                           // the actor's timeline at frame 0 selects it
        tapAnimation(stage, "all_sit");          // the palette
        tap(690, 250);                           // facing DOWN_LEFT
        key(Input.Keys.K);                       // key frame 0
        tap(110 + 340, 215);                     // frame 60
        tapAnimation(stage, "all_nap");
        tap(690, 300);                           // facing UP_LEFT
        key(Input.Keys.K);                       // key frame 60

        saveAs("");                              // an empty name is refused
        assertFalse(SAVED.exists());
        saveAs(CLIP);
        waitFor(SAVED::exists);
        JSONObject clip = new JSONObject(new String(Files.readAllBytes(SAVED.toPath()), "UTF-8"));
        assertEquals(2, clip.getJSONArray("TimeLines").length());
        assertFalse(clip.getJSONArray("TimeLines").getJSONObject(0).getBoolean("isPeople"));
        List<Frame> saved = timeLines(stage).get(1).getFrameList();
        assertEquals(2, saved.size());
        assertEquals("all_nap", saved.get(1).getAnimation());
        assertEquals("UP_LEFT", saved.get(1).getToward());

        // The clip goes into the game's data (here: the classpath), is read back and plays the same frames.
        File data = new File("target/test-classes/data/" + CLIP);
        data.getParentFile().mkdirs();
        Files.copy(SAVED.toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        key(Input.Keys.N);
        onGdx(() -> { MovieFileIo.importFile(CLIP, stage); return null; });
        List<TimeLine> lines = timeLines(stage);
        TimeLine reloaded = lines.get(lines.size() - 1);
        List<Frame> frames = reloaded.getFrameList();
        assertEquals(saved.size(), frames.size());
        for (int i = 0; i < frames.size(); i++) {
            assertEquals(saved.get(i).getFrameIndex(), frames.get(i).getFrameIndex());
            assertEquals(saved.get(i).getAnimation(), frames.get(i).getAnimation());
            assertEquals(saved.get(i).getToward(), frames.get(i).getToward());
        }
        People actor = (People) reloaded.actor;
        key(Input.Keys.P);                       // Play
        assertEquals("all_sit", onGdx(actor::getBodyAnimation));
        waitFor(() -> onGdx(() -> "all_nap".equals(actor.getBodyAnimation())));
        assertEquals("UP_LEFT", onGdx(() -> actor.getToward().toString()));

        key(Input.Keys.Q);                       // back to the map
        assertTrue(onGdx(() -> GdxGame.getInstance().getScreen() instanceof OutdoorScreen));
    }

    @Test
    public void debugKeysHideAndShowTheHudAndTheWheelZooms() throws Exception {
        key(Input.Keys.Q);
        Stage hud = onGdx(() -> OutdoorScreen.getInstance().getStages().get(1));
        Stage map = onGdx(() -> OutdoorScreen.getInstance().getStages().get(0));
        Actor bucks = onGdx(() -> hud.getRoot().findActor("#bucks"));
        key(Input.Keys.C);
        assertFalse(onGdx(bucks::ascendantsVisible));
        key(Input.Keys.O);
        assertTrue(onGdx(bucks::ascendantsVisible));
        float zoom = onGdx(() -> ((OrthographicCamera) map.getCamera()).zoom);
        onGdx(() -> Gdx.input.getInputProcessor().scrolled(0, 3));
        assertNotEquals(zoom, onGdx(() -> ((OrthographicCamera) map.getCamera()).zoom), 0.001f);
    }

    private static void saveAs(String name) throws Exception {
        tap(510, 455);                           // SAVE: the name is asked in a dialog
        JOptionPane pane = null;
        for (long end = System.currentTimeMillis() + 10000; pane == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) pane = find(w, JOptionPane.class);
            }
        }
        final JOptionPane dialog = pane;
        SwingUtilities.invokeAndWait(() -> { dialog.setInputValue(name); dialog.setValue(JOptionPane.OK_OPTION); });
        Thread.sleep(500);
        onGdx(() -> null);
    }

    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tapAnimation(SpineStage stage, String animation) throws Exception {
        Actor block = onGdx(() -> {
            for (Actor a : allActors(stage.getRoot())) {
                if (a instanceof Label && animation.contentEquals(((Label) a).getText())) return a.getParent();
            }
            return null;
        });
        float[] xy = onGdx(() -> {
            com.badlogic.gdx.math.Vector2 v = block.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(20, 20));
            return new float[] {v.x, v.y};
        });
        tap(xy[0], xy[1]);
    }

    private static List<TimeLine> timeLines(SpineStage stage) throws Exception {
        return onGdx(() -> {
            List<TimeLine> lines = new ArrayList<>();
            for (Actor a : stage.getActors()) {
                if (a instanceof TimeLine) lines.add((TimeLine) a);
            }
            return lines;
        });
    }

    private static List<Actor> allActors(Group group) {
        List<Actor> all = new ArrayList<>();
        for (Actor a : group.getChildren()) {
            all.add(a);
            if (a instanceof Group) all.addAll(allActors((Group) a));
        }
        return all;
    }

    /** A tap at 800x480 stage coordinates (origin bottom-left), as the window hands it to the game. */
    private static void tap(float x, float y) throws Exception {
        onGdx(() -> Gdx.input.getInputProcessor().touchDown((int) x, (int) (480 - y), 0, Input.Buttons.LEFT));
        onGdx(() -> Gdx.input.getInputProcessor().touchUp((int) x, (int) (480 - y), 0, Input.Buttons.LEFT));
    }

    private static void key(int keycode) throws Exception {
        onGdx(() -> Gdx.input.getInputProcessor().keyDown(keycode));
        onGdx(() -> Gdx.input.getInputProcessor().keyUp(keycode));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(100)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** Runs on the game's render thread between two frames, as input and timers do. */
    private static <T> T onGdx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Gdx.app.postRunnable(task);
        return task.get(30, TimeUnit.SECONDS);
    }
}
