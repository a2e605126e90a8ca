/*
 * Builds and runs the heads-up layer of the outdoor screen: currency and level labels, the XP bar,
 * the feature buttons, and the popups they open. The constructor loads two prebuilt groups,
 * "outdoor" (basicUI) and "outdoorBtn" (btnsUI), and then runs the unlock methods. Those methods
 * reveal or hide features by player level and by whether teach step 5 has been played. Popups
 * opened through showPopups are stacked in viewList and share one blocking background and
 * ClickListener, which removePopups takes away when the stack empties. back() settles each back
 * press in a fixed order, act() ticks the event manager and the mission system every frame, and
 * levelup() re-runs the unlocks after a level gain.
 */
package com.dorrera.movie.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.DailyBonusData;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.actor.ScriptMarketGroup;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.actor.studio.StudioPopGroup;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.cocos.CreateTools;
import com.dorrera.movie.event.EventManager;
import com.dorrera.movie.event.Incident;
import com.dorrera.movie.missison.MissionProducer;
import com.dorrera.movie.missison.MissionSys;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.model.CircleScrollPane;
import com.dorrera.movie.model.config.MovieSet;
import com.dorrera.movie.model.config.PlayerXP;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.stage.BaseStage;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.tools.ActorCountDown;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;
import com.dorrera.movie.ui.AreaBuild.EditingUI;
import com.dorrera.movie.ui.AreaBuild.MoneyUnlockUI;
import com.dorrera.movie.ui.event.EventIconForOutdoorUI;
import com.dorrera.movie.ui.mission.MissionsUI;
import com.dorrera.movie.ui.options.SettingUI;
import com.dorrera.movie.ui.options.help2UI;
import com.dorrera.movie.ui.options.levelUpUI;
import com.dorrera.movie.ui.options.quitUI;
import com.dorrera.movie.ui.shop.BuckShopUI;
import com.dorrera.movie.ui.shop.GemShopUI;
import com.dorrera.movie.ui.shop.SpecialPriceUI;
import com.dorrera.movie.ui.shop.dailyBonusUI;

import java.util.ArrayList;

/**
 * Stage that owns the outdoor HUD; the work stage's studio popGroup is moved into it at
 * construction.
 */
public class OutdoorUI extends BaseStage {

    private Assets assets;
    private Label bucks,gems,lv;
    /**
     * Group holding only the cancel button; it is visible only between inChoiceSceneEditing and
     * outChoiceSceneEditing.
     */
    private Group moveEditingUI;//移动场景时修改UI
    private Group basicUI,btnsUI;
    private EditingUI editingUI;//场景编辑UI
    /**
     * Stack of open popups in opening order; back() closes the last one, and while the list is
     * non-empty the touch overrides swallow extra pointers.
     */
    private ArrayList<BaseView> viewList;
    private StudioPopGroup popGroup;
    /**
     * Shared blocking background, null when none is shown; every add method checks for null, so at
     * most one exists at a time.
     */
    private Image bg;
    /**
     * Root listener created together with bg and removed with it in removeUntouchableBg.
     */
    private ClickListener listener;

    private EventIconForOutdoorUI eventicon; //event

    /**
     * Together with the next two flags, this makes each unlock method run its setup at most once.
     */
    private boolean isEventUnlock;          //event unlock
    private boolean isMissionUnlock;        //mission unlock
    private boolean isDailyAndLTOUnlock;
    private MissionSys missionSys;
    private MissionsUI missionsUI;

    private Actor missionRed;
    private Actor moreGameRed,dailyRed;
    private Image selector,missionCount;
    private TeachGroup teachGroup;
    private ScriptMarketGroup scriptMarketGroup;
    private CircleScrollPane scrollPane;
    /**
     * Set only at the very end of the constructor; CreateAddSth does nothing until then.
     */
    private boolean inited;

    private MoneyUnlockUI unlockUI;

    /**
     * Static and possibly null; when it is null the daily button shows the no-network text instead
     * of the bonus popup.
     */
    public static DailyBonusData dailyData;




