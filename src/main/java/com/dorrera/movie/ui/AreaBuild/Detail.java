/*
 * Displays one movie set's details on a layout group built elsewhere: star rating, currency icon
 * with price, and a text label. setMovieSet is the public entry point. It turns a MovieSet, or
 * null, into plain values and passes them to setStar, setCost and setName. Each of those caches
 * what it last drew, then skips or narrows the redraw when the value repeats.
 */
package com.dorrera.movie.ui.AreaBuild;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.model.config.MovieSet;

import java.util.ArrayList;

public class Detail {

    private Group editingUI;
    /**
     * Holds the actors named star1 to star5 in order, so star i sits at index i-1; the layout must
     * contain all five.
     */
    private ArrayList<Image> stars = new ArrayList<Image>();
    private int lastCount;
    private int lastCostType;
    private int lastCost;
    private String lastName;
    private String lastDescription;

    public Detail(Group editingUI) {
        this.editingUI = editingUI;
        for (int i = 1; i <= 5; i++) {
            Image star = (Image) editingUI.findActor("star" + i);
            stars.add(star);
        }

        // Seed values for the caches: setStar redraws from min(lastCount, count) upward, and
        // setCost leaves the label alone while cost equals lastCost.
        lastCount = 5;
        lastCostType = 1;
        lastCost = 1000;
        lastName = "name";
        lastDescription = "describe";
    }

    public void setMovieSet(MovieSet set) {
        int costType;
        int cost;
        int starCount;
        String name;
        if (set == null) {
            costType = 1;
            cost = 0;
            starCount = 1;
            name = "";
        } else {
            // Currency strings begin with a type digit, e.g. "1_Gems" parses to 1; setCost shows
            // the gem icon for any type other than 0.
            costType = Integer.parseInt(set.getCurrency().substring(0, 1));
            set.getNo();
            cost = set.getNumCurrency();
            starCount = set.getSetStar();
            name = set.getName();
        }

        setStar(starCount);
        setCost(costType, cost);
        setName(name);
    }

    private void setStar(int count) {
        if (count <= 0) {
            return;
        }
        TextureRegionDrawable drawableYellow = new TextureRegionDrawable(GdxGame.getInstance().getAssets().findRegion("img_star"));
        TextureRegionDrawable drawableGrey = new TextureRegionDrawable(GdxGame.getInstance().getAssets().findRegion("bg_star"));

        // Stars below the smaller of the old and new counts are yellow in both, so only the rest
        // up to star 5 is redrawn; e.g. going from 4 to 2 starts at i=2, keeps star 2 yellow and
        // greys 3 to 5.
        int i = Math.min(lastCount, count);
        lastCount = count;
        for (; i < 6; i++) {
            Image star = stars.get(i - 1);
            if (i <= count) {
                star.setDrawable(drawableYellow);
            } else {
                star.setDrawable(drawableGrey);
            }
        }
    }

    public void setCost(int costType, int cost) {
        String iconName = costType == 0 ? "btn_buy_bucks" : "btn_buy_gems";
        TextureRegionDrawable drawableIcon = new TextureRegionDrawable(GdxGame.getInstance().getAssets().findRegion(iconName));
        Image icon = (Image) editingUI.findActor("buy_image");
        icon.setDrawable(drawableIcon);
        if (cost != lastCost) {
            Label costLabel = (Label) editingUI.findActor("cost");
            costLabel.setText("" + cost);
            lastCost = cost;
        }
    }

    private void setName(String name) {
        // The name is written into the describe label, and a case-insensitive match with the last
        // value skips the update.
        if (name.equalsIgnoreCase(lastDescription)) {
            return;
        }
        Label descriptionLabel = (Label) editingUI.findActor("describe");
        descriptionLabel.setText(name);
        lastDescription = name;
    }

}
