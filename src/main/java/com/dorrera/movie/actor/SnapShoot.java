/*
 * Draws a texture region with 80 pixels cut from its top and bottom, as one quad whose four
 * corners are built by hand. Each corner holds x, y, packed color, u and v. Changing size,
 * position, color or region rebuilds the vertex array, so draw can hand it straight to the batch.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class SnapShoot extends Actor{
    TextureRegion region;
    Texture texture;
    private float[] vertices;
    public SnapShoot(TextureRegion region){
        this.region = region;
        this.texture = region.getTexture();
        // Four corners of five floats each (x, y, color, u, v) make the twenty floats that draw
        // passes to the batch.
        this.vertices = new float[4 * 5];

        //上下各裁剪80px
        setSize(region.getRegionWidth(),region.getRegionHeight()-160);

        addListener(new ClickListener());
    }


    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        updateVertices();
    }

    public void setRegion(TextureRegion region){
        this.region = region;
        texture = region.getTexture();
        updateVertices();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        updateVertices();
    }

    /**
     * The 80-pixel crop becomes texture coordinates by dividing by the whole texture height, so 80
     * / 1024 ≈ 0.078 on a 1024-pixel texture moves v inward from both edges. Corners are written
     * top-left, top-right, bottom-right, bottom-left.
     */
    private void updateVertices () {
        float u1 = region.getU();
        float v1 = region.getV()+80f/texture.getHeight();
        float u2 = region.getU2();
        float v2 = region.getV2()-80f/texture.getHeight();

        float color = getColor().toFloatBits();
        int i = 0;
        vertices[i++] = getX();
        vertices[i++] = getY() + getHeight();
        vertices[i++] = color;
        vertices[i++] = u1;
        vertices[i++] = v1;

        vertices[i++] = getX() + getWidth();
        vertices[i++] = getY() + getHeight();
        vertices[i++] = color;
        vertices[i++] = u2;
        vertices[i++] = v1;

        vertices[i++] = getX() + getWidth();
        vertices[i++] = getY();
        vertices[i++] = color;
        vertices[i++] = u2;
        vertices[i++] = v2;

        vertices[i++] = getX();
        vertices[i++] = getY();
        vertices[i++] = color;
        vertices[i++] = u1;
        vertices[i++] = v2;
    }

    @Override
    public void setColor (Color color) {
        super.setColor(color);
        updateVertices();
    }


    @Override
    public void draw(Batch batch, float parentAlpha){
        // Draws from the prebuilt vertices rather than from the actor's transform, so scale and
        // rotation are not applied, and only the four overridden setters refresh the quad.
        batch.draw(texture, vertices, 0, 4*5);
        super.draw(batch, parentAlpha);
    }
}
