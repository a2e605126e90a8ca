/*
 * Shows one mission row as two stacked panels built from layouts: a mission panel with
 * description, rewards, progress bar and close/claim buttons, and a cooling panel with a countdown
 * and a gem-paid skip button. The constructor picks the visible panel from the mission object's
 * state (1 cooling, 3 reward ready, otherwise in progress), places the row by its index, then
 * wires both panels. The countdown timer is shared state: refreshCooling creates it, and both
 * expiry and a paid skip show the mission panel, refresh the mission, and remove and null the
 * timer. Each frame, draw reads the timer to show the current skip price.
 */
package com.dorrera.movie.ui.mission;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.missison.MissionObj;
import com.dorrera.movie.model.config.Mission;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.statisticalSystem.Responder;
import com.dorrera.movie.tools.ActorCountDown;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

public class MissionUI extends Group{
    /**
     * Rows stack downward from baseY: index 1 sits at y=303, index 2 at 203, index 3 at 103.
     */
    static int rowSpacing=100;
    static int baseY=303;
    private MissionObj missionObj;
    private Group missionUI;
    private Group coolingUI;
    private ActorCountDown timer;
    private Label gem;
    /**
     * Gems charged per remaining minute, read from config in initCooling; it stays 0 until then.
     */
    private float GemsPerMinForMission;

    public MissionUI(MissionObj obj){
        missionObj=obj;
        missionUI= CreatGroup.creatGroup("mission");
        addActor(missionUI);
        coolingUI=CreatGroup.creatGroup("cooling");
        addActor(coolingUI);
        // state 1: cooling down
        if(missionObj.getState()==1){
            missionUI.setVisible(false);
            refreshCooling();
        }else{
            coolingUI.setVisible(false);
        }
        // With index 2 the row lands at (110, 303-100*1) = (110, 203).
        this.setPosition(110,baseY-rowSpacing*(missionObj.getIndex()-1));
        initMission();
        initCooling();
    }

    private void initCooling() {
        final Actor button=coolingUI.findActor("button");
        final Actor bg=coolingUI.findActor("r_bg");
        // The panel takes the background's size so that the origin set next is the panel's center.
        this.coolingUI.setSize(bg.getWidth(),bg.getHeight());
        this.coolingUI.setOrigin(coolingUI.getWidth()/2,coolingUI.getHeight()/2);

        TouchEventTools.button(button, new TouchEvent() {
            @Override
            public void click() {
                // The flat price of 5 is used when no countdown is running; otherwise the price is
                // the minute count plus one, times the rate, e.g. minute 4 at 2.0 gems gives
                // (4+1)*2 = 10.
                int cost=5;
                if(timer!=null){
                    cost=(int)((timer.getMinute()+1)*GemsPerMinForMission);
                }
                // The panel switch, refresh and timer teardown happen only when costGem reports
                // the gems were spent.
                if( OutdoorData.getInstance().costGem(cost, FlurryEnum.MoneyCostType.RefreshMission)) {
                    showMissionUI();
                    missionObj.refresh();
                    if(timer!=null){
                        // The minute count is read for the log before the timer is removed and
                        // nulled.
                        int min=timer.getMinute()+1;
                        GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.GemSpeedUp,GdxGame.FlurryKey.type,"mission",GdxGame.FlurryKey.timeLeft,min+"");
                        timer.remove();
                        timer=null;
                    }
                }
            }
        });

