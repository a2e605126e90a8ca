/*
 * Builds the pop-up that reports the outcome of an event. The constructor loads the eventResult
 * layout, writes the event's result text, attaches a faceplate chosen by the result type, and sets
 * the secretary figure. Script and movie items use layout re2, device and DIY items use re3,
 * script and movie point changes use re4, and every other type uses re1 with the type's own icon
 * and value. in opens the feature view; close, which back also uses, closes it and leaves
 * full-screen mode.
 */
package com.dorrera.movie.ui.event;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue.EVENT_RESULT_TYPE;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.cocos.CreateTools;
import com.dorrera.movie.event.Incident;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.DIY;
import com.dorrera.movie.model.config.Edit;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SOP;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

/**
 * 事件结果界面
 */
public class EventResultUI extends BaseView {

    private Group resultScreen;
    /**
     * Shares the name of the Assets class; inside this class, Assets.findRegion calls go through
     * this field.
     */
    protected Assets Assets = GdxGame.getInstance()
            .getAssets();
    protected StudioModel studioModel = GdxGame.getInstance()
            .getStudioModel();

    /**
     * 事件结果界面的初始化
     */
    public EventResultUI(Incident event) {
        // initResultScreen must run first, because refreshResultScreen does nothing while
        // resultScreen is null.
        initResultScreen();
        refreshResultScreen(event);
        resultScreen.setSize(800, 480);

    }

    @Override
    public void show(Stage mother) {
        super.show(mother);
        // Runs TouchEventTools.effect6 on the panel after the base class has placed the view on
        // the stage.
        TouchEventTools.effect6(resultScreen);
    }

    @Override
    public void in() {
        super.in();
        // Paired with the closeFeatrueView call in close.
        GdxGame.getInstance().showFeatrueView();
    }

    private void refreshResultScreen(Incident event) {
        if (resultScreen != null) {
            Label describe = (Label) resultScreen.findActor("describe");
            // Fills the shared describe label, which initResultScreen set to wrap at 490 px.
            describe.setText(event.resultText);
            EVENT_RESULT_TYPE type = event.event_result_type;
            refreshResultFaceplate(type, event);
        }
    }

