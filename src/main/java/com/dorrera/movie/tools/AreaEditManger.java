/*
 * Coordinates the editing modes of the outdoor stage: area building, money unlock, moving a scene,
 * and choosing a scene for a movie crew to shoot in. A shared isEditing flag keeps these modes,
 * and tap selection, from starting while another mode is active. Each entry method switches the UI
 * stage, camera or OutdoorData into its mode, and the matching exit method undoes it. Separately,
 * one tapped area and one area showing speed-up are tracked at a time. Crews sent to shoot are
 * queued and removed later by checkMovieCrewIfHasChild once they have no children left.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.actor.MovieCrew;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.Point2;
import com.dorrera.movie.model.config.MovieSet;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.statisticalSystem.Statistics;

import java.util.ArrayList;

public class AreaEditManger {

    private OutdoorWorkStage outdoorWorkStage;

    public Area inEditingArea;                                            //正在移动的电影组
    public MovieCrew inEditingMovieCrew;

    public boolean isAreaBuilding;                          //是否处于建造状态
    public boolean isMoneyUnlock;                          //是否处于金钱解锁状态

    /**
     * The entry methods for building, money unlock, scene move, scene choice and tap selection do
     * nothing while this is true; the exit methods for the first four clear it.
     */
    public boolean isEditing;                //是否正在编辑某个区域/电影组

    public Area inTapArea;
    public boolean isAreaTap;                 //点击了场景
    public boolean isAreaEditing;           //只有场景可以移动，所以isAreaEditing和isEditing同时改变，inEditingArea也是同样的道理

    public ArrayList<MovieCrew> toDeleteMovieCrew; //用来装电影组拍照之后的电影组残骸，当电影组没有子元素时，从这里删掉
    public boolean isChoiceScene;
    private Area inShowingSpeedUpArea;

    public AreaEditManger(OutdoorWorkStage outdoorWorkStage) {
        this.outdoorWorkStage = outdoorWorkStage;
        toDeleteMovieCrew = new ArrayList<MovieCrew>();
    }


    public void inAreaBuilding(Area area) {
        if (!isEditing) {
            isAreaBuilding = true;
            isEditing = true;
            OutdoorScreen.getInstance().getUIstaSatge().inAreaBuilding(area);
            float x = area.getX() + 395;
            float y = area.getY() + 140;
            // The camera zooms to 1.5 toward a point offset from the area's origin;
            // outAreaBuilding sends it back with cameraBack.
            outdoorWorkStage.cameraAction(1.5f, new Vector2(x, y));
        }
    }

    public void outAreaBuilding() {
        OutdoorScreen.getInstance().getUIstaSatge().outAreaBuilding();
        outdoorWorkStage.cameraBack();
        isAreaBuilding = false;
        isEditing = false;
    }

    public void inMoneyUnlock(Area area) {
        if (!isEditing) {
            isMoneyUnlock = true;
            isEditing = true;
            OutdoorScreen.getInstance().getUIstaSatge().inMoneyUnlock(area);
            float x = (area.getX() + area.getWidth() / 2 + 20);
            float y = (area.getY() + area.getHeight() - 80);
            // Set id 11 uses a 1.5 zoom and every other set 1.6, aimed at a point derived from the
            // area's horizontal centre and top edge.
            if (area.getSetId() == 11) {
                outdoorWorkStage.cameraAction(1.5f, new Vector2(x, y));
            } else {
                outdoorWorkStage.cameraAction(1.6f, new Vector2(x, y));
            }
        }
    }

    public void outMoneyUnlock(Area area) {
        isMoneyUnlock = false;
        // Clears the editing state even if another mode set it, and tolerates a null area.
        isEditing = false;
        if (area != null) {
            area.outMoneyUnlock();
        }
        OutdoorScreen.getInstance().getUIstaSatge().outMoneyUnlock();
        outdoorWorkStage.cameraBack();
    }

    /**
     * 进入场景移动状态
     */
    public void inSceneMoveEditing(Area area) {
        if (!isEditing) {
            if (isAreaTap)
                outTapMovieSet();
            if (inShowingSpeedUpArea != null)
                inShowingSpeedUpArea = null;
            if (isAreaEditing) {//如果此时有一个正在编辑中
                // inEditingArea is cleared before the old area leaves move editing, so the manager
                // no longer points at it during that call.
                Area temporary = inEditingArea;
                inEditingArea = null;
                temporary.outSceneMoveEditing(); //清除当前变换事件
            }
            isAreaEditing = true;
            isEditing = true;
            inEditingArea = area;
            inEditingArea.inSceneMoveEditing();
            OutdoorData.getInstance().inSceneMoveEditing();
            Image imBg = outdoorWorkStage.getStudio().imBg;
            SoundManager.playing("fx_edit_enter");
        }
    }

    public void inTapMovieSet(Area area) {
        if (!isEditing) {
            if (isAreaTap)
                inTapArea.outTapMovieSet();
            isAreaTap = true;
            inTapArea = area;
            inTapArea.inTapMovieSet();
        }
    }

    public void outTapMovieSet() {
        if (inTapArea != null) {
            isAreaTap = false;
            inTapArea.outTapMovieSet();
            inTapArea = null;
        }
    }

    public void outSceneMoveEditing() {
        if (inEditingArea != null) {
            OutdoorData.getInstance().outSceneMoveEditing();
            isAreaEditing = false;
            isEditing = false;
            Point2 point = new Point2().set(inEditingArea.getPoint0());
            CoordinateTransfer.logicToOutdoorStage(point.add(1, 1)).add(64, 32);
            inEditingArea = null;
        }
    }

    public void sceneMoveToMe(Area toMe) {
        if (isAreaEditing) {//也就是说有电影院正在编辑，不管当前是什么电影院都必须发生变换
            // The set is read before delete so it can be handed to toMe; afterwards toMe becomes
            // the area under edit, so repeated calls keep carrying the same set.
            MovieSet movieSet = inEditingArea.getSet();
            inEditingArea.delete();
            inEditingArea.inEditing();
            toMe.moveToMe(movieSet);
            inEditingArea = toMe;
        }

    }

    /**
     * 电影组参与拍摄，进入选择场景编辑
     *
     * @param movie 正在拍摄的剧本
     */
    public boolean inChoiceSceneEditing(Movie movie, MovieCrew movieCrew) {
        // Returns false without changing mode when already editing or when no area can play; in
        // the second case a floating message is shown and any tap selection has already been
        // cleared.
        if (!isEditing) {
            if (isAreaTap)
                outTapMovieSet();
            if (!OutdoorData.getInstance().checkAreaCanBePlaying()) {//无法上映
                OutdoorScreen.getInstance().getUIstaSatge().CreateFloatingText("No available movie set!");
                return false;
            }
            isChoiceScene = true;
            isEditing = true;
            SoundManager.playing("fx_select_actor");
            inEditingMovieCrew = movieCrew;
            OutdoorData.getInstance().inChoiceSceneEditing(movie);
            OutdoorScreen.getInstance().getUIstaSatge().inChoiceSceneEditing();
            TeachGroup.getInstance().signal("BENCH_POP_SHOW_" + BenchModel.BenchName.ShootWait.toString());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 电影组参与拍摄选择剧本界面退出
     */
    public void outChoiceSceneEditing() {
        isChoiceScene = false;
        isEditing = false;
        if (inEditingMovieCrew != null) {
            inEditingMovieCrew.closeTypeIcon();
        }
        OutdoorData.getInstance().outChoiceSceneEditing();
        OutdoorScreen.getInstance().getUIstaSatge().outChoiceSceneEditing();
    }

    /**
     * 拍摄相关
     */
    public void movieChoiceMe(Area area) {
        // With no crew chosen this only leaves choice mode; otherwise the crew is handed to the
        // area and queued for removal. It is also cleared before outChoiceSceneEditing, so its
        // type icon is not closed there.
        if (inEditingMovieCrew != null) {
            Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumPersonShoot, inEditingMovieCrew.getPeopleSum());
            inEditingMovieCrew.movieChoiceMe(area);                                    //电影组空间分配
            toDeleteMovieCrew.add(inEditingMovieCrew);                               //电影组待删除
            inEditingMovieCrew = null;
            area.action();                                                //电影拍摄
            Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumMovieShooting, 1);
            TeachGroup.getInstance().signalDelay("ActorsStartShooting");
        }
        outChoiceSceneEditing();
    }

    /**
     * 定时检测是否有待删除电影组
     */
    public void checkMovieCrewIfHasChild() {
        if (!toDeleteMovieCrew.isEmpty()) {
            int i = 0;
            // The index only advances when nothing is removed, since remove(i) shifts the next
            // crew into slot i; for [empty A, busy B], A is removed at 0, then B is checked at 0
            // and kept.
            while (i < toDeleteMovieCrew.size()) {
                MovieCrew m = toDeleteMovieCrew.get(i);
                if (m.getChildren().size == 0) {
                    outdoorWorkStage.getSortObjList().remove(m);
                    m.remove();
                    toDeleteMovieCrew.remove(i);
                    continue;
                }
                i++;
            }
        }
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * 开始加速
     */
    public void inShowSpeedUp(Area area) {
        // Only one area shows speed-up at a time; the previous one is told to hide before the new
        // area's handler shows it.
        if (inShowingSpeedUpArea != null) {
            inShowingSpeedUpArea.outShowSpeedUp();
        }
        inShowingSpeedUpArea = area;
        inShowingSpeedUpArea.getHandler().inShowSpeedUp();
    }

    public void outShowSpeedUp() {
        // While the tutorial disallows removal, the area stays shown and tracked.
        if (inShowingSpeedUpArea != null && TeachGroup.getInstance().allowRemoveMovieSpeed()) {
            inShowingSpeedUpArea.outShowSpeedUp();
            inShowingSpeedUpArea = null;
        }
    }

    public boolean isInSpeedUp() {
        return inShowingSpeedUpArea != null;
    }
}