        gem=(Label)coolingUI.findActor("gem");
        GemsPerMinForMission=GameConfig.globalValue("GemsPerMinForMission");
    }

    public void refreshCooling(){
        // The countdown runs from the mission's start time for MissionRefreshMin minutes converted
        // to milliseconds, e.g. 30 minutes gives 1,800,000 ms.
        timer=new ActorCountDown(missionObj.getStartTime(),(int)GameConfig.globalValue("MissionRefreshMin")*60*1000) {
            @Override
            public void timeOver() {
                showMissionUI();
                missionObj.refresh();
                timer.remove();
                timer=null;
            }
        };
        timer.setIsOwnAction(true);
        coolingUI.addActor(timer);
        timer.setPosition(180,26);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Forwards frame time to the countdown; nothing happens while no timer exists.
     */
    public void action(float delta){
        if(timer!=null){
            timer.action(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Recomputes the skip price every frame with the same formula as the skip handler, so the
        // label matches what a click would charge.
        if(missionObj.getState()==1 && timer!=null && gem!=null){
            int cost=(int)((timer.getMinute()+1)*GemsPerMinForMission);
            gem.setText(cost+"");
        }
    }

    private void initMission(){
        Actor bg=missionUI.findActor("m_bg");
        this.missionUI.setSize(bg.getWidth(),bg.getHeight());
        this.missionUI.setOrigin(missionUI.getWidth()/2,missionUI.getHeight()/2);
        final Actor m_close=missionUI.findActor("m_close");
        TouchEventTools.button(m_close, new TouchEvent() {
            @Override
            public void click() {
                // The row switches to cooling before either claiming the reward (state 3) or
                // closing the mission.
                showCoolingUI();
                // state 3: reward ready to claim
                if(missionObj.getState()==3) {
                    missionObj.ClaimReward(m_close);
                }else{
                    missionObj.missionClose();
                }
            }
        });
        final Actor claim=missionUI.findActor("claim");
        TouchEventTools.button(claim, new TouchEvent() {
            @Override
            public void click() {
                showCoolingUI();
                missionObj.ClaimReward(claim);
                SoundManager.playing("fx_mission_complete");
                GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Execute,GdxGame.FlurryKey.type, FlurryEnum.Action.MissionClaim.toString());
            }
        });

        Mission mission=missionObj.getMission();
        // State 3 gets the claim layout; every other state gets the progress layout.
        if(missionObj.getState()==3){
            refreshMission3(mission);
        }else{
            refreshMission(mission);
        }
    }

    /**
     * Shows progress as "current/target" and scales the bar by their ratio clamped to 0..1, e.g. 7
     * of 10 gives 0.7 and 15 of 10 gives 1. Origin X 0 makes the bar shrink toward its left edge.
     */
    public void refreshMission(Mission mission){
        if(mission!=null){
            int rewardNum=mission.getNumCurrency();
            int value=mission.getMissionParam1();
            Responder responder=missionObj.getResponder();
            int diffValue=responder.getDiffValue();

            refreshMissionDescription(mission);

            Label jindu=(Label)missionUI.findActor("jindu");
            jindu.setText(diffValue+"/"+value);
            jindu.setVisible(true);

            Actor jindubg=missionUI.findActor("bgBlue2");
            jindubg.setVisible(true);

            float ratio=MathUtils.clamp((diffValue*1.0f)/value,0,1);
            Actor jindutiao=missionUI.findActor("bgBlue");
            jindutiao.setScaleX(ratio);
            jindutiao.setOriginX(0);
            jindutiao.setVisible(true);

            missionUI.findActor("claim").setVisible(false);
        }
    }

    public void showMissionUI() {
        missionUI.setVisible(true);
        coolingUI.setVisible(false);
        TouchEventTools.effect7(missionUI);
    }

    public void showCoolingUI(){
        missionUI.setVisible(false);
        coolingUI.setVisible(true);
        TouchEventTools.effect7(coolingUI);
    }

    /**
     * Lighter refresh that updates only the progress text and bar width, with no change to
     * visibility or description.
     */
    public void refreshMission2(Mission mission){
        int value=mission.getMissionParam1();
        Responder responder=missionObj.getResponder();
        int diffValue=responder.getDiffValue();

        Label jindu=(Label)missionUI.findActor("jindu");
        jindu.setText(diffValue+"/"+value);
        float ratio=MathUtils.clamp((diffValue*1.0f)/value,0,1);
        Actor jindutiao=missionUI.findActor("bgBlue");
        jindutiao.setScaleX(ratio);
    }

    /**
     * Reverses refreshMission's visibility: the claim button is shown and the progress text and
     * bars are hidden.
     */
    public void refreshMission3(Mission mission){
        refreshMissionDescription(mission);

        missionUI.findActor("claim").setVisible(true);
        Label jindu=(Label)missionUI.findActor("jindu");
        jindu.setVisible(false);
        Actor jindutiao=missionUI.findActor("bgBlue");
        jindutiao.setVisible(false);
        Actor jindubg=missionUI.findActor("bgBlue2");
        jindubg.setVisible(false);
    }

    public void refreshMissionDescription(Mission mission){
        int rewardNum=mission.getNumCurrency();
        int rewardXP=mission.getRewardXP();
        String descriptionTxt=mission.getMissionText();

        Label description=(Label)missionUI.findActor("description");
        description.setText(descriptionTxt);
        Label exp=(Label)missionUI.findActor("#exp");
        exp.setText(rewardXP+"");
        Label money=(Label)missionUI.findActor("#money");
        money.setText(rewardNum+"");
    }
}
