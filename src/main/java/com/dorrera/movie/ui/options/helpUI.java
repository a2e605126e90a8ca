/*
 * Help popup that stacks every configured help entry (line, wrapped description, title) in a
 * 600-wide group and places it in a 600x290 scroll pane. The close button and back both close it,
 * and in() plays the entry effect.
 */
package com.dorrera.movie.ui.options;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.cocos.CreateTools;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.model.config.Help;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

import java.util.ArrayList;

public class helpUI extends BaseView{

    public helpUI(){
        Group helpUI= CreatGroup.creatGroup("help");
        addActor(helpUI);
        this.setSize(800,480);

        final Actor close=helpUI.findActor("close");
        TouchEventTools.button(close, new TouchEvent() {
            @Override
            public void click() {
                close();
            }
        });

        createTxt();
    }

    private void createTxt() {
        ArrayList<Help> helps = GameConfig.helps;
        int y=0;
        Group texts=new Group();
        // Entries are laid out from the last to the first while y grows upward, so the first entry
        // ends up at the top.
        for (int i = helps.size()-1; i >=0; i--) {
            Help help = helps.get(i);
            // Null entries are skipped and take no space.
            if(help!= null){
                String titleString=help.getTitle();
                String descriptionString=help.getDescription();

                Image line=new Image(GdxGame.getInstance().getAssets().findRegion("line"));
                line.setWidth(600);
                texts.addActor(line);
                line.setY(y);
                y+=5;

                Label description= CreateTools.getInstance().createLabel2("g20",descriptionString,"title",0,0,Color.WHITE);
                texts.addActor(description);
                description.setWidth(600);
                description.setWrap(true);
                // left aligned
                description.setAlignment(Align.left);
                description.layout();
                // The description sits half its scaled height above the running y; with prefHeight
                // 40 and scale 0.8 it is raised 16, and y then advances 32 + 15 = 47.
                description.setY(y+description.getPrefHeight()*description.getFontScaleX()/2);
                y+=description.getPrefHeight()*description.getFontScaleX()+15;


                Label title= CreateTools.getInstance().createLabel2("g25",titleString,(("title"+i)),0,y,Color.WHITE);
                title.setY(y);
                texts.addActor(title);
                // y advances past the title plus a 15-pixel gap, ready for the next entry's
                // divider line.
                y+=title.getPrefHeight()+15;
            }
        }
        // The group's height is the total stacked height, so the pane scrolls only when the
        // content is taller than 290.
        texts.setSize(600,y);
        ScrollPane scrollPane=new ScrollPane(texts);
        scrollPane.setSize(600,290);
        scrollPane.setPosition(100,79);
        addActor(scrollPane);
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
