/*
 * Builds the studio staff popup: a scrolling list of current and incoming staff, a three-tier hire
 * dialog, and a fire confirmation. initShow rebuilds everything from StudioModel. Hire and fire
 * actions go through StudioGroup and spend currency through OutdoorData, then call initShow again
 * so the list matches the model. While attached, the popup, the hire dialog and the staff list can
 * only be removed when TeachGroup allows it. Several buttons are registered with TeachGroup by
 * name and signal it when used.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.Avatar;
import com.dorrera.movie.actor.GreyImage;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.ProgressBar;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SoundClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 招募员工界面
 */
public class HiringPop extends Group {
    /**
     * Owning studio group: it takes hire and fire requests and supplies the People object whose
     * state each staff row shows.
     */
    private final StudioGroup studio;
    /**
     * Rebuilt for every fire request and kept so back() can close whichever dialog is open.
     */
    private FireDialog fireDialog;
    /**
     * Holds one Avatar per Char so a rebuilt list reuses it; adding it to a new row detaches it
     * from the old one, as libGDX Group.addActor does.
     */
    private HashMap<Char, Avatar> mapAvatar = new HashMap<>();
    /**
     * This field has the same name as the Assets class, so every unqualified Assets call in this
     * file goes through this instance.
     */
    private Assets Assets;
    private StudioModel studioModel;

    /**
     * Both children are built once per popup and reused; initShow only refreshes their contents.
     */
    private final HiringPop.AllStaff allStaff;
    private final HiringPop.HireDialog hireDialog;

    /**
     * Reads the assets and the studio model from the game singleton before building the children,
     * because both children use them.
     */
    public HiringPop(StudioGroup studio) {
        this.studio = studio;
        Assets = GdxGame.getInstance().getAssets();
        studioModel = GdxGame.getInstance().getStudioModel();
        allStaff = new HiringPop.AllStaff();
        hireDialog = new HiringPop.HireDialog();
    }

    /**
     * Removes every child, including an open fire or hire dialog, and then shows only the staff
     * list; the hire dialog is refreshed but stays detached until the hire-new row is tapped.
     */
    public void initShow() {
        clearChildren();
        addActor(allStaff);
        hireDialog.initShow();
        allStaff.initShow();
    }

    /**
     * While attached, removal is refused unless TeachGroup allows it, so a tutorial step can keep
     * the popup on screen; false means it stayed.
     */
    @Override
    public boolean remove() {
        if (hasParent() && !TeachGroup.getInstance().allowRemove(this))
            return false;

        return super.remove();
    }

    /**
     * A new dialog is made for each request because its contents depend on the chosen Char.
     */
    private void showFireDialog(Char model) {
        fireDialog = new FireDialog(model);
        addActor(fireDialog);
    }

