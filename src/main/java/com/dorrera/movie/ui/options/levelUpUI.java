/*
 * Builds and plays the level-up popup for the player's current level. The constructor loads the
 * "levelUP" layout and collects one icon for each script, movie set, clothing item, device and
 * money reward tied to that level. It credits the money rewards straight away. in() then hides the
 * layout's pieces and brings them back through one timed action sequence, which ends with a scroll
 * through the icon grid and a reward display. close() passes on to the rating popup at level 4 and
 * to the tutorial at any other level.
 */
package com.dorrera.movie.ui.options;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.cocos.CreateTools;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.model.config.DIY;
import com.dorrera.movie.model.config.Edit;
import com.dorrera.movie.model.config.MovieSet;
import com.dorrera.movie.model.config.PlayerXP;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.ScrollPaneMoveAction;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

import java.util.ArrayList;
import java.util.Set;

public class levelUpUI extends BaseView {

    /**
     * This pane is created only when there are four or more icons, so each use of it in in()
     * checks for null first.
     */
    private ScrollPane pane;

    /**
     * Holds the reward icons in the order init() built them. It is filled during construction, and
     * in() reads it to hide the icons, animate them and time the scroll.
     */
    ArrayList<Actor> iconList = new ArrayList<Actor>();

    protected Assets assets = GdxGame.getInstance().getAssets();

    Group levelUpGroup;

    public levelUpUI() {
        levelUpGroup = CreatGroup.creatGroup("levelUP");
        addActor(levelUpGroup);
        Actor ok = levelUpGroup.findActor("ok");

        TouchEventTools.button(ok, new TouchEvent() {
            @Override
            public void click() {
                close();
            }

        });

        Label lv = (Label) levelUpGroup.findActor("level");
        lv.setText("LEVEL " + assets.getLV());

        // init() must run here, before in() can be called, because in() reads iconList to decide
        // whether to scroll and for how long.
        init();
        addGrayBg();
    }

    @Override
    public void close() {

        // Reaching level 4 opens the rating popup instead of the tutorial. rateUI itself calls
        // showTeach when it comes in, so the tutorial still follows.
        if (assets.getLV() == 4) {
            OutdoorScreen.getInstance().getUIstaSatge().showPopups(new rateUI());
        } else {
            OutdoorScreen.getInstance().getUIstaSatge().showTeach();
        }
        super.close();
    }

    @Override
    public void show(Stage mother) {
        super.show(mother);
        SoundManager.playing("fx_level_up");
    }

