/*
 * Drives the build-mode panel for placing a movie set on an Area: a scrolling wheel of icons for
 * sets not yet built, a Detail view of the selected set, and unlock, build and buy controls. The
 * lists buildings and sets are filled from GameConfig at startup, and currentId is the wheel's
 * selection into them. inAreaBuilding binds an Area, which building requires, and outAreaBuilding
 * unbinds it. Scrolling refreshes the Detail, the area preview and the buttons. build() re-checks,
 * builds, then drops the chosen entry from both lists and the wheel.
 */
package com.dorrera.movie.ui.AreaBuild;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.model.BuildingIcon;
import com.dorrera.movie.model.CircleScrollPane;
import com.dorrera.movie.model.config.MovieSet;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.BuildingIconComparator;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;
import com.dorrera.movie.tools.TypeIconComparetor;
import com.dorrera.movie.ui.shop.BuckShopUI;
import com.dorrera.movie.ui.shop.GemShopUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

public class EditingUI extends Group {
    /**
     * Wheel icons and their movie sets; lookups read sets by the wheel's index, and build() and
     * buildingRecycle change both lists together.
     */
    private ArrayList<Actor> buildings;
    private ArrayList<Actor> types;
    private Actor buyBtn;
    private CircleScrollPane bigCircle;
    private Detail detail;
    /**
     * Treated as 1-based: every lookup reads sets at currentId - 1.
     */
    private int currentId;
    /**
     * Result of the last check() or changeBuildingButton(); build() reads it right after check()
     * refreshes it.
     */
    private boolean canBeBuild;
    private Actor unlockIcon;
    private Actor buildBtn;
    private Area area;
    private ArrayList<MovieSet> sets;

    private final int bigCircleX = -150;
    private final int bigCircleY = -120;

    public EditingUI() {
        canBeBuild = true;
        init();
    }

    private void init() {
        buildings = new ArrayList<Actor>();
        sets = new ArrayList<MovieSet>();
        Group buildingUI = CreatGroup.creatGroup("building");
        addActor(buildingUI);


        Actor bg = buildingUI.findActor("bg");
        bg.setColor(new Color(1, 1, 1, 0.5f));
        detail = new Detail(buildingUI);
        // findActor searches descendants, so these actors come from the building layout added
        // above.
        unlockIcon = findActor("unlock");
        buildBtn = findActor("build");
        buyBtn = findActor("buy");

        // 大转盘
        createBigCircle();

        // The first entry is shown before any Area is bound; with no buildable sets getSet returns
        // null and Detail falls back to its empty display.
        currentId = 1;
        MovieSet set = getSet(currentId - 1);
        detail.setMovieSet(set);
        createBuildButton();
    }

    private void createBuildButton() {
        // Both buttons run build(), and changeBuildingButton decides which is visible. The buy
        // button is also registered with the tutorial under the key that build() signals on
        // success.
        if (buildBtn != null && buyBtn != null) {
            TouchEventTools.button(buildBtn, null, new TouchEvent() {
                @Override
                public void click() {
                    build();
                }
            });
            TouchEventTools.effect1(buildBtn);

            TeachGroup.getInstance().registerActor("BtnBuyMovieSet", buyBtn);
            TouchEventTools.button(buyBtn, null, new TouchEvent() {
                @Override
                public void click() {
                    build();
                }
            });
            TouchEventTools.effect1(buyBtn);

        }
    }

    protected void changeBuildingButton() {
        MovieSet set = getSet(currentId - 1);
        if (area == null || set == null) {
            return;
        }
        int id = set.getNo();
        ConstValue.BuildingStatus status = OutdoorData.getInstance().getBuildingStatus(id);
        boolean moneyResult;
        boolean unlockResult;
        // 建筑被回收的状态要特殊显示
        // 返回的结果特殊处理
        if (status == ConstValue.BuildingStatus.RECYCLE) {
            // A recycled set shows only the build button and counts as buildable without any money
            // or level check.
            setBtnVisible(false, true, false);
            canBeBuild = true;
            return;
        } else {
            // 检查钱是否足够
            moneyResult = area.check(set);
            // 检查等级是否解锁了
            unlockResult = checkIsBuildingUnlock(set);
        }

        // The level lock is checked before money. Locked shows the unlock icon and level text.
        // Unlocked shows buy, white when area.check passes, grey with canBeBuild false otherwise.
        if (!unlockResult) {
            setBtnVisible(true, false, false);
            Label unlockLV = (Label) findActor("unlockLV");
            unlockLV.setText("UNLOCK AT LV." + set.getUnlockLV());
            canBeBuild = false;
        } else if (moneyResult) {
            setBtnVisible(false, false, true);
            canBeBuild = true;
            buyBtn.setColor(Color.WHITE);
        } else {
            setBtnVisible(false, false, true);
            canBeBuild = false;
            buyBtn.setColor(Color.GRAY);
        }
    }

