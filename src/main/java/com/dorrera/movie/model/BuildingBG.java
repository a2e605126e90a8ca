/*
 * Picks one of three background regions from templateID modulo 3 and applies that variant's x
 * offset; e.g. templateID 4 selects variant 2, placed at x 8.
 */
package com.dorrera.movie.model;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorrera.movie.GdxGame;

public class BuildingBG extends Image {

    public BuildingBG(int templateID) {
        super(GdxGame.getInstance().getAssets().findRegion("yingpengfw", templateID % 3 + 1));
        switch (templateID % 3 + 1) {
            case 1:
                this.setPosition(11, 0);
                break;
            case 2:
                this.setPosition(8, 0);
                break;
            case 3:
                this.setPosition(10, 0);
                break;
        }

    }

}