    @Override
    public void in() {

        GdxGame.getInstance().closeFeatrueView();
        // Every piece the sequence reveals is hidden first so the animation starts from an empty
        // popup. The layout must contain bg, l1 to l7, s1 to s7, titlebg, ok, label and level, or
        // the calls on them fail.
        final Group bg = (Group) levelUpGroup.findActor("bg");
        bg.setVisible(false);

        final ArrayList<Actor> lightList = new ArrayList<Actor>(7);
        // The loop runs i from 1 to 7 to match the actor names l1..l7, and the star loop below
        // does the same for s1..s7.
        int i = 1;
        for (; i < 8; i++) {
            Image lightImage = (Image) levelUpGroup.findActor("l" + i);
            lightImage.setVisible(false);
            lightList.add(lightImage);
        }

        final ArrayList<Actor> starList = new ArrayList<Actor>(7);
        for (i = 1; i < 8; i++) {
            Image starImage = (Image) levelUpGroup.findActor("s" + i);
            starImage.setVisible(false);
            starList.add(starImage);
        }

        for (i = 0; i < iconList.size(); i++) {
            iconList.get(i).setVisible(false);
        }

        final Group titlebg = (Group) levelUpGroup.findActor("titlebg");

        final Image ok = (Image) levelUpGroup.findActor("ok");
        ok.setVisible(false);

        final Label label = (Label) levelUpGroup.findActor("label");
        label.setVisible(false);

        final Label level = (Label) levelUpGroup.findActor("level");
        level.setVisible(false);

        // Run actions fire instantly and don't wait for the effects they start, so only the
        // explicit delays space the steps out. The order is: title effect, 0.3 s, lights and
        // background, 0.8 s, then stars, labels and icons together.
        SequenceAction actions = Actions.sequence();
        actions.addAction(Actions.run(new Runnable() {

            @Override
            public void run() {
                TouchEventTools.effect9(titlebg);
            }
        }));

        actions.addAction(Actions.delay(0.3f));

        actions.addAction(Actions.run(new Runnable() {

            @Override
            public void run() {
                TouchEventTools.effect10(lightList);
                bg.setVisible(true);
                TouchEventTools.effect12(bg);
            }
        }));

        actions.addAction(Actions.delay(0.8f));

        actions.addAction(Actions.run(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < starList.size(); i++) {
                    Actor starActor = starList.get(i);
                    starActor.setVisible(true);
                    TouchEventTools.effect18(starActor, i);
                }
            }
        }));

        actions.addAction(Actions.run(new Runnable() {

            @Override
            public void run() {
                label.setVisible(true);
                level.setVisible(true);
                TouchEventTools.effect14(level);
            }
        }));

        actions.addAction(Actions.run(new Runnable() {

            @Override
            public void run() {
                label.setVisible(true);
                level.setVisible(true);
                TouchEventTools.effect14(level);
            }
        }));

        actions.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                TouchEventTools.effect15(iconList);
            }
        }));

        actions.addAction(Actions.delay(0.5f));

        // This uses integer division. Five icons give layer 1 and six give 2, so each full row of
        // three adds 0.5 s to the downward scroll and 0.3 s to the return. Three icons also give
        // layer 1 and no pane, so the later delays still run.
        final int layer = iconList.size() / 3;
        // This matches the condition under which initIcons created the pane, which is four or more
        // icons.
        if (iconList.size() > 3) {
            actions.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (pane != null) {
                        float x = pane.getMaxX();
                        float y = pane.getMaxY();
                        // Touch is turned off while the pane auto-scrolls to its end so that a
                        // drag can't fight the ScrollPaneMoveAction. The final step turns it back
                        // on.
                        pane.setTouchable(Touchable.disabled);
                        pane.addAction(new ScrollPaneMoveAction(x, y, layer * 0.5f, Interpolation.linear));
                    }
                }
            }));

        }

        // The ok button appears as soon as the downward scroll starts, so the popup can be closed
        // before the scroll finishes.
        actions.addAction(Actions.run(new Runnable() {

            @Override
            public void run() {
                ok.setVisible(true);
                TouchEventTools.effect6(ok);
            }
        }));

        // Waits out the downward scroll plus 0.3 s before scrolling back to the top. For six
        // icons, layer is 2, so the wait is 2 * 0.5 + 0.3 = 1.3 s.
        actions.addAction(Actions.delay(layer * 0.5f + 0.3f));

        actions.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (pane != null) {
                    pane.addAction(new ScrollPaneMoveAction(0, 0, layer * 0.3f, Interpolation.linear));
                }
            }
        }));

        actions.addAction(Actions.delay(layer * 0.3f));

        actions.addAction(Actions.run(new Runnable() {

            @Override
            public void run() {
                if (pane != null) {
                    pane.setTouchable(Touchable.enabled);
                }

                // Shows the same amounts that initLvRewards already credited when the popup was
                // built. Here a missing PlayerXP entry just skips the display.
                PlayerXP pxp = GameConfig.playerXP.get(assets.getLV());
                if (pxp != null) {
                    int buck = pxp.getLevelUpBucks();
                    int gems = pxp.getLevelUpGems();
                    OutdoorScreen.getInstance().getUIstaSatge().CreateAddSth(gems, buck, 0,
                            new Vector2(400, 240));
                }

            }

        }));
        addAction(actions);
    }

    @Override
    public void back() {
        close();
    }

    /**
     * Level 1 gets no icons. The five init calls fix the icon order: scripts, movie set, clothing,
     * devices, then bucks and gems.
     */
    private void init() {
        int lv = assets.getLV();
        if (lv > 1) {
            ArrayList<Group> icons = new ArrayList<Group>();
            initScriptIcon(icons, lv);
            initMovieSetIcon(icons, lv);
            initClothIcon(icons, lv);
            initDeviceIcon(icons, lv);
            initLvRewards(icons, lv);

            initIcons(icons);
        }
    }

    /**
     * Fewer than four icons sit in one row that starts at (179, 166) with 40 px gaps. More icons
     * go into a three-column grid inside a ScrollPane 180 high. Grid rows are laid out from the
     * top down: for 5 icons, row = 2, icons 0 to 2 get y = h + 26 and icons 3 and 4 get y = 0,
     * where h is the icon height.
     */
    private void initIcons(ArrayList<Group> icons) {
        int count = icons.size();
        if (count < 4) {
            int x = 179, y = 166, dx = 40;
            for (int i = 0; i < count; i++) {
                Group icon = icons.get(i);
                icon.setPosition(x + (icon.getWidth() + dx) * i, y);
                addActor(icon);
                iconList.add(icon);
            }
        } else {
            Group group = new Group();
            int row = MathUtils.ceil(count / 3.0f);
            int dx = 40, dy = 26;
            Group icon = icons.get(0);
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < 3 && (i * 3 + j + 1) <= count; j++) {
                    icon = icons.get(i * 3 + j);
                    icon.setPosition((icon.getWidth() + dx) * j, (row - i - 1) * (icon.getHeight() + dy));
                    group.addActor(icon);
                    iconList.add(icon);
                    icon.addListener(new ClickListener());
                }
            }
            // At this point icon is the last tile placed. Every tile takes its size from the same
            // background region, so its size is valid for each cell. The width is three tiles plus
            // two 40 px gaps.
            group.setSize(3 * icon.getWidth() + 80, row * icon.getHeight() + (row - 1) * dy);
            group.setY(-2f);
            group.addListener(new ClickListener());

            pane = new ScrollPane(group);
            pane.setPosition(178f, 110f);
            pane.setSize(3 * icon.getWidth() + 80, 180f);
            addActor(pane);

        }
    }

    /**
     * Adds one icon for each device entry that unlocks exactly at lv, in the key set's iteration
     * order.
     */
    private void initDeviceIcon(ArrayList<Group> icons, int lv) {
        Set<String> sets = GameConfig.edit.keySet();
        for (String name : sets) {
            Edit edit = GameConfig.edit.get(name);
            if (edit.getUnlockLV() == lv) {
                icons.add(CreateIcon(name, false, 0));
            }
        }
    }

    private void initClothIcon(ArrayList<Group> icons, int lv) {
        Set<String> sets = GameConfig.diy.keySet();
        for (String name : sets) {
            DIY diy = GameConfig.diy.get(name);
            if (diy.getUnlockLV() == lv) {
                icons.add(CreateIcon(name, false, 0));
            }
        }
    }

    /**
     * Stops at the first movie set that unlocks at lv, so at most one set icon is shown. That
     * icon's region is picked by the set's number.
     */
    private void initMovieSetIcon(ArrayList<Group> icons, int lv) {
        Set<String> sets = GameConfig.movieSet.keySet();
        for (String name : sets) {
            MovieSet set = GameConfig.movieSet.get(name);
            if (set.getUnlockLV() == lv) {
                icons.add(CreateIcon("Set", set.getNo(), false, 0));
                break;
            }
        }
    }

    /**
     * 等级奖励
     */

    private void initLvRewards(ArrayList<Group> icons, int lv) {
        // This runs from the constructor, so bucks and gems are credited as soon as the popup is
        // built, before it is shown. A zero amount gets neither an icon nor a credit.
        // GameConfig.playerXP needs an entry for lv, since it is used here without a check.
        PlayerXP pxp = GameConfig.playerXP.get(lv);
        int buck = pxp.getLevelUpBucks();
        int gems = pxp.getLevelUpGems();
        if (buck != 0) {
            icons.add(CreateIcon("bg_level_buck", true, buck));
            OutdoorData.getInstance().addBuck(buck, FlurryEnum.MoneyOutType.levelUp);
        }
        if (gems != 0) {
            icons.add(CreateIcon("bg_level_gem", true, gems));
            OutdoorData.getInstance().addGem(gems, FlurryEnum.MoneyOutType.levelUp);
        }
    }

    /**
     * 剧本
     */
    private void initScriptIcon(ArrayList<Group> icons, int lv) {
        // Only the first script that unlocks at lv gets an icon, and that icon is picked by the
        // script's order index.
        Set<String> sets = GameConfig.script.keySet();
        for (String name : sets) {
            Script script = GameConfig.script.get(name);
            if (script.getUnlockLV() == lv) {
                icons.add(CreateIcon("img_Script", script.getOrder(), false, 0));
                break;
            }
        }
    }

    /**
     * Passes picCount 0, which makes the four-argument version load the region without an index.
     */
    private Group CreateIcon(String picName, boolean isMoney, int moneyCount) {
        return CreateIcon(picName, 0, isMoney, moneyCount);
    }

    /**
     * Builds one reward tile: the shared background, the picture resized to 85x85 and centred on
     * it, and a label tilted 20 degrees. The label reads "+amount" for money and "New" otherwise.
     * A picCount of 0 loads picName with no index; any other value loads picName at that index.
     */
    private Group CreateIcon(String picName, int picCount, boolean isMoney, int moneyCount) {
        Group group = new Group();

        group.setTouchable(Touchable.disabled);

        Image bg = new Image(assets.findRegion("btn_level_jiangli"));
        group.addActor(bg);

        Image type = null;
        if (picCount != 0) {
            type = new Image(assets.findRegion(picName, picCount));
        } else {
            type = new Image(assets.findRegion(picName));
        }

        CreateTools.reSize(type, 85, 85);
        CreateTools.CenterAlignment(bg, type);
        group.addActor(type);

        Label label = CreateTools.getInstance().createLabel2("g23", isMoney ? "+" + moneyCount : "New", "#l", 0, 0, Color.WHITE);
        Group labelGroup = new Group();
        labelGroup.addActor(label);
        labelGroup.setRotation(20);
        labelGroup.setPosition(70, 7);
        group.addActor(labelGroup);

        // The size and the centred origin both come from the background. initIcons uses this size
        // for layout, and any scale or rotation on the tile pivots on its middle.
        group.setSize(bg.getWidth(), bg.getHeight());
        group.setOrigin(bg.getWidth() / 2, bg.getHeight() / 2);
        return group;
    }

}
