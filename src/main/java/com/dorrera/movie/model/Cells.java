/*
 * Draws the width-by-height grid of isometric tiles shown while placing a building; each tile is a
 * cell image that remembers its logic coordinates. checkBlock repaints the tiles green or orange.
 * As written, every tile is treated as buildable, so it always repaints them green and returns
 * true.
 */
package com.dorrera.movie.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorrera.movie.GdxGame;

import java.util.ArrayList;
import java.util.List;

/**
 * 建筑配置时显示的方格
 *
 */
public class Cells extends Group {

    private TextureRegion green;
    private TextureRegion orange;

    public List<cell> list = new ArrayList<>();

    public Cells(Point2 postion, int width, int height) {
        // green and orange are 32x16 cut-outs of the same tile sheet, drawn scaled up to 128x64
        // per cell.
        Texture gezi = GdxGame.getInstance().getAssets().loadTexture("map/gezi.png");
        green = new TextureRegion(gezi, 96, 16, 32, 16);
        orange = new TextureRegion(gezi, 32, 16, 32, 16);

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                cell img = new cell(postion.i + i, postion.j + j);
                img.setSize(128, 64);
                // Diamond layout: each step in i moves a tile 64 right and 32 down, and each step
                // in j moves it 64 right and 32 up; e.g. i 1, j 0 lands at (64, -32).
                img.setPosition((i + j) * 128 / 2, (j - i) * 64 / 2);
                addActor(img);
                list.add(img);
            }
        }
        checkBlock(0, 0);
        // Raises the group by (width-1)*32 so the lowest tile, at i = width-1 and j = 0, sits at y
        // 0; e.g. width 3 gives y 64.
        setPosition(0, (width - 1) * 64 / 2);
    }


    /**
     * Returns true only when every tile ends green; id 1 marks a green tile, so a tile's region is
     * swapped only when its state changes.
     */
    public boolean checkBlock(int i, int j) {
        boolean ifallGreen = true;
        for (int o = 0; o < list.size(); o++) {
            cell c = list.get(o);
            // 所有格子都视为可修建
            int nextVal = 1;
            if (nextVal == 1) {
                if (c.id != 1) {
                    c.id = 1;
                    TextureRegionDrawable drawable = (TextureRegionDrawable) c.getDrawable();
                    drawable.setRegion(green);
                }
            } else {
                if (c.id == 1) {
                    c.id = nextVal;
                    TextureRegionDrawable drawable = (TextureRegionDrawable) c.getDrawable();
                    drawable.setRegion(orange);
                }
                ifallGreen = false;
            }
        }

        return ifallGreen;
    }


    /**
     * Tile image whose i and j are its logic-map coordinates and whose id is its color state,
     * starting green (1).
     */
    public class cell extends Image {
        int i, j;
        int id;

        public cell(int i, int j) {
            super(green);
            this.i = i;
            this.j = j;
            id = 1;
        }
    }
}
