/*
 * Builds the modal script-market panel: a full-screen background, a frame, a close button and a
 * scroll pane with a two-column grid of ScriptBlock items. initShow reads the scripts on offer
 * from the studio model, keeps each existing block whose script is the same object at the same
 * index, builds new blocks for the rest, lays out the grid and shows the feature view. Each block
 * shows either a cooldown state, with a countdown and a gem price for ending it, or the script's
 * details with a buck price. A click on a block's price button either pays gems to end the
 * cooldown or pays bucks to buy the script, adds the new movie to the studio, then rebuilds the
 * panel. hit and remove both ask TeachGroup first, so the tutorial can block clicks and block
 * closing.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.statisticalSystem.Statistics;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.SoundClickListener;

import java.text.DecimalFormat;

public class ScriptMarketGroup extends Group {

    /**
     * Pads attribute values to at least two digits, so 7 shows as "07".
     */
    private static DecimalFormat format=new DecimalFormat("00");
    private Assets assets = GdxGame.getInstance().getAssets();
    private final Image imBg;


    /**
     * Size of the scroll pane's viewport; the grid inside it is only as tall as its rows.
     */
    private static float PANE_W = 569f;
    private static float PANE_H = 350f;

    /**
     * Each block is 270 by 140 with gaps of 28 across and 17 down, so one grid cell takes 298 by
     * 157.
     */
    private static float ITEM_W = 270f;
    private static float ITEM_H = 140f;
    private static float OFFSET_W = 28f;
    private static float OFFSET_H = 17f;

    private final ScrollPane scrollPane;
    private ScriptBlock[] scriptBlocks;
    private final Group scriptGroups;

    public ScriptMarketGroup(){
        imBg = assets.showBg();
        // An empty gesture listener makes the background absorb touches, so nothing behind the
        // panel gets them; hit also sends tutorial-blocked touches here.
        imBg.addListener(new ActorGestureListener());
        //背景
        Image imKuang = assets.showNinePatch("bg_studiomarket_di", 90, 25, 623, 433);

        //阻隔下方事件传递
        imKuang.addListener(new ClickListener());

        //关闭按钮
        Image imClose = assets.showImage("btn_close");
        // Registered under the same name that remove signals, so the tutorial can point at the
        // button and learn when it is used.
        TeachGroup.getInstance().registerActor("BtnScriptMarketClose", imClose);
        imClose.setPosition(imKuang.getX()+imKuang.getWidth()-imClose.getWidth(),
                imKuang.getY()+imKuang.getHeight()-imClose.getHeight());
        imClose.addListener(new SoundClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Runs this group's overridden remove, which the tutorial can refuse.
                remove();
            }
        });

        Image imTitleIcon = assets.showImage("bg_studiomarket_title");
        imTitleIcon.setPosition(imKuang.getX(),
                imKuang.getY()+imKuang.getHeight()-imTitleIcon.getHeight());

        this.addActor(imBg);
        this.addActor(imKuang);
        this.addActor(imClose);
        this.addActor(imTitleIcon);

        scriptGroups = new Group();
        scrollPane = new ScrollPane(scriptGroups);
        scrollPane.setBounds(117,48, PANE_W, PANE_H);
        scriptGroups.setWidth(PANE_W);
        this.addActor(scrollPane);

        scriptBlocks = new ScriptBlock[0];
        scrollPane.setScrollPercentY(0);

        // Keeps the close button above the scroll pane, which is added after it.
        imClose.toFront();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        //拦截所有被遮挡事件
        Actor hit =  super.hit(x, y, touchable);
        if(hit != null){
            if(!TeachGroup.getInstance().allowClick(hit)) {
                hit = imBg;
            }
        }
        return hit;
    }

    @Override
    public boolean remove() {
        if(hasParent()) {
            TeachGroup.getInstance().signal("BtnScriptMarketClose");
            if (hasParent() && !TeachGroup.getInstance().allowRemove(this)) return false;

            // Pairs with showFeatrueView in initShow and runs only when the panel was actually on
            // screen.
            GdxGame.getInstance().closeFeatrueView();
        }
        return super.remove();
    }

    public void initShow(){
        Script[] scripts = GdxGame.getInstance().getStudioModel().getScriptsInMarket();
        // Fewer than five scripts fill at most two rows, so the pane is moved up to sit nearer the
        // top of the frame.
        if (scripts.length<5){
            scrollPane.setY(100);
        }else{
            scrollPane.setY(48);
        }

        ScriptBlock[] tmp;
        int i;
        // Blocks are matched by object identity per index: a block is kept only when its script is
        // the very same object at that position, which keeps its state and listeners; any other
        // index gets a new block.
        if (scriptBlocks.length < scripts.length) {
            tmp = new ScriptBlock[scripts.length];
            for (i = 0; i < scripts.length; i++) {
                if (i < scriptBlocks.length) {
                    if (scriptBlocks[i].getScript() == scripts[i]) {
                        tmp[i] = scriptBlocks[i];
                    } else {
                        tmp[i] = new ScriptBlock(scripts[i], i);
                    }
                } else {
                    tmp[i] = new ScriptBlock(scripts[i], i);
                }
            }
            scriptBlocks = tmp;
        }else{

            for(int j = 0;j< scripts.length;j++){
                if (scriptBlocks[j].getScript() != scripts[j])
                    scriptBlocks[j] = new ScriptBlock(scripts[j],j);
            }
        }
        // The first block's price button becomes the tutorial's buy target; its click sends the
        // same name as a signal.
        TeachGroup.getInstance().registerActor("BtnBuyScript1",scriptBlocks[0].getButton());
        TeachGroup.getInstance().registerActor("BtnBuyScript1",scriptBlocks[0].getButton());

        scriptGroups.clear();
        // Rows are filled from the top. With five blocks h is 3, so blocks 0 and 1 sit at y = 314,
        // blocks 2 and 3 at y = 157 and block 4 at x = 0, y = 0.
        int h = (scriptBlocks.length+1)/2;
        for(i = 0;i< scriptBlocks.length;i++){
            scriptBlocks[i].setPosition((i%2)*(ITEM_W+OFFSET_W),
                    (h-i/2-1)*(ITEM_H+OFFSET_H));
            scriptGroups.addActor(scriptBlocks[i]);
        }

        // Width is 2 * 270 + 28 = 568; the height counts rows, rounding an odd script up by one
        // row.
        scriptGroups.setSize(ITEM_W*2+OFFSET_W,(scripts.length/2+scripts.length%2)*(ITEM_H+OFFSET_H));
        // Only vertical scrolling is allowed; layout is called so the pane takes the new grid size
        // at once.
        scrollPane.setScrollingDisabled(true,false);
        scrollPane.layout();

        // Called on every refresh, including the one started after a purchase.
        GdxGame.getInstance().showFeatrueView();
    }

    private class ScriptBlock extends Group{
        private final Script script;
        private final Image imItemBg;
        private final Image atrBg;
        private final Image imIcon;
        private final Image imType1Icon;
        private final Image imType2Icon;
        private final Label lbAttr1;
        private final Label lbAtrr2;
        private final Image ren;
        private final Label lbWorkerSum;
        private final Label lbScriptTitle;
        private final Image imMoneyBg;
        private final Label lbPrice;
        private Label lbCoolTime;
        /**
         * False only while a block built in cooldown has not yet been switched to its detail view;
         * act uses it to switch once, when cooling ends by itself.
         */
        private boolean coolOver = true;


        /**
         * Every child is created here, but only those for the current state are added; showDetail
         * later swaps in the detail set.
         */
        public ScriptBlock(Script newScript,int index){
            script = newScript;
            imItemBg = assets.showNinePatch("bg_studiomarket_aocao",0,0,270,138);
            addActor(imItemBg);
            setSize(imItemBg.getWidth(),imItemBg.getHeight());
            atrBg = assets.showImage("bg_studiomarket_aocao2",94,84);
            imIcon = assets.showImage("img_Script_"+script.getScriptType1(),13,10);
            imIcon.setScale(1.1f);
            imIcon.setOrigin(0,0);
            imType1Icon = assets.showImage("btn_Script_"+script.getScriptType1(),
                    atrBg.getX(),atrBg.getY());
            imType2Icon = assets.showImage("btn_Script_"+script.getScriptType2(),
                    atrBg.getX()+56,atrBg.getY());
            lbAttr1 = assets.showLabel("",
                    imType1Icon.getX()+imType1Icon.getWidth()+5,atrBg.getY()+15,0.5f);
            lbAttr1.setText(format.format(script.getAttr1()));
            lbAtrr2 = assets.showLabel("",
                    imType2Icon.getX()+imType2Icon.getWidth()+5,atrBg.getY()+15,0.5f);
            lbAtrr2.setText(format.format(script.getAttr2()));
            ren = assets.showImage("img_ren_a",atrBg.getX()+115,atrBg.getY());
            lbWorkerSum = assets.showLabel("",
                    ren.getX()+ren.getWidth()+5,atrBg.getY()+15,0.5f);
            lbWorkerSum.setText(""+script.getWorkerSum());
            lbScriptTitle = assets.showLightLabel(""+script.getMovieName(),17,100,0.4f);
            imMoneyBg = assets.showImage("btn_script_bucks",108,14);
            lbPrice = assets.showLabel("", Align.center,200,45,0.7f);
            lbPrice.setColor(Color.BLACK);
            lbPrice.setText(""+script.getMarketPrice());

            // In cooldown the button shows the speed-up graphic and the studio's cooldown price,
            // plus a label and a countdown. lbCoolTime exists only on this path, so a block built
            // outside cooldown never shows a countdown.
            if(!script.isCooling()){
                showDetail();
            }else{
                coolOver = false;
                assets.setAtlasDrawable(imMoneyBg, "btn_script_jiasu");
                addActor(imMoneyBg);
                int price = GdxGame.getInstance().getStudioModel().getBuyCoolDown();
                lbPrice.setText(""+price);
                addActor(lbPrice);
                Label lbRefill = assets.showLabel("",16,97,0.55f);
                lbRefill.setText("REFILL IN:");
                lbCoolTime = assets.showLabel("",lbRefill.getX()+106,lbRefill.getY(),0.55f);
                addActor(lbRefill);
                addActor(lbCoolTime);
            }

            // Makes the price button touchable and ensures this click handler is the only listener
            // on it.
            imMoneyBg.setTouchable(Touchable.enabled);
            imMoneyBg.clearListeners();
            imMoneyBg.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The first checkWallet argument is true for the gem payment here and false
                    // for the buck purchase below; each branch charges only after the wallet check
                    // passes.
                    if(script.isCooling()) {
                        if(OutdoorScreen.getInstance().getUIstaSatge().checkWallet(true,
                                script.getSpeedPrice(), FlurryEnum.MoneyCostType.RefreshScriptMarket)){
                            OutdoorData.getInstance().costGem(
                                    script.getSpeedPrice(), FlurryEnum.MoneyCostType.RefreshScriptMarket);
                            script.coolOver();
                            showDetail();
                            // 花钱加速量打点
                            int min = script.getTimeLeft() / 60;
                            if (min == 0) {
                                min = 0;
                            } else {
                                min++;
                            }
                            GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.GemSpeedUp, GdxGame.FlurryKey.type,
                                    "scriptMarket", GdxGame.FlurryKey.timeLeft, min + "");
                        }
                    }else{
                        // The bought script becomes a Movie that is added straight to the studio's
                        // pop-up actors group; buyed then locks the button and plans a refresh.
                        if(OutdoorScreen.getInstance().getUIstaSatge().checkWallet(false,
                                script.getMarketPrice(), FlurryEnum.MoneyCostType.BuyScript)){
                            GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Execute, GdxGame.FlurryKey.type,
                                    FlurryEnum.Action.ScriptMarketBuy.toString());
                            OutdoorData.getInstance().costBuck(
                                    script.getMarketPrice(), FlurryEnum.MoneyCostType.BuyScript);
                            Movie movie = GdxGame.getInstance().getStudioModel().
                                    buyScriptInMarket(script);
                            OutdoorScreen.getInstance().getWorkStage().
                                    getStudio().popGroup.actorsGroup.addMovie(movie);
                            buyed();

                            Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumScriptBuy,1);

                            TeachGroup.getInstance().signal("BtnBuyScript1");
                        }
                    }
                }
            });
        }

        /**
         * Each frame while cooling, the countdown and the speed-up price are refreshed, since both
         * can change.
         */
        @Override
        public void act(float delta) {
            if(script.isCooling()) {
                int seconds = script.getCoolTimeLeft();
                if(lbCoolTime != null) {
                    lbCoolTime.setText(assets.getTimeString(seconds));
                    lbPrice.setText("" + script.getSpeedPrice());
                }
            }else if(!coolOver){
                showDetail();
            }
            super.act(delta);
        }

        /**
         * clearChildren drops the cooldown labels; children are re-added in draw order, so the
         * script icon, added last, is drawn on top of the background.
         */
        private void showDetail(){
            coolOver = true;
            clearChildren();
            addActor(imItemBg);
            addActor(atrBg);
            addActor(imType1Icon);
            addActor(imType2Icon);
            addActor(lbAtrr2);
            addActor(lbAttr1);
            addActor(imMoneyBg);
            addActor(lbPrice);
            addActor(ren);
            addActor(lbWorkerSum);
            addActor(lbScriptTitle);
            addActor(imIcon);
            lbPrice.setText(""+script.getMarketPrice());
            assets.setAtlasDrawable(imMoneyBg, "btn_script_bucks");
        }
        /**
         * Removing the button's listeners stops a second purchase during the one-second animation;
         * the "+1" label and a half-size copy of the icon rise 100 units and then remove
         * themselves.
         */
        private void buyed(){
            imMoneyBg.clearListeners();
            Label lbPop = assets.showSpecialLabel("+1",imType1Icon.getX()+30,imType1Icon.getY(),0.6f);
            lbPop.addAction(Actions.sequence(Actions.moveBy(0,100,1), Actions.removeActor()));
            addActor(lbPop);
            Image image = assets.showImage("img_Script_"+script.getScriptType1(),
                    lbPop.getX()-60,lbPop.getY()-15);
            image.addAction(Actions.sequence(Actions.moveBy(0,100,1), Actions.removeActor()));
            image.setOrigin(image.getWidth()/2,image.getHeight()/2);
            image.setScale(0.5f);
            addActor(image);
            // After the animation, the whole panel's initShow runs, so any block whose script at
            // that index has changed is rebuilt.
            addAction(Actions.delay(1,Actions.run(new Runnable() {
                @Override
                public void run() {
                    initShow();
                }
            })));
        }

        public Script getScript(){
            return script;
        }

        public Actor getButton() {
            return imMoneyBg;
        }
    }
}