    @Override
    public boolean remove() {
        // While attached, the tutorial can veto removal; returning false leaves the panel in
        // place.
        if (hasParent() && !TeachGroup.getInstance().allowRemove(this)) {
            return false;
        }
        return super.remove();
    }

    private void setBtnVisible(boolean unlock, boolean build, boolean buy) {
        unlockIcon.setVisible(unlock);
        buildBtn.setVisible(build);
        buyBtn.setVisible(buy);
    }

    private boolean checkIsBuildingUnlock(MovieSet set) {
        boolean b = false;
        if (set != null) {
            int unlockLv = set.getUnlockLV();
            // Unlocked when the player's level is at least the set's unlock level, e.g. unlockLV 3
            // at level 3 passes; a null set counts as locked.
            if (unlockLv <= GdxGame.getInstance().getAssets().getLV()) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Makes the same decision as changeBuildingButton without touching any actor, so build() acts
     * on fresh state; no Area or no set means not buildable.
     */
    private void check() {
        MovieSet set = getSet(currentId - 1);
        if (area == null || set == null) {
            canBeBuild = false;
            return;
        }


        boolean moneyResult;
        boolean unlockResult;
        int id = set.getNo();
        ConstValue.BuildingStatus status = OutdoorData.getInstance().getBuildingStatus(id);
        if (status == ConstValue.BuildingStatus.RECYCLE) {
            canBeBuild = true;
            return;
        } else {
            moneyResult = area.check(set);
            unlockResult = checkIsBuildingUnlock(set);
        }

        if (!unlockResult) {
            canBeBuild = false;
        } else if (moneyResult) {
            canBeBuild = true;
        } else {
            canBeBuild = false;
        }
    }

    private void build() {
        check();
        // area.build runs only after the check passes; on success the built set leaves the wheel
        // so it cannot be chosen again.
        if (canBeBuild && area != null && area.build(sets.get(currentId - 1))) {
            //教学中捕获
            TeachGroup.getInstance().signal("BtnBuyMovieSet");
            OutdoorScreen.getInstance().getWorkStage().outOfEditing();
            // Both lists lose the entry at the selected index before the wheel reloads the shorter
            // icon list.
            sets.remove(currentId - 1);
            buildings.remove(currentId - 1);
            bigCircle.setImageList(buildings);
        }
        // Any failed check, including a level lock, goes on to checkMoney, which opens a shop
        // popup only when the balance in the set's currency is short.
        if (!canBeBuild && !sets.isEmpty()) {
            checkMoney(sets.get(currentId - 1));
        }
    }

    private boolean checkMoney(MovieSet set) {
        boolean enough = false;
        // -1 啥都不是, 0 Bucks, 1 Gems
        int type = -1;

        // Only the exact strings "0_Bucks" and "1_Gems" are recognised; any other currency leaves
        // type -1, opens nothing and returns false.
        if (set.getCurrency().equals("0_Bucks")) {
            if (GdxGame.getInstance().getAssets().getBuck() >= set.getNumCurrency()) {
                enough = true;
            } else {
                enough = false;
            }
            type = 0;
        } else if (set.getCurrency().equals("1_Gems")) {
            if (GdxGame.getInstance().getAssets().getGem() >= set.getNumCurrency()) {
                enough = true;
            } else {
                enough = false;
            }
            type = 1;
        }
        if (!enough) {
            if (type == 0) {
                OutdoorScreen.getInstance().getUIstaSatge().showPopups(new BuckShopUI(BaseView.WHO.financialStrain));
                OutdoorScreen.getInstance().getUIstaSatge().notEnoughMoney(0);
            } else if (type == 1) {
                OutdoorScreen.getInstance().getUIstaSatge().showPopups(new GemShopUI(BaseView.WHO.financialStrain));
                OutdoorScreen.getInstance().getUIstaSatge().notEnoughMoney(1);

            }

        }
        return enough;
    }


    private void createBigCircle() {
        // Icons must be loaded first because the wheel is built around the buildings list.
        initBuildingIcon();
        bigCircle = new CircleScrollPane(335, 17, buildings) {
            @Override
            public void changeCurrentIndex(int index) {
                // The wheel index becomes currentId directly; the area preview updates only while
                // an Area is bound.
                currentId = index;
                MovieSet set = getSet(currentId - 1);
                detail.setMovieSet(set);
                if (area != null) {
                    area.AccordingToThePlay(set, true);
                }
                changeBuildingButton();
            }
        };
        bigCircle.setPosition(224, 254);
        bigCircle.setSize(748, 748);
        bigCircle.setOrigin(0, 0);
        bigCircle.setTouchArea(new Rectangle(446, 0, 180, 434));
        bigCircle.setIsColorGradient(false);
        addActor(bigCircle);
    }


    public void initBuildingIcon() {
        TreeMap<String, MovieSet> movieSets = GameConfig.movieSet;

        if (movieSets != null) {
            // Keys are looked up as the strings "1" up to the map size. Sets already BUILT are
            // skipped, while unbuilt and recycled ones are included.
            for (int i = 0; i < movieSets.size(); i++) {
                MovieSet set = movieSets.get("" + (i + 1));
                int id = set.getNo();
                if (!OutdoorData.getInstance().getBuildingStatus(id).equals(ConstValue.BuildingStatus.BUILT)) {
                    //已展示未建造和回收后都来此逻辑
                    BuildingIcon buildingIcon = new BuildingIcon(set);
                    buildings.add(buildingIcon);
                    sets.add(set);
                }
            }

            // The two lists are sorted by separate comparators.
            Collections.sort(buildings, new BuildingIconComparator());
            Collections.sort(sets, new TypeIconComparetor());
        }
    }

    public void inAreaBuilding(Area area) {
        // area must be set before changeBuildingButton, which returns early without one; any
        // building already previewed on the area is cleared first.
        this.area = area;
        if (this.area != null) {
            this.area.clearBuilding();
        }

        changeBuildingButton();
        MovieSet set = getSet(currentId - 1);
        detail.setMovieSet(set);
        this.area.AccordingToThePlay(set, false);
        setVisible(true);
        in();
    }

    private void in() {
        if (bigCircle != null) {
            TouchEventTools.effect4(bigCircle);
        }

        Actor slectbg = findActor("slectbg");
        TouchEventTools.effect3(slectbg);


        Actor arrow = findActor("arrowA");
        TouchEventTools.effect5(arrow);
    }


    public void outAreaBuilding() {
        setVisible(false);
        // An Area left without a building has its preview cleared and its empty block background
        // restored. Clearing area afterwards makes later checks treat the panel as unbound.
        if (!area.isbuilt()) {
            area.clearBuilding();
            area.initBlockBg();//重新复原未建造区域
        }
        area = null;

    }


    /**
     * 电影回收重新获取ICON
     */
    public void buildingRecycle(MovieSet set) {
        Integer.parseInt(set.getSetType().substring(7));

        // A recycled set goes back into both lists, which are re-sorted before the wheel reloads.
        BuildingIcon buildingIcon = new BuildingIcon(set);
        buildings.add(buildingIcon);
        sets.add(set);
        Collections.sort(sets, new TypeIconComparetor());
        Collections.sort(buildings, new BuildingIconComparator());
        bigCircle.setImageList(buildings);
    }

    public void unlock() {
        for (int i = 0; i < 6; i++) {
            for (int j = 0, bs = buildings.size(); j < bs; j++) {
                // The cast holds for every entry that initBuildingIcon and buildingRecycle add,
                // since both add BuildingIcon objects.
                BuildingIcon buildingIcon = (BuildingIcon) buildings.get(j);
                buildingIcon.unLock();
            }
        }
    }

    public void back() {
        OutdoorScreen.getInstance().getWorkStage().outOfEditing();
    }

    private MovieSet getSet(int index) {
        // An empty list gives null so callers can fall back; otherwise the index must be in range.
        return sets.isEmpty() ? null : sets.get(index);
    }


}