    /**
     * Handles a back press by closing the hire dialog first, otherwise the fire dialog; false
     * means neither was open, so the caller handles back itself.
     */
    public boolean back() {
        if (hireDialog != null && hireDialog.hasParent()) {
            hireDialog.remove();
        } else if (fireDialog != null && fireDialog.hasParent()) {
            fireDialog.remove();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Detaches through Group.remove directly, skipping the tutorial check in the override.
     */
    public void forceRemove() {
        super.remove();
    }

    /**
     * Refreshes the hire tiers so their lock state, price and time follow the new level.
     */
    public void levelUp() {
        if (hireDialog != null) {
            hireDialog.initShow();
        }
    }

    /**
     * Confirmation overlay for firing one staff member, showing the name, avatar and up to four
     * attributes.
     */
    class FireDialog extends Group {
        private final Image[] actorAtrIcons;
        private final Label[] actorAtrLabel;

        FireDialog(final Char c) {

            // The backdrop is dimmed to 65% alpha, and tapping it cancels the dialog.
            final Image bg = Assets.showBg();
            bg.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    remove();
                }
            });
            addActor(bg);
            bg.getColor().a = 0.65f;

            Image imbg = Assets.showNinePatch("bg_juben_fuchuang", 186, 126, 440, 233);
            // The empty listener makes the panel consume touches, so taps on it do not reach the
            // backdrop and close the dialog.
            imbg.addListener(new ClickListener());
            addActor(imbg);

            Label lbTitle = Assets.showLabel("A", 1, 400, 296, 0.66f);
            lbTitle.setText("Are you sure to fire " + c.getName());
            addActor(lbTitle);

            //属性
            Image imAtrBg = Assets.showNinePatch("bg_cloth_shuxing", 300, 237, 242, 38);
            imAtrBg.addListener(new ClickListener());
            addActor(imAtrBg);

            //初始化属性界面
            actorAtrIcons = new Image[4];
            actorAtrLabel = new Label[4];

            for (int i = 0; i < actorAtrIcons.length; i++) {
                actorAtrIcons[i] = Assets.showImage("btn_Script_" + (i + 1),
                        imAtrBg.getX() + 20 + i * 50, imAtrBg.getY() + 8);
                actorAtrLabel[i] = Assets.showLabel("99", actorAtrIcons[i].getX() + 27, actorAtrIcons[i].getY() - 8, 0.5f);
                addActor(actorAtrIcons[i]);
                addActor(actorAtrLabel[i]);
            }
            // Scans attribute ids 1 to 6 and fills the slots in order with non-zero values,
            // stopping after four. For example, if only ids 2 and 5 are non-zero, slot 0 shows
            // icon 2, slot 1 shows icon 5, and slots 2 and 3 keep their placeholders.
            int index = 0;
            for (int i = 1; i < 7; i++) {
                int attr = c.getAtr(i);
                if (attr != 0) {
                    Assets.setAtlasDrawableAndSize(actorAtrIcons[index], "btn_Script_" + i);
                    actorAtrLabel[index].setText("" + attr);
                    index++;
                    if (index == 4) {
                        break;
                    }
                }

            }

            //头像
            Avatar avatar = new Avatar(c);
            avatar.setHeadXY(257, 231);
            avatar.setScale(0.8f);
            addActor(avatar);

            //按钮
            Image btnYes = Assets.showImage("btn_hire_yes", 227, 150);
            addActor(btnYes);
            btnYes.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // FireDialog has no initShow, so this calls HiringPop.initShow; its
                    // clearChildren removes this dialog and rebuilds the list without the fired
                    // person.
                    studio.firePeople(c);
                    initShow();
                }
            });
            Image btnNo = Assets.showImage("btn_hire_no", 429, 150);
            addActor(btnNo);
            btnNo.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    remove();
                }
            });
        }
    }

    /**
     * Lets the player pick one of three hire tiers (0 rookie, 1 professional, 2 movie star) and
     * pay for it. currentIndex is the chosen tier, or -1 for none. initShow does not reset it, so
     * a choice survives reopening the dialog.
     */
    private class HireDialog extends Group {
        private int currentIndex = -1;
        /**
         * Both arrays are indexed by tier, matching hireBlocks and the index passed to
         * StudioModel.
         */
        String[] iconNames = {"img_hire_rookie", "img_hire_professional", "img_hire_movie star"};
        String[] desc = {"ROOKIE", "PROFESSIONAL", "MOVIE STAR"};

        private final HireDialog.HireBlock[] hireBlocks = new HireDialog.HireBlock[3];

        public HireDialog() {
            //背景
            Image bg = Assets.showBg();
            bg.addListener(new ClickListener());
            addActor(bg);

            //界面
            Image imBg = Assets.showNinePatch("bg_studiomarket_di", 88, 41, 628, 403);
            imBg.addListener(new ClickListener());
            addActor(imBg);

            //标题
            Image imBand = Assets.showImage("bg_hire_hirenew");
            imBand.setPosition(imBg.getX(), imBg.getY() + imBg.getHeight() - imBand.getHeight());
            addActor(imBand);

            //关闭按钮
            Image imClose = Assets.showImage("btn_close");
            imClose.setPosition(imBg.getX() + imBg.getWidth() - imClose.getWidth(),
                    imBg.getY() + imBg.getHeight() - imClose.getHeight());
            imClose.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    remove();
                }
            });
            addActor(imClose);

            for (int i = 0; i < hireBlocks.length; i++) {
                HireDialog.HireBlock hireBlock = new HireDialog.HireBlock(i);
                // Blocks are placed 194 apart starting at x 130, giving x values of 130, 324 and
                // 518.
                hireBlock.setPosition(i * 194 + 130, 146);
                hireBlocks[i] = hireBlock;
                addActor(hireBlock);
            }

            Image button = Assets.showImage("btn_hire_star", 323, 62);
            addActor(button);
            TeachGroup.getInstance().registerActor("BtnStartHiring", button);
            button.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // With no tier chosen, every block shakes as a hint instead of hiring.
                    if (currentIndex == -1) {
                        for (int i = 0; i < 3; i++) {
                            hireBlocks[i].shake();
                        }
                    } else {
                        // The wallet is checked before hiring, and the cost is taken only after
                        // hireNewActor runs; StudioModel decides per tier whether gems or bucks
                        // are spent.
                        boolean isGemBuy = studioModel.isGemHire(currentIndex);
                        int price = studioModel.getHirePrice(currentIndex);
                        if (OutdoorScreen.getInstance().getUIstaSatge().checkWallet(isGemBuy, price, FlurryEnum.MoneyCostType.Hire)) {
                            studio.hireNewActor(currentIndex);
                            GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Execute, GdxGame.FlurryKey.type,
                                    FlurryEnum.Action.Hire.toString());

                            // Maps the tier index to the analytics label: 0 gives rookie, 1 gives
                            // pro, 2 gives star.
                            String type = "rookie";
                            if (currentIndex == 1) {
                                type = "pro";
                            } else if (currentIndex == 2) {
                                type = "star";
                            }
                            GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.StarHiring, GdxGame.FlurryKey.type, type);
                            if (isGemBuy) {
                                OutdoorData.getInstance().costGem(price, FlurryEnum.MoneyCostType.Hire);
                            } else {
                                OutdoorData.getInstance().costBuck(price, FlurryEnum.MoneyCostType.Hire);
                            }
                            // The tutorial is signalled before the popup is detached and rebuilt.
                            TeachGroup.getInstance().signal("BtnStartHiring");
                            // Detaches the whole popup through Group.remove, bypassing the
                            // tutorial check. Outside the tutorial, initShow then rebuilds the
                            // contents ready for the next time the popup is shown.
                            HiringPop.super.remove();
                            if (TeachGroup.getInstance().isTeaching())
                                HiringPop.this.remove();
                            else
                                HiringPop.this.initShow();
                        }
                    }
                }
            });
        }

        public void initShow() {
            for (int i = 0; i < 3; i++) {
                hireBlocks[i].initShow();
            }
        }

        /**
         * Same tutorial gate as the popup, so the close button and back() can be refused during a
         * tutorial step.
         */
        @Override
        public boolean remove() {
            if (hasParent() && !TeachGroup.getInstance().allowRemove(this))
                return false;

            return super.remove();
        }

        /**
         * One tier card; order fixes which StudioModel hire entry it shows.
         */
        class HireBlock extends Group {
            private final int order;
            private final Image choseBox;
            private final Image imSelect;
            private final Label lbDesc;
            private final Label lbMoney;
            private final Label lbTime;
            private final Image icon;
            private final Image imLock;
            private final Image money;
            private final Image img_juben_time;
            private final Label lbUnlocks;

            public HireBlock(final int index) {
                order = index;
                Image image = Assets.showImage("btn_hire_ditu");
                addActor(image);
                setSize(image.getWidth(), image.getHeight());
                // A centred origin makes the 0.97 press scale shrink the card around its middle.
                setOrigin(getWidth() / 2, getHeight() / 2);
                if (index == 0) {
                    TeachGroup.getInstance().registerActor("BtnRookie", this);
                }
                // Touches are disabled on the check box so taps reach the card image underneath.
                choseBox = Assets.showImage("bg_hire_xuanze");
                choseBox.setTouchable(Touchable.disabled);
                choseBox.setPosition(image.getX() + image.getWidth() - choseBox.getWidth(),
                        image.getY() + image.getHeight() - choseBox.getHeight());

                // The tick shows only while this tier is selected: select adds it and unSelect
                // removes it.
                imSelect = Assets.showImage("bg_gou", choseBox.getX(), choseBox.getY());

                lbDesc = Assets.showLightLabel("", 1, image.getX() + image.getWidth() / 2, image.getY() + 90, 0.55f);
                lbDesc.setText(desc[index]);
                int hirePrice = studioModel.getHirePrice(index);
                // A price of 0 is shown as "free".
                lbMoney = Assets.showLabel(hirePrice == 0 ? "free" : "" + hirePrice, image.getX() + 75, image.getY() + 40, 0.5f);
                lbTime = Assets.showLabel(studioModel.getHireTimeMin(index) + "M", image.getX() + 75, image.getY() + 5, 0.5f);
                icon = Assets.showImage(iconNames[index], image.getX() + 12, image.getY() + 110);
                imLock = Assets.showImage("img_hire_lock");
                imLock.setPosition(image.getX() + (image.getWidth() - imLock.getWidth()) / 2, 55);
                // Tier 2 starts with the gem icon and the others with bucks; initShow then sets
                // the icon from isGemHire.
                money = Assets.showImage(index == 2 ? "img_zhuanshi" : "img_bucksxiao", image.getX() + 26, image.getY() + 43);
                addActor(money);
                money.setTouchable(Touchable.disabled);
                img_juben_time = Assets.showImage("img_juben_time", image.getX() + 30, image.getY() + 13);
                addActor(img_juben_time);
                img_juben_time.setTouchable(Touchable.disabled);
                // Unlock text for tiers 1 and 2, built once; initShow adds it only when the card
                // is locked.
                lbUnlocks = Assets.showLabel("UNLOCK AT Lv." + (int) GameConfig.globalValue("ProStarUnlockLevel"), 5, 25, 0.5f);

                icon.setTouchable(Touchable.disabled);
                // Choosing a tier is handled on the card image; the listener on the whole group
                // below only gives press feedback.
                image.addListener(new HireDialog.TypeListener(index));
                addActor(lbDesc);
                addActor(lbMoney);
                addActor(lbTime);
                addActor(icon);

                addActor(choseBox);

                addListener(new SoundClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Shrinks the card on press and restores it on release.
                        setScale(0.97f);
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        setScale(1f);
                        super.touchUp(event, x, y, pointer, button);
                    }
                });
            }

            /**
             * The rotations sum to zero (20 − 40 + 40 − 40 + 20) over 0.8 seconds, so the box
             * wiggles and ends level. Clearing the actions and zeroing the angle first keeps
             * repeated taps from leaving it tilted.
             */
            public void shake() {
                choseBox.clearActions();
                choseBox.setRotation(0);
                choseBox.addAction(Actions.sequence(
                        Actions.rotateBy(20, 0.1f, Interpolation.swing),
                        Actions.rotateBy(-40, 0.2f, Interpolation.swing),
                        Actions.rotateBy(40, 0.2f, Interpolation.swing),
                        Actions.rotateBy(-40, 0.2f, Interpolation.swing),
                        Actions.rotateBy(20, 0.1f, Interpolation.swing)
                ));
            }

            /**
             * Re-reads price, currency and time from StudioModel, then shows the card either
             * unlocked or locked.
             */
            public void initShow() {

                int hirePrice = studioModel.getHirePrice(order);
                boolean isGemBuy = studioModel.isGemHire(order);
                float time = studioModel.getHireTimeMin(order);
                lbTime.setText(time + "M");
                lbMoney.setText(hirePrice == 0 ? "free" : "" + hirePrice);
                Assets.setAtlasDrawableAndSize(money, isGemBuy ? "img_zhuanshi" : "img_bucksxiao");

                // Tier 0 is always open; the higher tiers need the player level to reach
                // ProStarUnlockLevel.
                if (order == 0 || (Assets.getLV() >= GameConfig.globalValue("ProStarUnlockLevel"))) {
                    addActor(lbDesc);
                    addActor(lbMoney);
                    addActor(lbTime);
                    addActor(money);
                    addActor(img_juben_time);
                    lbUnlocks.remove();
                    imLock.remove();
                    // The lock image and text were removed just before this loop, so only the
                    // visible card parts are reset to white.
                    for (Actor actor : getChildren()) {
                        actor.setColor(Color.WHITE);
                    }
                } else {
                    lbDesc.remove();
                    lbMoney.remove();
                    lbTime.remove();
                    money.remove();
                    img_juben_time.remove();
                    // The lock image and text are added after the darkening loop, so they keep
                    // their own colour while the rest of the card turns dark grey.
                    for (Actor actor : getChildren()) {
                        actor.setColor(Color.DARK_GRAY);
                    }
                    addActor(lbUnlocks);
                    addActor(imLock);
                }
            }

            public void unSelect() {
                imSelect.remove();
            }

            public void select() {
                addActor(imSelect);
            }
        }

        /**
         * Selects a tier when its card image is tapped.
         */
        class TypeListener extends SoundClickListener {
            int index;

            TypeListener(int i) {
                index = i;
            }

            @Override
            public void clicked(InputEvent event, float xx, float yy) {
                // Below the unlock level only tier 0 can be chosen; taps on locked tiers do
                // nothing.
                if (Assets.getLV() < GameConfig.globalValue("ProStarUnlockLevel")) {
                    if (index > 0) {
                        return;
                    }
                }
                // Unselects the previous tier so that only one tick shows at a time.
                if (currentIndex != -1) {
                    hireBlocks[currentIndex].unSelect();
                }
                currentIndex = index;
                hireBlocks[currentIndex].select();

                if (index == 0) {
                    TeachGroup.getInstance().signal("BtnRookie");
                }
            }

        }
    }

    /**
     * One row of the staff list. Built with null, it is the hire-new button. Built with someone
     * still arriving, it is a progress row with a speed-up button. Otherwise it is a staff row
     * with job, attributes, status and a fire button.
     */
    public class Item extends Group {
        private Image hireNew;
        private Char model;
        private ProgressBar progress;
        private Label lbTime;
        private Label lbPrice;
        private Image[] actorAtrIcons;
        private Label[] actorAtrLabel;
        private Label lbStatus;
        private GreyImage button;

        public Item(Char c) {
            if (c == null) {
                // The null case builds the hire-new row; getBg exposes its image so it can be
                // registered with the tutorial.
                hireNew = Assets.showNinePatch("btn_hire_new", 0, 0, 613, 82);
                setSize(hireNew.getWidth(), hireNew.getHeight());
                setOrigin(getWidth() / 2, getHeight() / 2);
                hireNew.addListener(new SoundClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        clearActions();
                        // Attaches the shared hire dialog over the list and refreshes its tiers.
                        HiringPop.this.addActor(hireDialog);
                        hireDialog.initShow();
                        TeachGroup.getInstance().signal("BtnHire");
                    }
                });
                Image im = Assets.showImage("img_hire_zhao", 120, 5);
                im.setTouchable(Touchable.disabled);
                im.setY((getHeight() - im.getHeight()) / 2);
                Label label = Assets.showLabel("", 1, getWidth() / 2, 45, 0.7f);
                label.setText("HIRE NEW STAFF");
                label.setColor(Color.BLACK);

                addActor(hireNew);
                addActor(label);
                addActor(im);

            } else {
                model = c;

                Image bg = Assets.showNinePatch("bg_eventlog2", 0, 0, 613, 78);
                setSize(bg.getWidth(), bg.getHeight());
                addActor(bg);

                // An arriving person shows a placeholder icon and a timer row; act fills in the
                // bar, the time and the price every frame.
                if (model.isComming()) {
                    Image imIcon = Assets.showImage("img_hire_weizhi", 15, 15);
                    addActor(imIcon);

                    Image imHiring = Assets.showImage("bg_hire_hire", 262, 49);
                    addActor(imHiring);

                    Label lbType = Assets.showLabel("?????", 70, 20, 0.6f);
                    addActor(lbType);

                    progress = new ProgressBar(Assets.findRegion("bg_hire_time"));
                    progress.setPosition(154, 25);
                    Image imProgressBg = Assets.showNinePatch("bg_hire_time2", progress.getX() - 2, progress.getY() - 2, 299, 24);
                    addActor(imProgressBg);
                    addActor(progress);

                    Image imClock = Assets.showImage("img_event_time", 251, 27);
                    addActor(imClock);
                    // Scaling to 0.5 from a bottom-left origin keeps the clock anchored at its set
                    // position.
                    imClock.setOrigin(0, 0);
                    imClock.setScale(0.5f);

                    lbTime = Assets.showLightLabel("00:00:00", 276, 13, 0.4f);
                    addActor(lbTime);

                    Image btnSpeed = Assets.showImage("btn_hire_jiasu", 485, 17);
                    TeachGroup.getInstance().registerActor("BtnHireSpeedUp", btnSpeed);

                    addActor(btnSpeed);
                    btnSpeed.addListener(new SoundClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // 检查宝石是否足够
                            if (OutdoorScreen.getInstance().getUIstaSatge().checkWallet(true, model.getSpeedGem(), FlurryEnum.MoneyCostType.SpeedHire)) {
                                // Gems are spent only after the wallet check passes, and then the
                                // arrival completes at once.
                                OutdoorData.getInstance().costGem(model.getSpeedGem(), FlurryEnum.MoneyCostType.SpeedHire);
                                model.finishComming();
                                // Item has no initShow, so this rebuilds the whole list through
                                // HiringPop.initShow.
                                initShow();
                                // Converts the seconds left, read after finishComming, to whole
                                // minutes and adds one unless the result is zero; for example, 130
                                // s gives 2, then 3.
                                int min = model.getTimeLeft() / 60;
                                if (min == 0) {
                                    min = 0;
                                } else {
                                    min = min + 1;
                                }
                                GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.GemSpeedUp,
                                        GdxGame.FlurryKey.type, "hire",
                                        GdxGame.FlurryKey.timeLeft, "" + min);
                            }
                        }

                    });

                    // The "9" is only initial text; act overwrites it with the current speed-up
                    // gem cost.
                    lbPrice = Assets.showLabel("9", 1, 552, 25, 0.6f);
                    addActor(lbPrice);
                    lbPrice.setColor(Color.BLACK);
                } else {
                    Label lbName = Assets.showLabel(c.getName(), 67, 45, 0.5f);
                    lbName.setColor(new Color(Color.WHITE));
                    lbName.getColor().a = 0.5f;
                    // The job label starts from the job type's text and may be overridden below
                    // based on state and sex.
                    String descrption = c.getJobType().getDescrption();
                    People pp = studio.getPeople(c);
                    // A person in the IdleWait job whose People state is Working is labelled Actor
                    // or Actress by sex.
                    if (c.getJobType() == BenchModel.BenchName.IdleWait && pp.getState().equals("Working")) {
                        if (c.getSex().equals("Female")) {
                            descrption = "Actress";
                        } else {
                            descrption = "Actor";
                        }
                    }
                    // Women in the Actors or ShootWait job are labelled Actress.
                    if ((c.getJobType() == BenchModel.BenchName.Actors ||
                            c.getJobType() == BenchModel.BenchName.ShootWait) &&
                            c.getSex().equals("Female")) {
                        descrption = "Actress";
                    }

                    Label lbJob = Assets.showLightLabel(descrption, 67, 15, 0.45f);


                    addActor(lbJob);
                    addActor(lbName);
                    //属性
                    Image imAtrBg = Assets.showNinePatch("bg_cloth_shuxing", 158, 19, 242, 38);
                    imAtrBg.addListener(new ClickListener());
                    addActor(imAtrBg);

                    //初始化属性界面
                    actorAtrIcons = new Image[4];
                    actorAtrLabel = new Label[4];

                    for (int i = 0; i < actorAtrIcons.length; i++) {
                        actorAtrIcons[i] = Assets.showImage("btn_Script_" + (i + 1),
                                imAtrBg.getX() + 20 + i * 50, imAtrBg.getY() + 8);
                        actorAtrLabel[i] = Assets.showLabel("99", actorAtrIcons[i].getX() + 27, actorAtrIcons[i].getY() - 8, 0.5f);
                        addActor(actorAtrIcons[i]);
                        addActor(actorAtrLabel[i]);
                    }
                    Avatar avatar;
                    // Reuses the cached Avatar for this Char; addActor below moves it into this
                    // row.
                    if (mapAvatar.get(c) == null) {
                        avatar = new Avatar(c);
                        mapAvatar.put(c, avatar);
                    } else {
                        avatar = mapAvatar.get(c);
                    }

                    avatar.setHeadXY(20, 10);
                    avatar.setScale(0.8f);
                    addActor(avatar);

                    People p = studio.getPeople(c);
                    //状态
                    lbStatus = Assets.showLightLabel("", 1, imAtrBg.getX() + imAtrBg.getWidth() + 30, imAtrBg.getY() + 20, 0.55f);
                    lbStatus.setText(p.getState());
                    addActor(lbStatus);

                    //按钮
                    button = Assets.showGreyImage("btn_hire_fire", 494, 14);
                    // Staff whose state is Working cannot be fired: the button is greyed out and
                    // its listeners are dropped.
                    if (p.getState().equals("Working")) {
                        button.setGrey(true);
                        button.clearListeners();
                    } else {
                        button.setGrey(false);
                        button.addListener(new SoundClickListener() {
                            @Override
                            public void clicked(InputEvent event, float xx, float yy) {
                                // Fire taps are ignored while the tutorial overlay is attached.
                                if (TeachGroup.getInstance().hasParent()) {
                                    return;
                                }
                                showFireDialog(model);
                            }
                        });
                    }
                    addActor(button);
                    // Same attribute fill as in FireDialog: non-zero ids 1 to 6, at most four
                    // slots.
                    int index = 0;
                    for (int i = 1; i < 7; i++) {
                        int attr = c.getAtr(i);
                        if (attr != 0) {
                            Assets.setAtlasDrawableAndSize(actorAtrIcons[index], "btn_Script_" + i);
                            actorAtrLabel[index].setText("" + attr);
                            index++;
                            if (index == 4) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns the hire-new image; for staff and arriving rows it is null.
         */
        public Actor getBg() {
            return hireNew;
        }

        /**
         * Only rows for someone still arriving update their progress, remaining time and speed-up
         * price, once per frame.
         */
        @Override
        public void act(float delta) {
            if (model != null && model.isComming()) {
                progress.setPercent(model.getPercent());
                lbTime.setText(Assets.getTimeString(model.getTimeLeft()));
                lbPrice.setText("" + model.getSpeedGem());
            }
            super.act(delta);
        }
    }

    /**
     * 拥有的员工列表
     */
    private class AllStaff extends Group {
        /**
         * Full-screen backdrop; it also receives the touches the tutorial does not allow.
         */
        private final Image bg;
        private final Image imRen;
        private final Group allItemGroup;
        private final ScrollPane itemPane;
        private final Label lbRen;

        public AllStaff() {
            Assets = GdxGame.getInstance().getAssets();
            bg = Assets.showBg();
            bg.addListener(new ClickListener());
            addActor(bg);

            //界面
            Image imBg = Assets.showNinePatch("bg_studiomarket_di", 70, 34, 660, 412);
            addActor(imBg);
            imBg.addListener(new ClickListener());

            //标题
            Image imBand = Assets.showImage("bg_hire_staff");
            imBand.setPosition(imBg.getX(), imBg.getY() + imBg.getHeight() - imBand.getHeight());
            addActor(imBand);

            //人员
            imRen = Assets.showImage("img_hire_zhao", imBand.getX() + imBand.getWidth() + 15, imBand.getY() - 1.5f);
            addActor(imRen);

            lbRen = Assets.showLightLabel("99/99", imRen.getX() + imRen.getWidth() + 15, imRen.getY(), 0.45f);
            addActor(lbRen);

            //关闭按钮
            Image imClose = Assets.showImage("btn_close");
            imClose.setPosition(imBg.getX() + imBg.getWidth() - imClose.getWidth(),
                    imBg.getY() + imBg.getHeight() - imClose.getHeight());
            imClose.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    HiringPop.this.remove();
                }
            });
            addActor(imClose);
            // The scrolled content group; initShow recomputes its height and the pane's bounds.
            allItemGroup = new Group();
            allItemGroup.setSize(613, 316);
            itemPane = new ScrollPane(allItemGroup);
            itemPane.setBounds(97, 60, 613, 316);
            addActor(itemPane);
        }

        /**
         * Any hit the tutorial disallows is redirected to the backdrop, whose empty listener
         * consumes it.
         */
        @Override
        public Actor hit(float x, float y, boolean touchable) {
            Actor hit = super.hit(x, y, touchable);
            if (!TeachGroup.getInstance().allowClick(hit))
                hit = bg;

            return hit;
        }

        /**
         * Rebuilds the rows in order: arriving staff first, then current staff sorted by job type.
         * The first sorted worker is then moved to the top, and the hire-new row goes second when
         * there is room.
         */
        public void initShow() {
            allItemGroup.clearChildren();
            int limit = studioModel.getWorkeSumLimitation();

            ArrayList<Char> list1 = studioModel.getAllWorker();
            ArrayList<Char> list2 = studioModel.getComingList();
            LinkedList<Item> workingList = new LinkedList<Item>();
            LinkedList<Item> itemCommingList = new LinkedList<Item>();
            //在岗员工
            Item item;
            for (int i = 0; i < list1.size(); i++) {
                item = new Item(list1.get(i));
                workingList.add(item);
            }
            //招募中的员工
            for (int i = 0; i < list2.size(); i++) {
                item = new Item(list2.get(i));
                itemCommingList.add(item);
            }

            // Sorts by job-type ordinal, ascending; Collections.sort is stable, so people with the
            // same job keep the model's order.
            Collections.sort(workingList, new Comparator<Item>() {
                @Override
                public int compare(Item o1, Item o2) {
                    return o1.model.getJobType().ordinal() - o2.model.getJobType().ordinal();
                }
            });

            //人员放到一起
            itemCommingList.addAll(workingList);

            //找到导演放头上
            item = workingList.get(0);
            itemCommingList.remove(item);
            itemCommingList.add(0, item);

            //雇佣按钮
            if (!studioModel.isWorkFull()) {
                // The hire row is inserted at position 1, right after the top worker, and
                // registered with the tutorial as BtnHire.
                Item itemEmpty = new Item(null);
                TeachGroup.getInstance().registerActor("BtnHire", itemEmpty.getBg());
                itemCommingList.add(1, itemEmpty);
            }

            // Rows are 95 apart and laid out top down; with 4 rows, the y values are 285, 190, 95
            // and 0.
            for (int i = 0; i < itemCommingList.size(); i++) {
                item = itemCommingList.get(i);
                item.setY((itemCommingList.size() - i - 1) * 95);
                allItemGroup.addActor(item);
            }
            allItemGroup.setHeight(itemCommingList.size() * 95);
            // A short list shrinks the pane and moves it up so its top stays at 376 (60 + 316);
            // for example, 2 rows give height 190 at y 186. Longer lists fill the 316-high area
            // and scroll.
            if (allItemGroup.getHeight() < 316) {
                itemPane.setY(376 - allItemGroup.getHeight());
                itemPane.setHeight(allItemGroup.getHeight());
            } else {
                itemPane.setY(60);
                itemPane.setHeight(316);
            }

            itemPane.layout();
            // Counts current and arriving staff against the limit; for example, 5 current plus 1
            // arriving with a limit of 8 shows "6/8".
            lbRen.setText(list1.size() + list2.size() + "/" + limit);
        }

        /**
         * Same tutorial gate as HiringPop.remove, applied to the staff list itself.
         */
        @Override
        public boolean remove() {
            if (hasParent() && !TeachGroup.getInstance().allowRemove(this))
                return false;

            return super.remove();
        }
    }
}