    /**
     * Order matters here: missionRed, dailyRed and the labels must be looked up before
     * unlockMission and XPRefresh use them, and basicUI and popGroup are added last so they draw
     * above the buttons and the editing UI.
     */
    public OutdoorUI(OutdoorWorkStage workStage){
        super();

        viewList = new ArrayList<BaseView>();
        assets = GdxGame.getInstance().getAssets();
        basicUI = CreatGroup.creatGroup("outdoor");
        btnsUI = CreatGroup.creatGroup("outdoorBtn");
        addActor(btnsUI);


        Image icon_m = (Image) basicUI.findActor("icon_m");
        TouchEventTools.button(icon_m,"fx_panel_popout",1,1,new TouchEvent(){
            @Override
            public void click() {
                // Until teach step 5 has been played, the shop stays locked and only the floating
                // "Unlock at Lv 5" text appears.
                if(!assets.isTeachPlayed(5)){
                    UnlockAtLv(5);
                }
                else{
                    showPopups(new BuckShopUI(BaseView.WHO.plusBuck));
                }
            }
        });


        Image icon_d = (Image) basicUI.findActor("icon_d");
        TouchEventTools.button(icon_d,"fx_panel_popout",1,1,new TouchEvent(){
            @Override
            public void click() {
                if(!assets.isTeachPlayed(5)){
                    UnlockAtLv(5);
                }
                else{
                    showPopups(new GemShopUI(BaseView.WHO.plusGem));
                }
            }
        });

        unlockHelp2();

        // Final because its x position anchors the bucks label further down.
        final Image jia = (Image) basicUI.findActor("jia");
        TouchEventTools.button(jia,"fx_panel_popout",new TouchEvent(){
            @Override
            public void click(){
                if(!assets.isTeachPlayed(5)){
                    UnlockAtLv(5);
                }
                else{
                    showPopups(new BuckShopUI(BaseView.WHO.plusBuck));
            }}});
        Image jia2 = (Image) basicUI.findActor("jia2");
        TouchEventTools.button(jia2,"fx_panel_popout",new TouchEvent(){
            @Override
            public void click(){
                if(!assets.isTeachPlayed(5)){
                    UnlockAtLv(5);
                }
                else{
                showPopups(new GemShopUI(BaseView.WHO.plusGem));
                }
            }});

        Image setting = (Image) btnsUI.findActor("setting");
        TouchEventTools.button(setting, new TouchEvent() {
            @Override
            public void click() {
                showPopups(new SettingUI());
            }
        });

        /***************LTO & Daily Bonus UNLOCK***********/
        unlockDailyAndLTO(assets.getLV());


        /**************** MORE GAME UNLOCK  ***************/
        unlockMoreGame();







        // The debug actor found in the button layout is always hidden.
        Actor debug = btnsUI.findActor("debug");
        debug.setVisible(false);

        missionRed = btnsUI.findActor("missionRed");
        missionCount =(Image) btnsUI.findActor("number");
        dailyRed = btnsUI.findActor("dailyRed");
        // unlockDailyAndLTO above may already have shown the dot; this hides it again unless data
        // exists, the feature is unlocked and a reward is waiting.
        if(dailyData == null || !isDailyAndLTOUnlock || !dailyData.hasReward()){
            dailyRed.setVisible(false);
        }
        // Hidden here first, then unlockMission's CheckMissionType turns it back on if a mission
        // reward is pending.
        missionRed.setVisible(false);

        bucks = (Label) basicUI.findActor("#bucks");
        bucks.setText(""+assets.getBuck());
        bucks.setAlignment(Align.right);
        // A 300-wide right-aligned label placed so its right edge meets jia; with jia at x=500 the
        // label spans x 200 to 500.
        bucks.setWidth(300);
        bucks.setX(jia.getX() - 300);

        gems = (Label) basicUI.findActor("#gems");
        gems.setText(""+assets.getGem());
        gems.setWidth(300);
        gems.setAlignment(Align.right);
        gems.layout();
        gems.setX(jia2.getX() - 300);

        XPRefresh();

        lv = (Label) basicUI.findActor("lv");
        lv.setText(""+assets.getLV());
        // Centers the level text on x=32: a preferred width of 20 at scale 1 gives x=22.
        lv.setX(32-lv.getPrefWidth()*lv.getFontScaleX()/2);

        //场景编辑UI
        editingUI = new EditingUI();
        editingUI.setVisible(false);
        addActor(editingUI);

        //移动场景，编辑
        createCancelButton();

        int l = assets.getLV();
        unlockMission(l);
        unlockEvent2(l);

        // Adding popGroup to this stage takes it out of its previous scene2d parent, so the
        // studio's popup group now lives in the HUD.
        popGroup = workStage.getStudio().popGroup;
        addActor(basicUI);
        addActor(popGroup);

        teachGroup = TeachGroup.getInstance();
        GdxGame.getInstance().showFullScreen(false);

        inited = true;
    }

