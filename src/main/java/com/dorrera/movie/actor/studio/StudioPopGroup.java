/*
 * Holds the studio's pop-up panels: five bench panels (hiring, script, actors, edit, market), a
 * movie player, a queue of new-worker dialogs and a "waiting area full" dialog, all built once in
 * the constructor and shown by adding them as children. showBenchPop opens the panel for a bench
 * type when the tutorial allows it, logs a view event, plays a sound and signals the tutorial.
 * New-worker dialogs are queued in newWorkerDialogList and shown one at a time: closing one drops
 * it from the list and shows the next. back() closes one open element in a fixed priority order.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.SoundClickListener;

import java.util.ArrayList;
import java.util.Iterator;

public class StudioPopGroup extends Group {
    private final StudioGroup studio;
    public final HiringPop hiringGroup;
    public final ScriptPop scriptGroup;
    public final ActorsPop actorsGroup;
    public final EditPop editGroup;
    public final MarketPop marketGroup;
    public final MoviePlayerGroup moviePlayer;
    public final ArrayList<NewWorkerDialog> newWorkerDialogList;
    private Assets assets;
    public final WaitFullDialog waitFullDialog;
    /**
     * Holds just the five bench panels, in the order back() tries them; the movie player and
     * dialogs are handled separately.
     */
    private ArrayList<Group> popGrops;

    public StudioPopGroup(StudioGroup studio) {
        this.studio = studio;
        assets = GdxGame.getInstance().getAssets();
        hiringGroup = new HiringPop(studio);
        scriptGroup = new ScriptPop(studio);
        actorsGroup = new ActorsPop(studio);
        editGroup = new EditPop(studio);
        marketGroup = new MarketPop();
        moviePlayer = new MoviePlayerGroup(studio);
        newWorkerDialogList = new ArrayList<>();
        waitFullDialog = new WaitFullDialog();

        popGrops = new ArrayList<>();
        popGrops.add(hiringGroup);
        popGrops.add(scriptGroup);
        popGrops.add(actorsGroup);
        popGrops.add(editGroup);
        popGrops.add(marketGroup);
    }

    public void showBenchPop(BenchModel.BenchName jobType, People people) {
        // When the tutorial does not allow this bench's pop-up, nothing is shown, played or
        // logged.
        if (TeachGroup.getInstance().allowShowPop(jobType)) {
            switch (jobType) {
                // Only the Script case uses the person; the others accept null, as the full-area
                // dialog passes for Actors.
                case Actors:
                    addActor(actorsGroup);
                    actorsGroup.initShow();
                    GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Focus
                            , GdxGame.FlurryKey.type, FlurryEnum.View.DIYActor.toString());
                    break;
                case Script:
                    addActor(scriptGroup);
                    SoundManager.playing("fx_script_ui");
                    // The camera moves to the person, and the returned Unit goes to the script
                    // panel; this case plays its own sound and signals the tutorial itself, then
                    // returns before the shared sound and signal below.
                    OutdoorWorkStage.Unit tmp = OutdoorScreen.getInstance().getWorkStage().moveCameraWithAction(people);
                    scriptGroup.initShow(people, tmp);
                    TeachGroup.getInstance().signal("BENCH_POP_SHOW_" + jobType.toString());
                    GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Focus
                            , GdxGame.FlurryKey.type, FlurryEnum.View.ScriptWriter.toString());
                    return;
                case Director:
                    addActor(hiringGroup);
                    hiringGroup.initShow();
                    GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Focus
                            , GdxGame.FlurryKey.type, FlurryEnum.View.Hire.toString());
                    break;
                case Edit:
                    addActor(editGroup);
                    editGroup.initShow();
                    GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Focus
                            , GdxGame.FlurryKey.type, FlurryEnum.View.Edit.toString());
                    break;
                case Market:
                    addActor(marketGroup);
                    // The market panel has no initShow; opening it only clears its money rain.
                    marketGroup.clearMoneyRain();
                    GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Focus
                            , GdxGame.FlurryKey.type, FlurryEnum.View.Market.toString());
                    break;
                default:
                    // Bench types without a panel return here with no sound or tutorial signal.
                    return;
            }
            SoundManager.playing("fx_panel_popout");
            TeachGroup.getInstance().signal("BENCH_POP_SHOW_" + jobType.toString());
        }
    }

    public void playMovie(Movie movie) {
        // The movie is loaded into the player before the player is attached.
        moviePlayer.playMovie(movie);
        addActor(moviePlayer);
    }

    public void refresh() {
        // The script and hiring panels are not refreshed here.
        actorsGroup.refresh();
        editGroup.refresh();
        marketGroup.refresh();
    }

    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    public void refreshLevel() {
        actorsGroup.refreshUnlockLevel();
        editGroup.refreshUnlockLevel();
        hiringGroup.levelUp();
    }

    public void showNewWorkerDialog(Char newChar) {
        // Each call builds a fresh dialog and appends it, so hires arriving together queue up in
        // order.
        NewWorkerDialog newWorkerDialog = new NewWorkerDialog();
        newWorkerDialog.initShow(newChar);
        newWorkerDialogList.add(newWorkerDialog);
        checkNewWorkerList();
    }

    private void checkNewWorkerList() {
        // An open hiring panel is closed first so the new-worker dialog replaces it.
        if (hiringGroup.hasParent()) {
            hiringGroup.forceRemove();
        }
        // Only the head of the queue is shown, and only once; later dialogs wait until the head
        // removes itself and calls back in here. All views on the UI stage close and the
        // tutorial's "NewHireShow" signal is sent delayed.
        if (newWorkerDialogList.size() >= 1) {
            NewWorkerDialog newWorkerDialog = newWorkerDialogList.get(0);
            if (!newWorkerDialog.hasParent()) {
                addActor(newWorkerDialog);
                OutdoorScreen.getInstance().getUIstaSatge().closeAllView();
                TeachGroup.getInstance().signalDelay("NewHireShow");
            }
        }
    }

    public Group getPop(BenchModel.BenchName benchName) {
        Group pop;
        switch (benchName) {
            case Actors:
                pop = actorsGroup;
                break;
            case Script:
                pop = scriptGroup;
                break;
            case Director:
                pop = this.hiringGroup;
                break;
            case Edit:
                pop = editGroup;
                break;
            case Market:
                pop = marketGroup;
                break;
            default:
                // Bench names without a panel, such as ShootWait, give null.
                pop = null;
        }
        return pop;
    }

    public boolean back() {
        // An attached movie player or full-area dialog consumes the back action without being
        // removed; the hiring and actors panels' own back() run only if neither is attached, and a
        // true from either also ends the search.
        if (moviePlayer.hasParent() || waitFullDialog.hasParent() || hiringGroup.back() || actorsGroup.back()) return true;
        for (NewWorkerDialog ac : newWorkerDialogList) {
            if (ac != null && ac.hasParent()) {
                // Returning right after remove(), which also edits the list, keeps the loop from
                // going on over a changed list; remove() also brings up the next queued dialog.
                ac.remove();
                return true;
            }
        }

        for (Group g : popGrops) {
            // The first attached bench panel in popGrops order is closed; false means nothing was
            // handled.
            if (g != null && g.hasParent()) {
                g.remove();
                return true;
            }
        }
        return false;
    }

    public void showFullDialog() {
        addActor(waitFullDialog);
    }

    class NewWorkerDialog extends Group {
        private final Label lbName, lbType;
        private final Label lbDesc;
        private final Image[] actorAtrIcons;
        private final Label[] actorAtrLabel;
        private final Image bg = assets.showBg();
        private People people;

        public NewWorkerDialog() {
            bg.setOrigin(bg.getWidth() / 2, bg.getHeight()/2);
            bg.addListener(new ClickListener());
            addActor(bg);
            // The dialog takes the background's initial size, and the centered origin makes the
            // scale-in in initShow grow from the middle.
            setSize(bg.getWidth(), bg.getHeight());
            setOrigin(getWidth() / 2, getHeight()/2);

            Image imBg = assets.showNinePatch("bg_newhire_di", 155, 49, 486, 357);
            imBg.addListener(new ClickListener());
            addActor(imBg);

            Image imBand = assets.showImage("bg_newhire_title");
            imBand.setPosition(imBg.getX(), imBg.getY() + imBg.getHeight() - imBand.getHeight());
            addActor(imBand);
            imBand.setTouchable(Touchable.disabled);

            Image imClose = assets.showImage("btn_close");
            // The close button sits in the panel's top-right corner; it removes the dialog but
            // leaves the preview person as a child.
            imClose.setPosition(imBg.getX() + imBg.getWidth() - imClose.getWidth(), imBg.getY() + imBg.getHeight() - imClose.getHeight());
            imClose.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    remove();
                }
            });
            addActor(imClose);

            Image bg2 = assets.showNinePatch("bg_hire_time2", 184, 105, 427, 239);
            bg2.addListener(new ClickListener());
            addActor(bg2);

            Image btnOk = assets.showImage("btn_event2_ok");
            // The OK button is centered on the lower edge of the inner panel, half overlapping it.
            btnOk.setPosition(bg2.getX() + bg2.getWidth()/2 - btnOk.getWidth()/2, bg2.getY() - btnOk.getHeight()/2);
            addActor(btnOk);
            TeachGroup.getInstance().registerActor("BtnNewHireOK", btnOk);
            // OK removes the dialog and then the preview person, if any.
            btnOk.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    remove();
                    if (people != null)
                        people.remove();
                }
            });

            lbName = assets.showLabel("Name", 323, 300, .65f);
            lbName.setColor(new Color(Color.WHITE));
            lbName.getColor().a = 0.5f;
            lbType = assets.showLightLabel("?????", 323, lbName.getY() - 30, .55f);
            lbDesc = assets.showLabel("kdkdjdhdhdhdhdhdjdhjdjddfdfas", 323, lbType.getY() - 50, .5f);
            addActor(lbDesc);
            addActor(lbName);
            addActor(lbType);
            lbDesc.setColor(new Color(Color.WHITE));
            lbDesc.setWidth(280);
            lbDesc.setWrap(true);

            Image imAtrBg = assets.showNinePatch("bg_cloth_shuxing", 315, 145, 242, 38);
            imAtrBg.addListener(new ClickListener());
            addActor(imAtrBg);
            // Four attribute slots; initShow fills them from the character's nonzero attributes.
            actorAtrIcons = new Image[4];
            actorAtrLabel = new Label[4];
            for (int i = 0; i < actorAtrIcons.length; i++) {
                actorAtrIcons[i] = assets.showImage("btn_Script_" + (i + 1), imAtrBg.getX() + 20 + i * 50, imAtrBg.getY() + 8);
                actorAtrLabel[i] = assets.showLabel("99", actorAtrIcons[i].getX() + 27, actorAtrIcons[i].getY() - 8, .5f);

                addActor(actorAtrIcons[i]);
                addActor(actorAtrLabel[i]);
                actorAtrIcons[i].setTouchable(Touchable.disabled);
            }
        }

        @Override
        public boolean remove() {
            // The bookkeeping runs only while attached, so a second remove() does not signal the
            // tutorial or advance the queue again. The dialog leaves the list before
            // checkNewWorkerList runs, so the next queued one becomes the head.
            if (hasParent()) {
                TeachGroup.getInstance().signal("BtnNewHireOK");
                hiringGroup.remove();
                newWorkerDialogList.remove(this);
                checkNewWorkerList();
            }
            return super.remove();
        }

        void initShow(Char newChar) {
            // Any previous preview person is detached before a new one is made.
            if (people != null) {
                people.remove();
            }

            people = new People(newChar);
            people.setTowards(ConstValue.Towards.DOWN_RIGHT);
            people.setPosition(240, 139);
            // The preview person has its listeners cleared, is set not to act and ignores touches,
            // so it only displays the character.
            people.clearListeners();
            people.setDontAct(true);
            people.setTouchable(Touchable.disabled);
            addActor(people);

            lbName.setText(newChar.getName());
            lbType.setText(newChar.getCharType());
            lbDesc.setText(newChar.getDescription());
            // Attributes 1 to 6 are scanned and zeros skipped, filling at most four slots in
            // order; e.g. values 0,5,0,3 for the first four put icon 2 with "5" in slot 0 and icon
            // 4 with "3" in slot 1. Slots left unfilled keep what the constructor set.
            int index = 0;
            for (int i = 1; i < 7; i++) {
                int attr = newChar.getAtr(i);
                if (attr == 0) continue;
                assets.setAtlasDrawableAndSize(actorAtrIcons[index], "btn_Script_" + i);
                actorAtrLabel[index].setText(attr + "");
                index++;
                if (index == 4) break;
            }
            // The background grows to 1024 square and is centered on the dialog's original size.
            bg.setSize(1024, 1024);
            bg.setPosition((getWidth() - bg.getWidth()) / 2, (getHeight() - bg.getHeight()) / 2);
            // The dialog starts at 80% scale and grows to full size over 0.3 seconds.
            setScale(0.8f);
            addAction(Actions.scaleTo(1f, 1f, 0.3f));
        }
    }

    class WaitFullDialog extends Group {
        public WaitFullDialog() {
            Image bg = assets.showBg();
            bg.addListener(new ClickListener());
            addActor(bg);

            Image imBg = assets.showNinePatch("bg_event2", 165, 56, 470, 365);
            imBg.addListener(new ClickListener());
            addActor(imBg);

            Image imBand = assets.showImage("bg_waiting_title");
            imBand.setPosition(imBg.getX(), imBg.getY() + imBg.getHeight() - imBand.getHeight() - 7);
            addActor(imBand);

            Image imClose = assets.showImage("btn_close");
            imClose.setPosition(imBg.getX() + imBg.getWidth() - imClose.getWidth(), imBg.getY() + imBg.getHeight() - imClose.getHeight());
            imClose.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Closing reopens the actors panel, which the tutorial may still block.
                    remove();
                    showBenchPop(BenchModel.BenchName.Actors, null);
                }
            });
            addActor(imClose);

            Label lbTitle = assets.showLabel("No vacant space in the waiting area!", 244, 150, .5f);
            lbTitle.setColor(Color.BLACK);
            addActor(lbTitle);

            Image image = assets.showImage("bg_waiting_tu", 303, 180);
            addActor(image);

            Image btnOk = assets.showImage("btn_waiting_check", 307, 74);
            addActor(btnOk);
            btnOk.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // OK moves the camera, without zoom, to the corner of the ShootWait bench's
                    // area and closes the dialog.
                    BenchModel bench = GdxGame.getInstance().getStudioModel().getBench(BenchModel.BenchName.ShootWait);
                    Rectangle rect = bench.areaCoveredRect;
                    Vector2 pos = CoordinateTransfer.logicToStudioStage((int) rect.x, (int) rect.y);
                    OutdoorScreen.getInstance().getWorkStage().moveCamera(pos);
                    remove();
                }
            });
        }
    }
}
