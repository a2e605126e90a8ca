/*
 * Rating prompt that levelUpUI opens at level 4. Yes calls showRate without closing the popup,
 * close and back dismiss it, and its removal sends "RateClose" to TeachGroup.
 */
package com.dorrera.movie.ui.options;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

public class rateUI extends BaseView {


    public rateUI() {

        Group rate = CreatGroup.creatGroup("rate");
        addActor(rate);
        Image close = (Image) rate.findActor("close");
        TouchEventTools.button(close, new TouchEvent() {

            @Override
            public void click() {
                close();
            }

        });

        Image yes = (Image) rate.findActor("yes");
        TouchEventTools.button(yes, new TouchEvent() {

            @Override
            public void click() {
                GdxGame.getInstance().showRate();
            }

        });
    }

    @Override
    public void in() {
        // Calls showTeach before the base entrance, which is the same hand-off levelUpUI makes
        // directly at other levels.
        OutdoorScreen.getInstance().getUIstaSatge().showTeach();
        super.in();
    }

    @Override
    public boolean remove() {
        // Signals only while still attached, so calling remove() again on a popup that is already
        // detached doesn't send RateClose a second time.
        if (hasParent()) {
            TeachGroup.getInstance().signal("RateClose");
        }
        return super.remove();
    }

    @Override
    public void back() {
        close();
    }

    @Override
    public void close() {
        super.close();
    }

}