    private void refreshResultFaceplate(EVENT_RESULT_TYPE type, Incident event) {
        // Drops any faceplate from an earlier call so repeated refreshes never stack two panels.
        Group faceplate = (Group) resultScreen.findActor("faceplate");
        if (faceplate != null) {
            faceplate.remove();
        }
        if (type == EVENT_RESULT_TYPE.ScriptItem || type == EVENT_RESULT_TYPE.MovieItem) {
            faceplate = CreatGroup.creatGroup("re2");
            faceplate.setName("faceplate");

            Image reward = (Image) faceplate.findActor("reward");
            Image type1 = (Image) faceplate.findActor("type1");
            Image type2 = (Image) faceplate.findActor("type2");
            Label describe = (Label) faceplate.findActor("name");
            Label count1 = (Label) faceplate.findActor("count1");
            Label count2 = (Label) faceplate.findActor("count2");
            describe.setColor(Color.BLACK);

            Script script = event.script;
            // With no script the method returns here, so neither this faceplate nor the secretary
            // image is applied.
            if (script == null) {
                return;
            }
            TextureRegionDrawable rewardDrawable;
            if (type == EVENT_RESULT_TYPE.ScriptItem) {
                // Picks the img_Script or img_movie region indexed by the script's order.
                rewardDrawable = new TextureRegionDrawable(
                        Assets.findRegion("img_Script", script.getOrder()));
            } else {
                rewardDrawable = new TextureRegionDrawable(
                        Assets.findRegion("img_movie", script.getOrder()));
            }
            // resetDrawable gets a 60 by 60 target; the image is then centred vertically on y 232.
            CreateTools.resetDrawable(reward, rewardDrawable, 60, 60);
            reward.setY(232 - reward.getHeight() / 2);

            // Both genre badges come from btn_Script regions indexed by the script's first and
            // second type, each sized to its region.
            TextureRegionDrawable type1Drawable = new TextureRegionDrawable(
                    Assets.findRegion("btn_Script", script.getScriptType1()));
            type1.setDrawable(type1Drawable);
            type1.setSize(type1Drawable.getRegion().getRegionWidth(),
                    type1Drawable.getRegion().getRegionHeight());

            TextureRegionDrawable type2Drawable = new TextureRegionDrawable(
                    Assets.findRegion("btn_Script", script.getScriptType2()));
            type2.setDrawable(type2Drawable);
            type2.setSize(type2Drawable.getRegion().getRegionWidth(),
                    type2Drawable.getRegion().getRegionHeight());

            describe.setText(script.getMovieName());
            describe.layout();
            // layout() refreshes the preferred width, then the name is centred on x 445 using its
            // scaled width; 120 px at scale 1 gives x 385.
            describe.setX(445 - describe.getPrefWidth() * describe.getScaleX() / 2);
            count1.setText(script.getAttr1() + "");
            count1.setColor(Color.BLACK);
            count2.setText(script.getAttr2() + "");
            count2.setColor(Color.BLACK);
        } else if (type == EVENT_RESULT_TYPE.DeviceItem || type == EVENT_RESULT_TYPE
                .DIYItem) {
            faceplate = CreatGroup.creatGroup("re3");
            faceplate.setName("faceplate");
            Image reward = (Image) faceplate.findActor("reward");
            Label describe = (Label) faceplate.findActor("name");
            Image type1 = (Image) faceplate.findActor("type1");
            Label count1 = (Label) faceplate.findActor("count1");
            describe.setColor(Color.BLACK);
            count1.setColor(Color.BLACK);

            int t;
            // GameConfig.getPicName supplies the atlas region for the item; when it returns null,
            // the reward keeps its layout image.
            String name = GameConfig.getPicName(event.name);
            if (name != null) {
                TextureRegionDrawable drawable = new TextureRegionDrawable(
                        Assets.findRegion(name));
                CreateTools.resetDrawable(reward, drawable, 60, 60);
                reward.setY(232 - reward.getHeight() / 2);
            }

            SOP.log(getClass(), ":" + event.name);
            name = event.name;
            // DIY items show a whole attribute value, while edit items show a fraction as a
            // truncated percentage, so 0.257 becomes 25%. Both branches set t, the attribute type.
            if (type == EVENT_RESULT_TYPE.DIYItem) {
                DIY model = GameConfig.diy.get(event.name);
                t = GameConfig.getDiyAtrType(model);
                int atr = GameConfig.getDiyAtr(model, t);
                count1.setText(atr + "");
                name = model.getName();
            } else {
                Edit model = GameConfig.edit.get(event.name);
                t = GameConfig.getEditAtrType(model);
                int atr = (int) (100f * GameConfig.getEditAtr(model, t));
                count1.setText(atr + "%");
                name = model.getName();
            }
            describe.setText(name);
            describe.layout();
            // Centred on x 430, while re2 uses 445.
            describe.setX(430 - describe.getPrefWidth() * describe.getScaleX() / 2);

            // The attribute type t also picks the badge from the btn_Script regions.
            TextureRegionDrawable type1Drawable = new TextureRegionDrawable(
                    Assets.findRegion("btn_Script", t));
            type1.setDrawable(type1Drawable);
            type1.setSize(type1Drawable.getRegion().getRegionWidth(),
                    type1Drawable.getRegion().getRegionHeight());

        } else if (type == EVENT_RESULT_TYPE.ScriptPoint || type == EVENT_RESULT_TYPE
                .MoviePoint) {
            faceplate = CreatGroup.creatGroup("re4");
            faceplate.setName("faceplate");

            Image reward = (Image) faceplate.findActor("reward");
            Image type1 = (Image) faceplate.findActor("type1");
            Image type2 = (Image) faceplate.findActor("type2");
            Image icon = (Image) faceplate.findActor("icon");
            Label describe = (Label) faceplate.findActor("name");
            Label count = (Label) faceplate.findActor("count2");

            describe.setColor(Color.BLACK);

            TextureRegionDrawable rewardDrawable;

            // The icon defaults to img_xiejuben, and the MovieSet, Editor and Actor locations pick
            // other regions; equals is called on location, so it must not be null.
            String iconName = "img_xiejuben";
            if (event.location.equals("MovieSet")) {
                iconName = "img_paishe";
            } else if (event.location.equals("Editor")) {
                iconName = "img_edit_juaojuan";
            } else if (event.location.equals("Actor")) {
                iconName = "img_juben";

            }
            rewardDrawable = new TextureRegionDrawable(
                    Assets.findRegion(iconName));
            CreateTools.resetDrawable(icon, rewardDrawable, 25, 25);

            // ScriptPoint prefers the event's own script and falls back to its movie's script;
            // MoviePoint looks only at the movie. If both come up empty,
            // GameConfig.getMarketScript is used.
            Script script = null;
            if (type == EVENT_RESULT_TYPE.ScriptPoint) {
                script = event.script;
                if (script == null) {
                    Movie movie = event.movie;
                    if (movie != null) {
                        script = movie.getScriptModel();
                    }
                }
            } else {
                Movie movie = event.movie;
                if (movie != null) {
                    script = movie.getScriptModel();
                }
            }

            if (script == null) {
                script = GameConfig.getMarketScript();
            }

            String imageName;
            if (type == EVENT_RESULT_TYPE.ScriptPoint) {
                imageName = "img_Script";
            } else {
                imageName = "img_movie";
            }
            rewardDrawable = new TextureRegionDrawable(
                    Assets.findRegion(imageName, script.getOrder()));
            CreateTools.resetDrawable(reward, rewardDrawable, 40, 40);
            // The reward gets a 40 by 40 target, is centred on x 340 and has its bottom at y 190.
            reward.setPosition(340 - reward.getWidth() / 2, 190);

            TextureRegionDrawable type1Drawable = new TextureRegionDrawable(
                    Assets.findRegion("btn_Script", script.getScriptType1()));

            CreateTools.resetDrawable(type1, type1Drawable, 22, 22);

            TextureRegionDrawable type2Drawable = new TextureRegionDrawable(
                    Assets.findRegion("btn_Script", script.getScriptType2()));

            CreateTools.resetDrawable(type2, type2Drawable, 22, 22);

            // Shows "#", the ID and the name, centred on x 418 without scaling; a 100 px preferred
            // width gives x 368.
            describe.setText("#" + script.getID() + " " + script.getMovieName());
            describe.layout();
            describe.setX(418 - describe.getPrefWidth() / 2);
            // event.result is shown as given: green for a positive outcome, red otherwise.
            count.setText(event.result);
            if (event.isPositive) {
                count.setColor(Color.GREEN);
            } else {
                count.setColor(Color.RED);
            }
        } else {
            faceplate = CreatGroup.creatGroup("re1");
            faceplate.setName("faceplate");
            Image reward = (Image) faceplate.findActor("reward");
            Label number = (Label) faceplate.findActor("number");

            // re1 uses the icon named by the result type at its region's own size, centred
            // vertically on y 237.
            TextureRegionDrawable drawable = new TextureRegionDrawable(
                    Assets.findRegion(type.getIconName()));
            reward.setDrawable(drawable);
            reward.setSize(drawable.getRegion().getRegionWidth(),
                    drawable.getRegion().getRegionHeight());
            reward.setY(237 - reward.getHeight() / 2);

            number.setText(event.result);
            // Only types whose enum name contains Time get green or red by sign; all other values
            // stay black.
            if (type.toString().contains("Time")) {
                if (event.isPositive) {
                    number.setColor(Color.GREEN);
                } else {
                    number.setColor(Color.RED);
                }
            } else {
                number.setColor(Color.BLACK);
            }
        }
        // Added last so the faceplate draws over the base layout.
        resultScreen.addActor(faceplate);

        Image people = (Image) resultScreen.findActor("people");
        Image bg = (Image) resultScreen.findActor("bg");
        TextureAtlas.AtlasRegion region;
        int x = 57;
        // Positive outcomes show secretary_b at x 57 and negative ones secretary_c at x 110. The
        // figure is sized to its region, given a bottom origin and bottom-aligned with bg.
        if (event.isPositive) {
            region = Assets.findRegion("secretary_b");
        } else {
            region = Assets.findRegion("secretary_c");
            x = 110;
        }
        TextureRegionDrawable drawable = new TextureRegionDrawable(region);
        people.setDrawable(drawable);
        people.setWidth(region.getRegionWidth());
        people.setHeight(region.getRegionHeight());
        people.setOriginY(0);
        people.setX(x);
        people.setY(bg.getY());

    }

