/*
 * Popup offering a locked land block of an Area for sale. The constructor looks up the block's
 * slot price in GameConfig by block name. When one is found, it sets the currency icon and cost
 * text and wires the purchase. Clicking the currency icon hands the Area back to the work stage
 * and then signals the tutorial. Showing and closing the popup also shows and closes the game's
 * feature view.
 */
package com.dorrera.movie.ui.AreaBuild;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.model.Block;
import com.dorrera.movie.model.config.MovieSetSlot;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

public class MoneyUnlockUI extends BaseView {
    private final Area area;
    /**
     * Built at field initialisation, so the layout exists before the constructor adds it and calls
     * setCost.
     */
    private final Group unlockUI = CreatGroup.creatGroup("movieSetUnlock");

    public MoneyUnlockUI(Area area) {
        addActor(unlockUI);
        this.area = area;
        Block block = area.getBlock();
        MovieSetSlot setSlot = GameConfig.movieSetSlot.get(block.blockName);
        if (setSlot != null) {
            // Exactly "0_Bucks" means bucks, and any other currency string is treated as gems.
            // With no slot entry the layout keeps its own text and no click is wired.
            int i = setSlot.getCurrency().equals("0_Bucks") ? 0 : 1;
            int cost = setSlot.getNumCurrency();
            setCost(i, cost);
        }
    }

    public void setCost(int costType, int cost) {
        String iconName = costType == 0 ? "btn_buy_bucks" : "btn_buy_gems";
        TextureRegionDrawable drawableIcon = new TextureRegionDrawable(GdxGame.getInstance().getAssets().findRegion(iconName));
        Image icon = (Image) unlockUI.findActor("buy_image");
        icon.setDrawable(drawableIcon);
        Actor buy = unlockUI.findActor("buy");
        // The buy actor only gets the press effect and the tutorial key; the click handler sits on
        // the icon.
        TouchEventTools.effect1(buy,0.03f);
        TeachGroup.getInstance().registerActor("BtnBuyLand", buy);
        TouchEventTools.button(icon, new TouchEvent() {
            @Override
            public void click() {
                OutdoorScreen.getInstance().getWorkStage().outMoneyUnlock(area);
                TeachGroup.getInstance().signal("BtnBuyLand");
            }
        });
        Label costLabel = (Label) unlockUI.findActor("cost");
        // A zero price reads FREE instead of 0.
        if (cost == 0) {
            costLabel.setText("FREE");
        } else {
            costLabel.setText("" + cost);
        }
    }

    @Override
    public void show(Stage mother) {
        super.show(mother);
    }

    @Override
    public void in() {
        super.in();
        // The feature view is shown on entry and closed in close(), so back() through close() also
        // closes it.
        GdxGame.getInstance().showFeatrueView();
    }

    @Override
    public void close() {
        super.close();
        GdxGame.getInstance().closeFeatrueView();
    }

    @Override
    public void back() {
        close();
    }


}
