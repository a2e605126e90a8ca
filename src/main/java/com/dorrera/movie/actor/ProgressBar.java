/*
 * Draws a horizontal progress bar by rendering its texture region as one raw quad whose right edge
 * and right texture coordinate are cut at the current percent. The quad is rebuilt whenever the
 * actor moves or resizes, and act then trims it every frame.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ProgressBar extends Actor {

    TextureRegion region;
    Texture texture;

    /**
     * Four corners of five floats each (x, y, packed colour, u, v) in the order top-left,
     * top-right, bottom-right, bottom-left.
     */
    private float[] vertices;

    float percent = 0;
    private float wratio;

    public ProgressBar(TextureRegion region){
        this.region = region;
        texture = region.getTexture();
        vertices = new float[5*4];
        // Width of the region as a fraction of the whole texture, i.e. the u span that a full bar
        // covers.
        wratio = 1.0f*region.getRegionWidth()/texture.getWidth();
        this.setSize(region.getRegionWidth(),region.getRegionHeight());
    }

    @Override
    protected void sizeChanged() {
        updateVertices();
    }

    @Override
    protected void positionChanged() {
        updateVertices();
    }

    private void updateVertices(){
        float u = region.getU();
        float v = region.getV();
        float u2 = region.getU2();
        float v2 = region.getV2();
        // The packed colour is always white, so the actor's own colour and tint are not applied.
        float color = Color.WHITE.toFloatBits();
        int idx = 0;
        vertices[idx++] = getX();
        vertices[idx++] = getY() + getHeight();
        vertices[idx++] = color;
        vertices[idx++] = u;
        vertices[idx++] = v;

        vertices[idx++] = getX() + getWidth();
        vertices[idx++] = getY() + getHeight();
        vertices[idx++] = color;
        vertices[idx++] = u2;
        vertices[idx++] = v;

        vertices[idx++] = getX() + getWidth();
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

    public void setPercent(float p){
        // Clamps to 0.01..1, e.g. 0 becomes 0.01 and 1.5 becomes 1.
        if(p<0.01f){
            p = 0.01f;
        }
        percent = p>1?1:p;
    }

    @Override
    public void act(float delta) {
        // Indices 5 and 10 are the x of the two right corners, 8 and 13 their u; at 0.5 on a
        // 200-wide bar the right edge sits at x + 100 and only the left half of the region is
        // sampled.
        vertices[5] = vertices[10] = getX()+percent*getWidth();
        vertices[8] = vertices[13] = region.getU()+percent*wratio;
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(texture,vertices,0,5*4);
        super.draw(batch, parentAlpha);
    }
}