    private void initResultScreen() {
        resultScreen = CreatGroup.creatGroup("eventResult");
        addActor(resultScreen);

        Label describe = (Label) resultScreen.findActor("describe");
        // Text wraps within 490 px starting at x 150, so centred lines fall between x 150 and 640.
        describe.setWidth(490);
        describe.setWrap(true);
        describe.setAlignment(Align.center);
        describe.setX(150);

        resultScreen.setSize(800, 480);
        // Centre origin of the 800 by 480 panel, so any scale or rotation pivots on its middle.
        resultScreen.setOrigin(400, 240);

        Actor close = resultScreen.findActor("close");
        // Both the close icon and the main button only dismiss the view.
        TouchEventTools.button(close, new TouchEvent() {

            @Override
            public void click() {
                close();
            }
        });
        Actor button = resultScreen.findActor("button");
        TouchEventTools.button(button, new TouchEvent() {

            @Override
            public void click() {
                close();
            }
        });
    }

    @Override
    public void back() {
        // Back takes the same path as the close buttons.
        close();
    }

    @Override
    public void close() {
        // Undoes the showFeatrueView from in and turns full-screen mode off.
        super.close();
        GdxGame.getInstance().closeFeatrueView();
        GdxGame.getInstance().showFullScreen(false);
    }
}
