/*
 * Exit-confirmation popup that runs alongside a full-screen ad. The constructor wires the buttons,
 * which exit the app, close the popup, or open more games with a one-time red badge, and it stores
 * the starting Y of the title and buttons. On each act() frame the popup keeps asking for the
 * full-screen ad until it appears. It also slides the title and buttons between their starting
 * positions and fixed positions, depending on whether the ad is showing. in() and close() show and
 * hide the ad.
 */
package com.dorrera.movie.ui.options;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

public class quitUI extends BaseView {
    protected Assets assets = GdxGame.getInstance().getAssets();
    private Group quit;
    /**
     * Set once the full-screen ad has been seen showing and never cleared, which stops act() from
     * requesting the ad again.
     */
    private boolean isShowingAD;
    private float titleStartY;
    private float buttonStartY;
    /**
     * True while the title and buttons are at the fixed positions 290 and 190. move() sets it so
     * that act() starts each slide once instead of every frame.
     */
    boolean isIn;

    public quitUI() {
        // A fully transparent background; its empty ClickListener makes it handle the touches that
        // land on it.
        Image image = assets.showBg();
        image.setColor(new Color(Color.WHITE));
        image.getColor().a = 0;
        image.addListener(new ClickListener());
        addActor(image);

        quit = CreatGroup.creatGroup("quit");
        addActor(quit);

        final Actor red = quit.findActor("red");
        // The badge shows only until the player has opened more games once, and only while the
        // network is on.
        if (assets.getPrefBoolean(Assets.PrefKeys.FirstMoreGame.toString(), false) || !GdxGame.getInstance().isNetOn()) {
            red.setVisible(false);
        }
        Actor moreGame = quit.findActor("moreGame");
        TouchEventTools.button(moreGame, new TouchEvent() {
            @Override
            public void click() {
                GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.MoreGames_Click, GdxGame.FlurryKey.type, "quit");
                GdxGame.getInstance().showMoreGame();
                red.setVisible(false);
                assets.storePref(Assets.PrefKeys.FirstMoreGame.toString(), true);
            }
        });
        final Image yes = (Image) quit.findActor("yes");
        TouchEventTools.button(yes, new TouchEvent() {
            @Override
            public void click() {
                Gdx.app.exit();
            }
        });
        Image no = (Image) quit.findActor("no");
        TouchEventTools.button(no, new TouchEvent() {
            @Override
            public void click() {
                close();
            }
        });

        final Image title = (Image) quit.findActor("exit");
        // These starting positions come from the layout, and move(false) uses them to send the
        // controls back.
        titleStartY = title.getY();
        buttonStartY = yes.getY();
        isShowingAD = false;

    }

    @Override
    public void in() {
        super.in();
        GdxGame.getInstance().showFullScreen(true);
    }

    @Override
    public void close() {
        super.close();
        GdxGame.getInstance().hideFullScreen();
    }

    @Override
    public void back() {
        close();
    }



    @Override
    public void act(float delta) {
        // While the ad is up, the controls slide back to their layout positions; once it is gone,
        // they move to 290 and 190. On the first frame isIn is false and no ad is showing, so they
        // move to the fixed positions.
        if (GdxGame.getInstance().isFullScreenShowing()) {
            isShowingAD = true;
            if(isIn){
                move(false);
            }
        } else if(!isIn){
            move(true);
        }

        if (!isShowingAD) {
            GdxGame.getInstance().showFullScreen(true);
        }
        super.act(delta);
    }

    /**
     * Over 0.3 s, slides the title to 290 and the yes, no and more-games buttons to 190 when isIn
     * is true, or back to their starting Y otherwise. Clearing actions first stops an unfinished
     * slide from fighting the new one.
     */
    public void move(boolean isIn){
        if (quit != null) {
            float time = 0.3f;
            float titleY;
            float buttonY;
            if(isIn){
                titleY = 290;
                buttonY = 190;
                this.isIn = true;
            } else {
                titleY = titleStartY;
                buttonY = buttonStartY;
                this.isIn = false;
            }
            final Image yes = (Image) quit.findActor("yes");
            Image no = (Image) quit.findActor("no");
            Image title = (Image) quit.findActor("exit");
            Actor moreGame = quit.findActor("moreGame");

            yes.clearActions();
            no.clearActions();
            title.clearActions();
            moreGame.clearActions();

            title.addAction(Actions.moveTo(title.getX(), titleY, time));
            yes.addAction(Actions.moveTo(yes.getX(), buttonY, time));
            no.addAction(Actions.moveTo(no.getX(), buttonY, time));
            moreGame.addAction(Actions.moveTo(moreGame.getX(), buttonY, time));
        }
    }

}
