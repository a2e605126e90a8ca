/*
 * Builds one entry for the building list from its set data. The entry holds the set's icon, a lock
 * overlay showing the unlock level while the player's level is too low, an owned badge when the
 * building's status is RECYCLE, and a script-type badge. unLock and recycle update the overlays
 * later as the level or status changes. hit makes the whole group the touch target.
 */
package com.dorrera.movie.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreateTools;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.config.MovieSet;
import com.dorrera.movie.model.studio.StudioModel;

/**
 * 建筑列表框每个建筑图
 *
 */
public class BuildingIcon extends Group {

    protected Assets assets = GdxGame.getInstance().getAssets();
    protected StudioModel studioModel = GdxGame.getInstance().getStudioModel();

    /**
     * 类型
     */
    private int type;
    /**
     * id
     */
    private int id;
    /**
     * 排序号--建筑列表框位置
     */
    private int order;
    /**
     * 解锁等级
     */
    private int unlockLv;
    /**
     * 图标
     */
    private Image icon;
    /**
     * 是否已解锁
     */
    private boolean isUnlock;
    /**
     * 锁定图标
     */
    private Group lockIcon;

    /**
     * A null set returns before any child is added, leaving an empty, zero-sized group.
     */
    public BuildingIcon(MovieSet tmp) {

        if (tmp == null) {
            return;
        }
        // The type number is the text after the first seven characters of the set type string, and
        // that text must parse as an int.
        type = Integer.parseInt(tmp.getSetType().substring(7));
        id = tmp.getNo();
        order = tmp.getOrder();
        unlockLv = tmp.getUnlockLV();

        icon = new Image(assets.findRegion("icon_Set", id));
        icon.setSize(78, 78);
        addActor(icon);

        // Unlocked when the required level is at or below the player's current level; e.g.
        // unlockLv 5 at level 5 counts as unlocked.
        isUnlock = unlockLv <= assets.getLV();
        if (!isUnlock) {
            lockIcon = new Group();
            Image lock = new Image(assets.findRegion("img_cloth_suo"));
            lockIcon.addActor(lock);

            Label lv =
                    CreateTools.getInstance().createLabel2("g13", "Lv." + unlockLv, "lv",
                            (int) (lock.getX() + 35), (int) lock.getY() + 8, Color.WHITE);
            lockIcon.addActor(lv);
            addActor(lockIcon);

            // Dims the icon while it is locked; unLock restores it to white.
            icon.setColor(Color.LIGHT_GRAY);
        }
        // Same badge that recycle builds, named owend so recycle can detect it and avoid adding a
        // duplicate.
        if (OutdoorData.getInstance().getBuildingStatus(id) == ConstValue.BuildingStatus.RECYCLE) {
            Image owend = new Image(assets.findRegion("img_Owned"));
            owend.setPosition(icon.getWidth() / 2 - owend.getWidth() / 2 + 4,
                    10);
            owend.setName("owend");
            owend.setScale(0.9f);
            addActor(owend);
        }
        Image icon_script_type = new Image(assets.findRegion("btn_Script", type));
        // Places the type badge 10 units left of the icon, with its top edge half a badge height
        // below the icon's top edge.
        icon_script_type.setPosition(-10, icon.getHeight() - icon_script_type.getHeight() * 1.5f);
        addActor(icon_script_type);
        // The group's size follows the 78x78 icon only, so badges that stick out do not enlarge
        // it.
        setSize(icon.getWidth(), icon.getHeight());
    }

    /**
     * Adds the owned badge only if none is present, so repeated calls keep a single badge.
     */
    public void recycle() {

        if (this.findActor("owend") == null) {
            Image owend = new Image(assets.findRegion("img_Owned"));
            owend.setPosition(icon.getWidth() / 2 - owend.getWidth() / 2 + 4, 10);
            owend.setName("owend");
            owend.setScale(0.9f);
            addActor(owend);
        }
    }

    /**
     * 解锁
     */
    public boolean unLock() {
        // Returns true only on the change from locked to unlocked, when the overlay is removed; it
        // returns false if the icon was already unlocked or the level is still too low.
        if (isUnlock) {

            return false;
        } else {
            isUnlock = unlockLv <= assets.getLV();
            if (isUnlock) {
                if (lockIcon != null) {
                    lockIcon.remove();
                    lockIcon = null;
                    icon.setColor(Color.WHITE);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 获取ID
     *
     * @return ID
     */
    public int getId() {
        return id;
    }

    /**
     * 图标,获取排序id--Outdoor界面建筑id
     *
     * @return ID
     */
    public int getOrder() {
        return order;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Any hit on a child or on the group is reported as the group itself, so listeners on this
        // group receive the event instead of the badge images.
        Actor ret = super.hit(x, y, touchable);
        if (ret == null) {
            return null;
        }
        return this;
    }
}
