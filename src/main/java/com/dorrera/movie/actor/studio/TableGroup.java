/*
 * Places an image-backed table or set piece on the studio's tile grid and exposes its tile
 * footprint through Sortable. The constructor keeps the rectangle's truncated corner as point0 and
 * positions the group from it. It then loads the atlas region by name, copying and flipping it
 * when asked. An optional floating "Unlock at Lv" label appears on click until unlock() removes
 * it.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.model.Point2;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.Sortable;
import com.dorrera.movie.tools.SoundClickListener;

public class TableGroup extends Group implements Sortable {
    Rectangle bounds;
    Point2 point0;
    Image image;
    String name; //位置名称
    private Label lbUnlock;

    TableGroup(String name, Rectangle rectangle) {
        this(name, rectangle, false, false);
    }

    TableGroup(String name, Rectangle rectangle, boolean flipx, boolean flipy) {
        this.name = name;
        bounds = rectangle;
        point0 = new Point2((int) rectangle.x, (int) rectangle.y);

        CoordinateTransfer.updatePositionFromPoint0(this);

        if (flipx || flipy) {
            // Flipping a copy leaves the atlas's shared region unflipped for other users of the
            // same name.
            TextureRegion region = new TextureRegion(GdxGame.getInstance().getAssets().findRegion(name));
            region.flip(flipx, flipy);
            image = new Image(region);
        } else {
            image = new Image(GdxGame.getInstance().getAssets().findRegion(name));
        }

        addActor(image);
    }


    @Override
    public int getWidthInTiled() {
        return (int) bounds.getWidth();
    }

    @Override
    public int getHeightInTiled() {
        return (int) bounds.getHeight();
    }


    @Override
    public Point2 getPoint0() {
        return point0;
    }

    /**
     * Tint and action calls go to the image, so the group itself runs no actions and the unlock
     * label keeps its own colour.
     */
    @Override
    public void setColor(Color color) {
        image.setColor(color);
    }

    @Override
    public void addAction(Action action) {
        image.addAction(action);
    }

    @Override
    public void clearActions() {
        image.clearActions();
    }

    public boolean hasActions() {
        return image.getActions().size != 0;
    }

    @Override
    public String toString() {
        // Reports the column and the last row of the footprint: point0 (3,5) with height 2 gives
        // "name 3,6".
        return name + " " + getPoint0().i + "," + (getPoint0().j + getHeightInTiled() - 1);
    }


    public void setPic(String pic) {
        GdxGame.getInstance().getAssets().setAtlasDrawable(image, pic);
    }

    public void setShowUnlock(int level) {
        // The label and listener are built only on the first call; later calls keep the first
        // level's text.
        if (lbUnlock == null) {
            lbUnlock = GdxGame.getInstance().getAssets().showLabel("Unlock at Lv " + level, 0, 0, 0.9f);
            addListener(new SoundClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (lbUnlock != null) {
                        lbUnlock.setPosition(-50, 120);
                        addActor(lbUnlock);
                        // Clearing first restarts the float on a repeat click; the label rises 150
                        // over 1.5 s, then detaches but stays referenced for reuse.
                        lbUnlock.clearActions();
                        lbUnlock.addAction(Actions.sequence(Actions.moveBy(0, 150, 1.5f), Actions.removeActor()));
                    }
                }

            });
        }
    }

    public void unlock() {
        if (lbUnlock != null) {
            lbUnlock.remove();
            // Drops every listener on this group, not only the click one; nulling the label lets
            // setShowUnlock build a new one.
            clearListeners();
            lbUnlock = null;
        }
    }
}
