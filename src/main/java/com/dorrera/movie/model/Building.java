/*
 * Image for a building that, once placed, lets touches pass through its transparent pixels. hit
 * first takes Image's answer and then checks a per-pixel alpha mask that is built lazily from the
 * texture's pixmap. The mask is built on the first in-bounds hit and dropped by flip, so it is
 * rebuilt for the mirrored region. Buildings made with the no-arg constructor keep ifnew true and
 * answer hits anywhere in their rectangle.
 */
package com.dorrera.movie.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.lang.reflect.Array;

/**
 * 建筑 (点击不规则点事件)
 */
public class Building extends Image {


    public Building() {
    }

    /**
     * Per-pixel opacity mask indexed [x][y] in actor-local coordinates, with y counted from the
     * bottom; it is null until init runs and again after flip.
     */
    boolean[][] alhpa;

    /**
     * Marks the building as not new, so hit uses the alpha mask; also centers the origin and
     * places it 5 units down.
     */
    public Building(TextureRegion textrue) {
        super(textrue);
        setOrigin(getWidth() / 2, getHeight() / 2);
        this.ifnew = false;
        this.setPosition(0, -5);
    }



    /**
     * 水平翻转
     */
    public void flip() {
        // Flips the TextureRegion object itself and then clears the mask, so the next hit rebuilds
        // it in flipped coordinates.
        TextureRegionDrawable drawable = (TextureRegionDrawable) this.getDrawable();
        if (drawable != null) {
            drawable.getRegion().flip(true, false);
            alhpa = null;
        }
    }

    /**
     * 新建筑点击 用于判断建筑非透明部分
     **/
    public boolean ifnew=true;

    /**
     * 非新建筑只响应非透明部分的点击
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor ret = super.hit(x, y, touchable);
        // Only points inside the actor's integer bounds are tested, which keeps mask indexes
        // within [0, w) and [0, h).
        if (!ifnew &&
                (int) x >= 0 && (int) x < (int) this.getWidth() &&
                (int) y >= 0 && (int) y < (int) this.getHeight()) {
            if (ret != null) {
                // Calls init only when no mask exists yet; if init returns false, the hit stays as
                // Image returned it.
                if (this.alhpa != null || this.init()) {
                    if (this.alhpa[(int) x][(int) y] == false)
                        ret = null;
                }
            }
        }
        return ret;
    }

    /**
     * Fills the mask by reading every pixel of the region from the texture's pixmap; returns false
     * when the width or height is at most 1, or when there is no drawable.
     */
    private boolean init() {
        boolean ret = false;
        int w = (int) this.getWidth();
        int h = (int) this.getHeight();
        if (w > 1 && h > 1) {
            int[] is={w,h};
            alhpa = (boolean[/*w*/][/*h*/]) Array.newInstance(boolean.class, is);
            TextureRegionDrawable t = (TextureRegionDrawable) super.getDrawable();
            if (t == null) {
                ret = false;
            } else {
                TextureRegion rr = t.getRegion();
                Texture tt = rr.getTexture();
                // Pixel position of the region's corner inside the texture, converted from its
                // normalized u and v.
                float xx = rr.getU() * tt.getWidth();
                float yy = rr.getV() * tt.getHeight();
                // prepare and consumePixmap load the pixel data; disposePixmap then tells whether
                // this code owns that pixmap and must dispose it.
                tt.getTextureData().prepare();
                Pixmap pixmap = tt.getTextureData().consumePixmap();
                int c = 0;
                Color color = null;
                for (int i = 0; i < w; i += 1) {
                    for (int j = 0; j < h; j += 1) {
                        // Texture rows run top-down while j counts up from the bottom, so j = 0
                        // reads the region's last row; e.g. height 10 and yy 20 read texture row
                        // 29. For a flipped region u is its right edge, so columns are read right
                        // to left starting at xx - 1.
                        c = pixmap.getPixel((int) (rr.isFlipX() ? xx - 1 - i : i + xx), (int) (this.getHeight() - 1 - j + yy));
                        color = new Color();
                        Color.rgba8888ToColor(color, c);
                        // Any nonzero alpha counts as solid.
                        if (color.a == 0) {
                            alhpa[i][j] = false;
                        } else {
                            alhpa[i][j] = true;
                        }
                    }
                }
                if (tt.getTextureData().disposePixmap()) pixmap.dispose();
                ret = true;
            }
        }
        return ret;
    }
}
