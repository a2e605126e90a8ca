/*
 * Draws a bottom-up filling gauge by rendering its texture region as one raw quad whose top edge
 * and top texture coordinate follow the current percent. Corners come from the region's pixel size
 * at the actor's position, rebuilt on every move, and act adjusts the top every frame.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ProgressCircle extends Actor {

    float percent = 0;
    TextureRegion region;
    /**
     * Four corners of five floats each (x, y, packed colour, u, v): top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] vertices;
    Texture texture;
    /**
     * Height of the region as a fraction of the whole texture, the v span of a full fill.
     */
    private float hratio;
    private float timeSum = 5f;

    public ProgressCircle(TextureRegion region){
        this.region = region;
        this.setSize(region.getRegionWidth(),region.getRegionHeight());
        texture = region.getTexture();
        hratio = 1.0f*region.getRegionHeight()/texture.getHeight();
        vertices = new float[5*4];
        updateVertices();
    }

    @Override
    protected void positionChanged() {
        updateVertices();
    }

    private void updateVertices() {
        float u = region.getU();
        float v = region.getV();
        float u2 = region.getU2();
        float v2 = region.getV2();
        float color = Color.WHITE.toFloatBits();
        int idx = 0;
        vertices[idx++] = getX();
        vertices[idx++] = getY() + region.getRegionHeight();
        vertices[idx++] = color;
        vertices[idx++] = u;
        vertices[idx++] = v;

        vertices[idx++] = getX() + region.getRegionWidth();
        vertices[idx++] = getY() + region.getRegionHeight();
        vertices[idx++] = color;
        vertices[idx++] = u2;
        vertices[idx++] = v;

        vertices[idx++] = getX() + region.getRegionWidth();
        vertices[idx++] = getY();
        vertices[idx++] = color;
        vertices[idx++] = u2;
        vertices[idx++] = v2;

        vertices[idx++] = getX();
        vertices[idx++] = getY();
        vertices[idx++] = color;
        vertices[idx++] = u;
        vertices[idx++] = v2;
    }

    /**
     * The value is stored unclamped and is used as given by act.
     */
    public void setPercent(float p){
        percent = p;
    }

    @Override
    public void act(float delta) {
        // Indices 4 and 9 are the v of the top corners and 1 and 6 their y; at 0.25 on an 80-pixel
        // region the top sits 20 pixels up and v moves three quarters of the way down, so only the
        // bottom quarter shows.
        vertices[4] = vertices[9] = region.getV() + hratio*(1-percent);
        vertices[1] = vertices[6] = getY()+region.getRegionHeight() * percent;
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(texture, vertices, 0, 5 * 4);
        super.draw(batch, parentAlpha);
    }
}
