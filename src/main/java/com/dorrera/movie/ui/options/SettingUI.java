/*
 * Settings popup built from the "set" layout, with toggles for music, sound and notifications plus
 * buttons opening help, credits and more games. Each button's position in a name array is passed
 * to button(), whose switch runs that action and then logs it as a setting action. Toggle images
 * start from the stored settings in initSwitch and are swapped whenever a setting changes. A red
 * dot on more games is hidden once that button has been used or when the network is off.
 */
package com.dorrera.movie.ui.options;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

public class SettingUI extends BaseView {
    protected Assets assets=GdxGame.getInstance().getAssets();
    private Image musicSwitch;
    private Image soundSwitch;
    private Image notificationSwtich;
    /**
     * Red dot for the more-games button; hidden at startup if already used or offline, and hidden
     * on the first click.
     */
    private final Actor red;

    public SettingUI(){
        Group setUI= CreatGroup.creatGroup("set");
        addActor(setUI);
        Actor bg=setUI.findActor("bg");
        this.setSize(800,480);

        final Actor close=setUI.findActor("close");
        TouchEventTools.button(close, new TouchEvent() {
            @Override
            public void click() {
                close();
            }
        });

        // The array order sets each button's case number in button(), so reordering it changes
        // what every button does.
        final String[] buttons={"music","sound","notifications","help","credit","moregame"};
        red = setUI.findActor("red");
        if(assets.getPrefBoolean(Assets.PrefKeys.FirstMoreGame.toString(),false)|| !GdxGame.getInstance().isNetOn()){
            red.setVisible(false);
        }
        for (int i = 0; i < buttons.length; i++) {
            String buttonName=buttons[i];
            Actor button=setUI.findActor(buttonName);
            // Each handler captures its own final copy of the index for the switch.
            final int count=i;
            TouchEventTools.button(button, new TouchEvent() {
                @Override
                public void click() {
                    button(count);
                }
            });
        }
        initSwitch();
    }

    @Override
    public void show(Stage mother) {
        super.show(mother);
        TouchEventTools.effect6(this);
    }

    @Override
    public void in() {
        super.in();
        GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Setting_Open);
        GdxGame.getInstance().showFeatrueView();
    }

    @Override
    public void close() {
        super.close();
        GdxGame.getInstance().closeFeatrueView();
    }

    /**
     * Images keep their layout graphic and are swapped to "btn_off" only for settings that are
     * off; findActor on this group also searches nested children.
     */
    private void initSwitch(){
        musicSwitch=(Image)findActor("music");
        if(!(assets.isMusicOn())){
            TextureRegionDrawable drawable=new TextureRegionDrawable(assets.findRegion("btn_off"));
            musicSwitch.setDrawable(drawable);
        }

        soundSwitch=(Image)findActor("sound");
        if(!(assets.isSoundOn())){
            TextureRegionDrawable drawable=new TextureRegionDrawable(assets.findRegion("btn_off"));
            soundSwitch.setDrawable(drawable);
        }

        notificationSwtich=(Image)findActor("notifications");
        if(!GdxGame.getInstance().isNotiOn()){
            TextureRegionDrawable drawable=new TextureRegionDrawable(assets.findRegion("btn_off"));
            notificationSwtich.setDrawable(drawable);
        }
    }


    /**
     * Stores the new music setting first, then shows the matching on/off image; the sound and
     * notification switches follow the same pattern.
     */
    private void musicSwitch(boolean isOn){
        assets.musicSwitch(isOn);

        TextureRegionDrawable drawable;
        if(isOn){
            drawable=new TextureRegionDrawable(assets.findRegion("btn_on"));
        }else{
            drawable=new TextureRegionDrawable(assets.findRegion("btn_off"));
        }
        musicSwitch.setDrawable(drawable);
    }

    private void soundSwitch(boolean isOn){
        assets.soundSwitch(isOn);

        TextureRegionDrawable drawable;
        if(isOn){
            drawable=new TextureRegionDrawable(assets.findRegion("btn_on"));
        }else{
            drawable=new TextureRegionDrawable(assets.findRegion("btn_off"));
        }
        soundSwitch.setDrawable(drawable);
    }

    private void notificationSwitch(boolean isOn){
        GdxGame.getInstance().setNotiOn(isOn);
        TextureRegionDrawable drawable;
        if(isOn){
            drawable=new TextureRegionDrawable(assets.findRegion("btn_on"));
        }else{
            drawable=new TextureRegionDrawable(assets.findRegion("btn_off"));
        }
        notificationSwtich.setDrawable(drawable);
    }

    /**
     * Each toggle flips the current setting and then reads it again, so the logged type names the
     * new state, e.g. music on becomes "Music_off". A count outside 0..5 logs an empty type.
     */
    private void button(int count) {
        String type="";
        switch (count){
            case 0:
                musicSwitch(assets.isMusicOn()?false:true);
                if(assets.isMusicOn()){
                    type="Music_on";
                }else{
                    type="Music_off";
                }
                break;
            case 1:
                soundSwitch(assets.isSoundOn()?false:true);
                if(assets.isSoundOn()){
                    type="Sound_on";
                }else{
                    type="Sound_off";
                }
                break;
            case 2:
                notificationSwitch(GdxGame.getInstance().isNotiOn()?false:true);
                if(GdxGame.getInstance().isNotiOn()){
                    type="Noti_on";
                }else{
                    type="Noti_off";
                }
                break;
            case 3:
                OutdoorScreen.getInstance().getUIstaSatge().showPopups(new helpUI());
                type="help";
                break;
            case 4:
                type="credit";
                OutdoorScreen.getInstance().getUIstaSatge().showPopups(new CreditsUI());
                break;
            case 5:
                type="moreGame";
                GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.MoreGames_Click,GdxGame.FlurryKey.type,"setting");
                if(red!=null){
                    red.setVisible(false);
                }
                // Storing the flag keeps the red dot hidden the next time the popup is built.
                assets.storePref(Assets.PrefKeys.FirstMoreGame.toString(),true);
                GdxGame.getInstance().showMoreGame();
                break;
        }
        GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Setting_Action,GdxGame.FlurryKey.type,type);
    }

    /**
     * The Group overload plays the same entry effect as the Stage overload.
     */
    @Override
    public void show(Group mother) {
        super.show(mother);
        TouchEventTools.effect6(this);
    }

    @Override
    public void back() {
        close();
    }
}
