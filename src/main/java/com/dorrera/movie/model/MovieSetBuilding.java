/*
 * Scene2d group that stacks a non-touchable background for a set with the set's building image on
 * top, sizing itself to the background. Its hit test lets only visible children answer touches, so
 * only the building image's bounds respond.
 */
package com.dorrera.movie.model;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dorrera.movie.GdxGame;

public class MovieSetBuilding extends Group {
    boolean[][] alhpa;
    private BuildingBG buildingBG;
    private Image building;
    public boolean ifnew = true;

    public MovieSetBuilding(int i, int setId) {
        this.buildingBG = new BuildingBG(setId);
        this.buildingBG.setTouchable(Touchable.disabled);
        this.addActor(this.buildingBG);

        this.building = new Image(new TextureRegion(GdxGame.getInstance().getAssets().findRegion("Set", i)));
        this.building.setPosition(27,2);
        this.building.setScale(1.05f);
        this.addActor(this.building);

        this.setSize(this.buildingBG.getWidth(),this.buildingBG.getHeight());
    }

    /**
     * Flips this image's own TextureRegion copy horizontally; calling it twice restores the
     * original orientation.
     */
    public void flip() {
        TextureRegionDrawable drawable = (TextureRegionDrawable) this.building.getDrawable();
        if (drawable!=null){
            drawable.getRegion().flip(true,false);
        }
    }

    /**
     * Scratch vector reused by hit so no point is allocated per touch query.
     */
    private final Vector2 point = new Vector2();
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() == Touchable.disabled) return null;
        Array<Actor> children = this.getChildren();
        for (int i = children.size - 1; i >= 0; i--) {
            Actor child = children.get(i);
            if (!child.isVisible()) continue;
            child.parentToLocalCoordinates(point.set(x, y));
            Actor hit = child.hit(point.x, point.y, touchable);
            if (hit != null) return hit;
        }
        return null;
    }
}
