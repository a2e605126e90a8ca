/*
 * Credits popup built from the "credits" layout at 800x480; the close button and back both close
 * it, and in() plays the entry effect.
 */
package com.dorrera.movie.ui.options;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

public class CreditsUI extends BaseView {

    public CreditsUI(){
        Group setUI= CreatGroup.creatGroup("credits");
        addActor(setUI);
        this.setSize(800,480);

        final Actor close=setUI.findActor("close");
        TouchEventTools.button(close, new TouchEvent() {
            @Override
            public void click() {
                close();
            }
        });
    }

    @Override
    public void in() {
        super.in();
        TouchEventTools.effect6(this);
    }

    @Override
    public void back() {
        close();
    }
}
