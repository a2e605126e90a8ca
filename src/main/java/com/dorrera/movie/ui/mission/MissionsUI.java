/*
 * Mission list popup built from the "missions" layout at 800x480, with its close button and back
 * both routed to close. Opening shows the feature view and logs a focus event plus a mission-open
 * event carrying the red-dot flag set through setIsRed. Closing hides the popup, removes it from
 * the UI stage's popups, closes the feature view and asks the stage to recheck the mission type.
 */
package com.dorrera.movie.ui.mission;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.missison.MissionSys;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;
import com.dorrera.movie.ui.shop.SpecialPriceUI;

public class MissionsUI extends BaseView{
    private final MissionSys missionSys;
    private boolean isRed;

    public MissionsUI(MissionSys missionSys){
        this.missionSys=missionSys;
        init();
    }

    @Override
    public void in() {
        super.in();
        GdxGame.getInstance().showFeatrueView();
        GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Focus,GdxGame.FlurryKey.type,FlurryEnum.View.Mission.toString());
        GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Mission_Open,GdxGame.FlurryKey.isRedDot,isRed+"");
    }

    private void init() {
        Group missionsBG=CreatGroup.creatGroup("missions");
        addActor(missionsBG);
        this.setSize(800,480);
        final Image close=(Image) missionsBG.findActor("close");
        TouchEventTools.button(close, new TouchEvent() {
            @Override
            public void click() {
                close();
            }
        });
    }

    @Override
    public void show(Stage mother) {
        setVisible(true);

        TouchEventTools.effect6(this);
        super.show(mother);
    }

    @Override
    public void back() {
        close();
    }

    @Override
    public void close() {
        super.close();
        this.setVisible(false);
        OutdoorScreen.getInstance().getUIstaSatge().removePopups(this);
        GdxGame.getInstance().closeFeatrueView();
        OutdoorScreen.getInstance().getUIstaSatge().CheckMissionType();
        // On the first close ever, a special-price popup is shown and the pref is stored, so later
        // closes skip it.
        if(!(Assets.getInstance().getPrefBoolean(Assets.PrefKeys.firstCloseMission.toString(),false))){
            OutdoorScreen.getInstance().getUIstaSatge().showPopups(new SpecialPriceUI());
            Assets.getInstance().storePref(Assets.PrefKeys.firstCloseMission.toString(),true);
        }
    }

    /**
     * The stored value is only read when in() logs the open event.
     */
    public void setIsRed(boolean visible) {
        isRed=visible;
    }
}
