/*
 * Shows the two-choice dialog for an event and passes the player's pick to EventManager. The
 * constructor keeps the Incident, builds the event layout, and fills in the description and both
 * choice texts. Pressing btn1 or btn2 closes the dialog, then calls completeEvent with choice 1 or
 * 2. in logs two analytics events, one for the view and one for the event's location, and opens
 * the feature view, which close shuts again.
 */
package com.dorrera.movie.ui.event;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.event.EventManager;
import com.dorrera.movie.event.Incident;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.model.config.Event;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

/**
 * 事件选择界面
 */
public class EventSelectUI extends BaseView {

    private Group selectScreen;
    /**
     * Kept past construction because in logs its location and the choice buttons pass it to
     * completeEvent.
     */
    private Incident event;

    /**
     * 事件选择界面的初始化
     */
    public EventSelectUI(Incident event) {
        this.event = event;
        initSelectScreen();
        // Order matters: refreshSelectScreen skips its work while selectScreen is null.
        refreshSelectScreen(event);
    }

    @Override
    public void show(Stage mother) {
        super.show(mother);
        TouchEventTools.effect6(selectScreen);
    }

    @Override
    public void in() {
        super.in();
        GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Focus,
                GdxGame.FlurryKey.type, FlurryEnum.View.Event.toString());
        GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Event_Open,
                GdxGame.FlurryKey.location, event.location);
        GdxGame.getInstance().showFeatrueView();
    }

    @Override
    public void close() {
        super.close();
        GdxGame.getInstance().closeFeatrueView();
    }

    private void refreshSelectScreen(Incident event) {
        if (selectScreen != null) {
            // The config Event supplies the choice texts, while the Incident supplies the
            // description.
            Event e = event.event;
            Label describe = (Label) selectScreen.findActor("describe");
            describe.setText(event.content);

            String text1 = e.getChoice1TextScore();
            String text2 = e.getChoice2TextScore();
            Label t1 = (Label) selectScreen.findActor("text1");
            t1.setText(text1);
            t1.layout();
            // Both choice labels are centred on x 205 once layout() has refreshed their preferred
            // width; 90 px gives x 160.
            t1.setX(205 - t1.getPrefWidth() / 2);
            Label t2 = (Label) selectScreen.findActor("text2");
            t2.setText(text2);
            t2.layout();
            t2.setX(205 - t2.getPrefWidth() / 2);
        }
    }

    private void initSelectScreen() {
        selectScreen = CreatGroup.creatGroup("event");
        addActor(selectScreen);

        selectScreen.setSize(800, 480);
        selectScreen.setOrigin(400, 240);

        Label describe = (Label) selectScreen.findActor("describe");
        // The description wraps within 390 px starting at x 250, so lines fall between x 250 and
        // 640.
        describe.setWidth(390);
        describe.setWrap(true);
        describe.setAlignment(Align.center);
        describe.setX(250);

        Actor close = selectScreen.findActor("close");
        TouchEventTools.button(close, new TouchEvent() {

            @Override
            public void click() {
                close();
            }
        });

        // Normal and pressed backgrounds, shared by both choice buttons.
        TextureRegionDrawable purple = new TextureRegionDrawable(
                new TextureRegion(GdxGame.getInstance()
                        .getAssets()
                        .findRegion("btn_event1_weixuanzhong")));
        TextureRegionDrawable yellow = new TextureRegionDrawable(
                new TextureRegion(GdxGame.getInstance()
                        .getAssets()
                        .findRegion("btn_event1_xuanzhong")));

        // Covers btn1 and btn2; j freezes each loop value so every handler reports its own choice
        // number.
        for (int i = 1; i < 3; i++) {
            final int j = i;
            Actor btn = selectScreen.findActor("btn" + i);
            final Image bg = (Image) selectScreen.findActor("btn" + i + "_image");
            TouchEventTools.button(btn, new TouchEvent() {

                @Override
                public void click() {
                    // The dialog closes before completeEvent runs.
                    close();
                    EventManager.getInstance().completeEvent(event, j);
                }

                @Override
                public void touchDown() {
                    // Shows the pressed background while the finger is down and restores the
                    // normal one on release, then keeps the base touch handling.
                    bg.setDrawable(yellow);
                    super.touchDown();
                }

                @Override
                public void touchUp() {
                    bg.setDrawable(purple);
                    super.touchUp();
                }
            });
        }

        Image people = (Image) selectScreen.findActor("people");
        people.setOriginY(0);
    }

    @Override
    public void back() {
        // Back dismisses the dialog without making a choice.
        close();
    }
}