    /**
     * Shows the more-games button once level is at least 5 and teach step 5 has been played; the
     * red dot appears only while the FirstMoreGame preference is unset and the network is on.
     */
    public void unlockMoreGame(){
        if(assets.getLV() >= 5&&assets.isTeachPlayed(5)) {
            moreGameRed = btnsUI.findActor("moregameRed");
            if(!assets.getPrefBoolean(Assets.PrefKeys.FirstMoreGame.toString(), false)&&GdxGame.getInstance().isNetOn())
                moreGameRed.setVisible(true);
            else
                moreGameRed.setVisible(false);
            selector = (Image) btnsUI.findActor("selector");
            TouchEventTools.button(selector, new TouchEvent() {
                @Override
                public void click() {
                    GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.MoreGames_Click, GdxGame.FlurryKey.type, "outdoor");
                    if (moreGameRed != null)
                        moreGameRed.setVisible(false);
                    // Storing the preference on the first click keeps the red dot from coming back
                    // on later unlock calls.
                    assets.storePref(Assets.PrefKeys.FirstMoreGame.toString(), true);
                    GdxGame.getInstance().showMoreGame();
                }
            });
            selector.setVisible(true);
        }
        else{
            moreGameRed = btnsUI.findActor("moregameRed");
            selector = (Image) btnsUI.findActor("selector");
            moreGameRed.setVisible(false);
            selector.setVisible(false);
        }

    }


    /**
     * Same gate as unlockMoreGame; the help red dot shows until the helpRed preference is stored,
     * which the first click does.
     */
    public void unlockHelp2(){
        if(assets.getLV() >= 5&&assets.isTeachPlayed(5)) {
            final Image helpRed = (Image) btnsUI.findActor("helpRed");

            if(assets.getPrefBoolean(Assets.PrefKeys.helpRed.toString(), false))
                helpRed.setVisible(false);
            else
                helpRed.setVisible(true);

            final Image help2 = (Image) btnsUI.findActor("help2");
            help2.setVisible(true);
            TouchEventTools.button(help2, new TouchEvent() {
                @Override
                public void click() {
                    showPopups(new help2UI());

                    assets.storePref(Assets.PrefKeys.helpRed.toString(), true);
                    helpRed.setVisible(false);
                }
            });
        }
        else{
            Image help2 = (Image) btnsUI.findActor("help2");
            Image helpRed = (Image) btnsUI.findActor("helpRed");
            help2.setVisible(false);
            helpRed.setVisible(false);
        }
    }

    /**
     * Builds the centered cancel button used while choosing a scene to edit; the click handler
     * sits on the group, which is sized to the image so the hit area matches it.
     */
    private void createCancelButton(){
        moveEditingUI = new Group();

        final Image cancelButton = new Image(assets.findRegion("btn_canel"));
        cancelButton.setPosition(0, 0);
        TouchEventTools.button(moveEditingUI, new TouchEvent() {
            @Override
            public void click() {
                // Clicks are ignored unless the teach layer currently allows this button.
                if (TeachGroup.getInstance().allowClick(cancelButton))
                    OutdoorScreen.getInstance().getWorkStage().outChoiceSceneEditing();
            }
        });
        moveEditingUI.addActor(cancelButton);
        moveEditingUI.setSize(cancelButton.getWidth(), cancelButton.getHeight());
        moveEditingUI.setOrigin(moveEditingUI.getWidth() / 2, moveEditingUI.getHeight() / 2);
        moveEditingUI.setPosition(400 - moveEditingUI.getWidth() / 2, 20);
        addActor(moveEditingUI);
        moveEditingUI.setVisible(false);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Extra fingers (pointer above 0) are consumed and ignored while a popup, the editing UI
        // or a studio popup is open; the first pointer always passes to the stage.
        if (pointer > 0 && (viewList.size() > 0 || editingUI.isVisible() || popGroup.hasChildren())) return true;
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer > 0 && (viewList.size() > 0 || editingUI.isVisible() || popGroup.hasChildren())) return true;
        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer > 0 && (viewList.size() > 0 || editingUI.isVisible() || popGroup.hasChildren())) return true;
        return super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean keyDown(int keyCode) {
        return super.keyDown(keyCode);
    }

    @Override
    public boolean keyUp(int keyCode) {
        // The O key shows both HUD groups and the C key hides them; other keys only reach the
        // default handling.
        if (keyCode == Input.Keys.O) {
            basicUI.setVisible(true);
            btnsUI.setVisible(true);
        }
        if (keyCode == Input.Keys.C) {
            basicUI.setVisible(false);
            btnsUI.setVisible(false);
        }
        return super.keyUp(keyCode);
    }

    /**
     * Refreshes the currency and level texts and re-centers the level label; the XP bar is not
     * touched here and needs XPRefresh.
     */
    public void refresh(){
        bucks.setText(""+assets.getBuck());
        gems.setText(""+assets.getGem());
        lv.setText(""+assets.getLV());
        popGroup.refresh();
        lv.setX(32-lv.getPrefWidth()*lv.getFontScaleX()/2);
    }

    /**
     * Fills the XP label and bar. At max level it shows "MAX" and a full bar; otherwise it shows
     * progress within the current level, e.g. minXP 100, upgradeXP 200 and XP 150 give "50/200"
     * and a bar scaleX of 0.25.
     */
    public void XPRefresh(){
        int lv = assets.getLV();

        if(lv==ConstValue.MAX_LV)
        {
            Label allxp = (Label)basicUI.findActor("#allxp");
            allxp.setText("MAX");
            Actor bg_b=basicUI.findActor("bg_b");
            bg_b.setOriginX(0);
            bg_b.setScaleX(1);
        }else {
            Label allxp = (Label) basicUI.findActor("#allxp");
            PlayerXP xp = GameConfig.playerXP.get(Math.min(lv, ConstValue.MAX_LV));

            int currentXP = assets.getXP();

            int minxp = xp.getMinXP();
            int upgradexp = xp.getUpgradeXP();

            allxp.setText((currentXP - minxp) + "/" + upgradexp);

            Actor bg_b = basicUI.findActor("bg_b");
            // Origin 0 makes the bar scale from its left edge.
            bg_b.setOriginX(0);
            bg_b.setScaleX((currentXP - minxp) * 1f / upgradexp);
        }
    }

    /**
     * Updates the level display and unlocks level-gated items, then blocks input for one second
     * before closing every open view and showing the level-up popup. After that it re-runs the
     * mission and daily unlocks for the new level.
     */
    public void levelup(){

        int l = assets.getLV();
        lv.setText(""+l);
        lv.setX(32-lv.getPrefWidth()*lv.getFontScaleX()/2);

        XPRefresh();
        editingUI.unlock();
        popGroup.refreshLevel();

        // The transparent no-argument background covers the whole stage during the one-second
        // delay and is removed inside the delayed runnable.
        addUntouchableBgForUnlockUI();
        SequenceAction actions = Actions.sequence();
        actions.addAction(Actions.delay(1));
        actions.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                removeUntouchableBg();
                closeAllView();
                showPopups(new levelUpUI());
            }
        }));
        addAction(actions);

        unlockMission(l);
        unlockDailyAndLTO(l);

        // Mission levelling runs only once missions exist, i.e. from level 5 upward.
        if(isMissionUnlock) {
            MissionProducer.levelUp(l);
        }
    }

    /**
     * Reveals the daily bonus button and, when it applies, the limited-time offer; lv is passed in
     * because levelup calls this before other code reads the new level.
     */
    public void unlockDailyAndLTO(int lv){

        if(!isDailyAndLTOUnlock) {





            Image daily = (Image) btnsUI.findActor("daily");
            Image sale = (Image) btnsUI.findActor("sale");
            Actor bg = btnsUI.findActor("light");


            // Stays hidden below level 5, and at exactly level 5 until teach step 5 has been
            // played; level 6 and above always pass.
            if (lv <= 5 && (lv != 5 || !assets.isTeachPlayed(5))) {
                daily.setVisible(false);
                sale.setVisible(false);
                bg.setVisible(false);
            }else{
                long now = System.currentTimeMillis();
                // With no stored first-start time the default is now, so the full window remains;
                // a start 10 hours ago leaves 38 hours in milliseconds.
                long lasttime = assets.getPrefLong(Assets.PrefKeys.FirstInTime.toString(),now);
                // the limited-time offer runs for 48 hours after the first start
                long time = 172800000L - (now - lasttime);

                // The offer shows only while time remains and it has not been bought.
                if(time > 0&&!assets.getPrefBoolean(Assets.PrefKeys.LTOBuy.toString(),false)){
                    sale.setVisible(true);
                    bg.setVisible(true);
                    TouchEventTools.button(sale,new TouchEvent(){
                        @Override
                        public void click() {
                            showPopups(new SpecialPriceUI());
                        }
                    });

                    ActorCountDown timer = new ActorCountDown(now, time, "g16") {
                        @Override
                        public void timeOver() {
                        }
                    };
                    timer.setPosition(714, 332);
                    // Named so closeLTO can find and remove it.
                    timer.setName("timer");
                    timer.setTouchable(Touchable.disabled);
                    btnsUI.addActor(timer);
                    Image lightImage = (Image) btnsUI.findActor("light_image");
                    lightImage.setOrigin(lightImage.getWidth() / 2, lightImage.getHeight() / 2);
                    TouchEventTools.effect1(sale, 0.05f);
                    TouchEventTools.effect17(lightImage, 2f);
                }
                else{
                    sale.setVisible(false);
                    bg.setVisible(false);
                }

                daily.setVisible(true);
                // Set only in this branch, so a call at a lower level leaves the unlock open for a
                // later call.
                isDailyAndLTOUnlock = true;

                if(dailyData != null && dailyData.hasReward()) {
                    showDailyRed();
                }

                TouchEventTools.button(daily, new TouchEvent() {
                    @Override
                    public void click() {

                        if(dailyData != null) {
                            showPopups(new dailyBonusUI(dailyData));
                        }
                        else
                            CreateNoNetwokText();
                    }
                });
            }
        }
    }

    /**
     * Removes the offer's button, timer and glow by name; the null checks let repeated calls do
     * nothing once they are gone.
     */
    public void closeLTO(){
        Image sale = (Image) btnsUI.findActor("sale");
        Actor timer = btnsUI.findActor("timer");
        Actor bg = btnsUI.findActor("light");
        if(timer != null)
            timer.remove();
        if(sale != null)
            sale.remove();
        if(bg != null)
            bg.remove();
    }

    /**
     * Used by the constructor; unlike unlockEvent it does not initialise EventManager, and the two
     * share isEventUnlock, so whichever runs first wins.
     */
    private void unlockEvent2(int l){
        if(!isEventUnlock&&l>=5&&assets.isTeachPlayed(5)){
            isEventUnlock = true;
            eventicon = new EventIconForOutdoorUI();
            btnsUI.addActor(eventicon);
        }
    }

    public void unlockEvent(int l){
        if(!isEventUnlock&&l>=5&&assets.isTeachPlayed(5)){
            isEventUnlock = true;
            eventicon = new EventIconForOutdoorUI();
            btnsUI.addActor(eventicon);
            EventManager.getInstance().init();
        }
    }

    /**
     * Creates the mission system once at level 5 or above. Its UI is added hidden and opened
     * through showPopups, and the button is registered with the teach layer as "BtnMission" and
     * signals it on click.
     */
    private void unlockMission(int l){
        if(!isMissionUnlock){

            if(l>=5) {
                isMissionUnlock = true;
                missionSys = new MissionSys();
                missionsUI = missionSys.getMissionsUI();
                missionsUI.setVisible(false);
                addActor(missionsUI);
                Group mission_b = (Group) btnsUI.findActor("mission_b");
                mission_b.setVisible(true);
                TeachGroup.getInstance().registerActor("BtnMission",mission_b);
                TouchEventTools.button(mission_b, "fx_panel_popout",new TouchEvent() {
                    @Override
                    public void click() {
                    TeachGroup.getInstance().signal("BtnMission");
                    showPopups(missionsUI);
                    // Passes the current red-dot state to the opened missions UI.
                    missionsUI.setIsRed(missionRed.isVisible());
                    }
                });
            }
            else{
            Group mission_b = (Group) btnsUI.findActor("mission_b");
            mission_b.setVisible(false);
            }

            // Runs on every call while still locked; with missionSys null it has no effect.
            CheckMissionType();
        }
    }

    /**
     * Index 0 means bucks and 1 means gems; any other index throws ArrayIndexOutOfBoundsException.
     */
    public void notEnoughMoney(int i){
        String s ="Not enough ";
        String[] s2 = {"bucks","gems"};
        s = s + s2[i];
        CreateFloatingText(s);
    }

    public void ExpandAtLv(int lv){
        String s ="Expand at Lv ";
        s = s + lv;
        CreateFloatingText(s);
    }

    public void UnlockAtLv(int lv){
        String s = "Unlock at Lv ";
        s = s + lv;
        CreateFloatingText(s);
    }

    /**
     * Shows a centered message at y=192 on a nine-patch backing 4 pixels wider on each side. The
     * group starts at (0,0), so moveTo(0,96) lifts it 96 pixels over one second before it is
     * removed.
     */
    public void CreateFloatingText(String s){
        Group textGroup = new Group();
        Label l = CreateTools.getInstance().createLabel2("g40", s, "mo", 0, 0,Color.WHITE);
        l.setPosition(400 - l.getPrefWidth()/2,192);

        Image bg = CreateTools.getInstance().creatNinePatchImage("bg_juben_fuchuang", "bg", 0, 0, (int) l.getPrefWidth() + 8, (int) l.getPrefHeight());
        bg.setPosition(400 - l.getPrefWidth() / 2 - 4, 192);
        textGroup.addActor(bg);
        textGroup.addActor(l);

        SequenceAction sequenceAction = Actions.sequence(
                Actions.moveTo(0, 96, 1, Interpolation.sine),
                Actions.removeActor()
        );
        textGroup.addAction(sequenceAction);
        addActor(textGroup);
    }

    public void CreateNoNetwokText(){
        // moveTo is absolute, so the rise depends on where the "nonetwork" group starts.
        Actor noNet = CreatGroup.creatGroup("nonetwork");
        addActor(noNet);
        SequenceAction sequenceAction = Actions.sequence(
                Actions.moveTo(0, 96, 1, Interpolation.sine),
                Actions.removeActor()
        );
        noNet.addAction(sequenceAction);
    }

    /**
     * Queues a rising icon for each non-zero amount in the order gem, buck, xp. A 0.4-second delay
     * follows once any icon is queued, and the flag is never reset. Example: gem 0, buck 5, xp 10
     * gives buck, delay, xp; gem 3, buck 0, xp 5 gives gem, delay, delay, xp.
     */
    public void CreateAddSth(final int gem, final int buck, final int xp, Vector2 position){
        if(!inited) return;

        SequenceAction actions = Actions.sequence();
        boolean isNeedDelay = false;
        for (int i=1;i<4;i++){
            switch (i){
                case 1:
                    if(gem!=0)
                    {
                        actions.addAction(Actions.run(addMoveAction(1,gem,position)));
                        isNeedDelay = true;
                    }
                    break;
                case 2:
                    if(buck!=0)
                    {
                        actions.addAction(Actions.run(addMoveAction(2,buck,position)));
                        isNeedDelay = true;
                    }
                    break;
                case 3:
                    if(xp!=0)
                    {
                        actions.addAction(Actions.run(addMoveAction(3,xp,position)));
                        isNeedDelay = true;
                    }
                    break;
                default:break;
            }
            if(isNeedDelay&&i!=3)
            {
                actions.addAction(Actions.delay(0.4f));
            }
        }
        addAction(actions);
    }

    /**
     * The icon is built only when the runnable runs, so it appears at its slot in the sequence. It
     * rises 100 pixels over 1.5 seconds and is removed, while its alpha goes 0.8 to 1 to 0.6 in
     * parallel.
     */
    private Runnable addMoveAction(final int type,final int count,final Vector2 position){

        return new Runnable() {
            @Override
            public void run() {
                Group actor = createIcon(type,count,position);
                float time = 1.5f;
                SequenceAction gemAction = Actions.sequence();
                SequenceAction gemAction2 = Actions.sequence();
                actor.setColor(new Color(1, 1, 1, 0.8f));
                gemAction.addAction(Actions.moveBy(0, 100, time));
                gemAction.addAction(Actions.removeActor());
                gemAction2.addAction(Actions.color(new Color(1, 1, 1, 1), time / 2));
                gemAction2.addAction(Actions.color(new Color(1, 1, 1, 0.6f), time / 2));
                actor.addAction(gemAction);
                actor.addAction(gemAction2);
            }
        };
    }

    public void CreateAddSth(final int gem, final int buck, final int xp, final Actor actor){
        // Anchors at the top center of the actor using its own x and y, with no conversion to
        // stage coordinates.
        Vector2 v = new Vector2(actor.getX()+actor.getWidth()/2,actor.getY()+actor.getHeight());
        CreateAddSth(gem,buck,xp,v);
    }

    //1-gem 2-buck 3-xp
    private Group createIcon(int type, int count, Vector2 position){
        // Type 1..3 indexes this array at type-1.
        String[] name ={"img_event_gem","img_event_bunks","img_xp"};
        final Group g = new Group();
        Image icon = new Image(assets.findRegion(name[type-1]));
        CreateTools.reSize(icon, 40, 40);

        // Non-negative amounts get a "+" prefix; negative ones already carry their minus sign.
        Label label = CreateTools.getInstance().createLabel2("g30", count < 0 ? ("" + count) : ("+" + count), "@count", 0, 0, Color.WHITE);
        label.setPosition(icon.getWidth()+10, 0);

        g.addActor(icon);
        g.addActor(label);
        g.setSize(icon.getWidth() + label.getPrefWidth(), icon.getHeight());

        // Centers the group horizontally on position.x with its bottom at position.y.
        g.setPosition(position.x - g.getWidth() / 2, position.y);
        addActor(g);

        return g;
    }




    /**
     * Stage actions run first, then the event manager every frame, and the mission system only
     * after it has been unlocked.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        EventManager.getInstance().act(delta);

        if(missionSys!=null)
            missionSys.action(delta);

    }

    public Group getBasicUI() {
        return basicUI;
    }

    public void setBasicUI(Group basicUI) {
        this.basicUI = basicUI;
    }

    /**
     * Hides the feature buttons while the editing UI works on the given area; outAreaBuilding
     * restores them.
     */
    public void inAreaBuilding(Area area){
        btnsUI.setVisible(false);
        editingUI.inAreaBuilding(area);
    }

    public void outAreaBuilding(){
        btnsUI.setVisible(true);
        editingUI.outAreaBuilding();
    }

    /**
     * Creates the script market once and reuses it; it is shown from level 5, except at level 6
     * before teach step 6 has been played. The teach layer is then raised above it.
     */
    public void showScriptMarket(){
        if(scriptMarketGroup == null){
            scriptMarketGroup = new ScriptMarketGroup();
        }
        if(assets.getLV() >= 5 && (assets.getLV() != 6 || assets.isTeachPlayed(6)))
        {
            scriptMarketGroup.initShow();
            addActor(scriptMarketGroup);

            if(teachGroup != null){
                teachGroup.toFront();
            }
        }
    }

    /**
     * Hides both HUD groups and shows only the cancel button while a scene is being chosen.
     */
    public void inChoiceSceneEditing(){
        basicUI.setVisible(false);
        btnsUI.setVisible(false);
        moveEditingUI.setVisible(true);

        GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Focus,GdxGame.FlurryKey.type, FlurryEnum.View.WaitActor.toString());

    }

    public void outChoiceSceneEditing(){
        basicUI.setVisible(true);
        btnsUI.setVisible(true);
        moveEditingUI.setVisible(false);
    }

    public void buildingRecycle(MovieSet model){
        editingUI.buildingRecycle(model);
    }

    public ScriptMarketGroup getScriptMarket(){
        return scriptMarketGroup;
    }

    public void addEvent(Incident event){
        if(eventicon != null)
            eventicon.addEvent(event,true);
    }

    public void removeEvent(Incident event){
        if(eventicon != null)
            eventicon.removeEvent(event);
    }

    public void refreshEvent(ArrayList<Incident> event){
        if(eventicon != null)
            eventicon.refreshEvent(event);
    }

    public void showShop(boolean isGem, FlurryEnum.MoneyCostType src){
        Gdx.app.log("OutdoorUI", "都闪开，我要弹" + (isGem ? "钻石" : "钞票") + "商店了！");
        if(isGem)
            showPopups(new GemShopUI(src));
        else{
            showPopups(new BuckShopUI(src));
        }
    }


    public boolean checkWallet(boolean isGem, int price, FlurryEnum.MoneyCostType src){
        return checkWallet(isGem, price, true, src);
    }

    /**
     * Returns false only when the balance is below the price, so an equal balance passes. Example:
     * 10 gems against a price of 12 returns false and, if isShowShop is set, opens the gem shop.
     */
    public boolean checkWallet(boolean isGem, int price, boolean isShowShop, FlurryEnum.MoneyCostType src){
        boolean r = true;
        if(isGem){
            if(assets.getGem() < price){
                if(isShowShop)
                    showShop(isGem, src);
                r = false;
            }
        }
        else{
            if(assets.getBuck() < price){
                if(isShowShop)
                    showShop(isGem, src);
                r = false;
            }
        }
        return r;
    }

    /**
     * Registers the view in the popup stack before showing it. Ordinary popups get the dimming
     * background, and money-unlock popups get a transparent one only under the level condition
     * below.
     */
    public void showPopups(BaseView view){
        if(view != null) {
            addPopups(view);
            view.show(this);
            if(!MoneyUnlockUI.class.isInstance(view)) {
                addUntouchableBg(view);
            }
            else{
                // the money unlock popup only gets a blocking background at level 6
                if(assets.getLV() == 6) {
                    addUntouchableBgForUnlockUI(view);
                }
            }
        }
    }

    private void  addPopups(BaseView view){
        if(viewList != null)
            viewList.add(view);
    }
    /**
     * The shared background and listener go away only when the last popup is removed.
     */
    public void removePopups(BaseView view){
        if(viewList != null) {
            viewList.remove(view);
            if(viewList.size() == 0)
                removeUntouchableBg();
        }
    }

    public void addUntouchableBg(BaseView view){
        // Only the first popup creates bg, so later popups stay above a background placed just
        // below the first one.
        if(bg == null) {
            bg = assets.showBg();
            bg.setColor(0, 0, 0, 0.75f);
            // Puts the background directly below the view in the root's child order, dimming
            // everything beneath the popup at 75% black.
            getRoot().addActorBefore(view, bg);
        }
        if(listener == null){
            listener = new ClickListener();
            addListener(listener);
        }
    }

    public void addUntouchableBgForUnlockUI(BaseView view) {
        if(bg == null) {
            bg = assets.showBg();
            bg.setColor(0, 0, 0, 0);
            getRoot().addActorBefore(view, bg);
        }
        if(listener == null){
            listener = new ClickListener();
            addListener(listener);
        }
    }

    /**
     * With no view to sit under, the transparent background is added on top of all current actors.
     */
    public void addUntouchableBgForUnlockUI() {
        if(bg == null) {
            bg = assets.showBg();
            bg.setColor(0, 0, 0, 0);
            addActor(bg);
        }
        if(listener == null){
            listener = new ClickListener();
            addListener(listener);
        }
    }

    /**
     * Clears both references so the next add method builds a fresh background and listener.
     */
    public void removeUntouchableBg(){
        if(bg != null){
            bg.remove();
            bg = null;
        }
        if(listener != null){
            removeListener(listener);
            listener = null;
        }
    }


    public void showMissionRed(){
        if(missionRed!=null&&!missionRed.isVisible()){
            missionRed.setVisible(true);
        }
    }
    public void hideMissionRed(){
        if(missionRed!=null&&missionRed.isVisible()){
            missionRed.setVisible(false);
        }
    }

    public void showMissionCount(int i){
        if(missionCount != null){
            // Picks the numbered region "img" with index i as the mission count badge.
            TextureRegionDrawable r = new TextureRegionDrawable(assets.findRegion("img",i));
            CreateTools.resetDrawable(missionCount,r);
            missionCount.setVisible(true);
        }
    }

    public void hideMissionCount(){
        if(missionCount != null){
            if(missionCount.isVisible())
            missionCount.setVisible(false);
        }
    }

    /**
     * A pending mission reward takes priority and shows the red dot with no count; otherwise the
     * active count is shown, and zero hides the badge.
     */
    public void CheckMissionType(){
        if(missionSys!=null){
            if(missionSys.isHasRewardEvent()){
                showMissionRed();
                hideMissionCount();
            }
            else {
                hideMissionRed();
                int i = missionSys.isHasActiveEvent();
                if (i != 0)
                    showMissionCount(i);
                else
                    hideMissionCount();
            }
        }
    }

    public void showDailyRed(){
        if(dailyRed!=null&&!dailyRed.isVisible()){
            dailyRed.setVisible(true);
        }
    }
    public void hideDailyRed(){
       if(dailyRed!=null&&dailyRed.isVisible()){
           dailyRed.setVisible(false);
       }
    }

    public void inMoneyUnlock(Area area){
        unlockUI = new MoneyUnlockUI(area);
        showPopups(unlockUI);

        if(teachGroup != null){
            teachGroup.toFront();
        }
    }

    public void outMoneyUnlock(){
        if(unlockUI != null){
            unlockUI.close();
            unlockUI = null;
        }
    }

    public Group getBtnsUI() {
        return btnsUI;
    }

    public void showTeach(){
        addActor(teachGroup);
        teachGroup.initShow();
    }

    /**
     * Handles one back press in priority order: full screen, editing UI, the top popup, the script
     * market, then the studio popGroup. Only when popGroup declines is the quit popup opened. It
     * always reports the press as handled.
     */
    public boolean back() {
        if(GdxGame.getInstance().isFullScreenShowing()){
            GdxGame.getInstance().hideFullScreen();
        }
        else if(editingUI != null && editingUI.isVisible()){
            editingUI.back();
        }
        else if(viewList.size() != 0){
            viewList.get(viewList.size() - 1).back();
        }
        else if(scriptMarketGroup != null && scriptMarketGroup.hasParent()){
            scriptMarketGroup.remove();
        }
        else if(!popGroup.back()) {
            showPopups(new quitUI());
        }
        return true;
    }

    public void closeAllView(){
        int i=0;
        // Calls back at most five times while the editing UI or any popup is open; the cap stops
        // the loop if a view's back does not close it. With nothing open the loop is skipped, so
        // the quit popup is never shown from here.
        while((editingUI != null && editingUI.isVisible())||viewList.size()!=0){
            back();
            i++;
            if(i==5)
                break;
        }
    }

    public void showDaily(){
        // Opens the bonus popup only when data exists, a reward is waiting and teach step 5 has
        // been played.
        if(dailyData != null && dailyData.hasReward() && assets.isTeachPlayed(5))
        showPopups(new dailyBonusUI(dailyData));
    }

    public void showMissionUI(){
        showPopups(missionsUI);
    }
}
