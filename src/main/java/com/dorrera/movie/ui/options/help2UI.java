/*
 * Second help popup built from the "help2" layout at 800x480; the close button and back both close
 * it, and in() plays the entry effect.
 */
package com.dorrera.movie.ui.options;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

public class help2UI extends BaseView {

    public help2UI(){
        Group help2= CreatGroup.creatGroup("help2");
        addActor(help2);
        this.setSize(800,480);

        final Actor close=help2.findActor("close");
        TouchEventTools.button(close, new TouchEvent() {
            @Override
            public void click() {
                close();
            }
        });

        /**
         * 根据文本长度微调文本
         */
        Label l3=(Label)((Group)(help2.findActor("3"))).findActor("descript1");
        // Panels 3 to 6 each narrow their "descript1" label by multiplying its current horizontal
        // font scale, e.g. 1.0 becomes 0.77 for panel 3 and 0.88 for panels 4 and 5.
        l3.setFontScaleX(l3.getFontScaleX()*0.77f);
        Label l4=(Label)((Group)(help2.findActor("4"))).findActor("descript1");
        l4.setFontScaleX(l4.getFontScaleX()*0.88f);
        Label l5=(Label)((Group)(help2.findActor("5"))).findActor("descript1");
        l5.setFontScaleX(l5.getFontScaleX()*0.88f);
        Label l6=(Label)((Group)(help2.findActor("6"))).findActor("descript1");
        l6.setFontScaleX(l6.getFontScaleX()*0.73f);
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
