/*
 * Draws an atlas image in greyscale through one shader shared by all instances, compiled by the
 * first instance created while GL 2.0 is available. When no shader was built, setGrey uses a dark
 * grey tint instead.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GreyImage extends Image {
    private static ShaderProgram grayShader;
    private boolean isGrey = true;

    public GreyImage(TextureAtlas.AtlasRegion region) {
        super(region);
        if (grayShader == null && Gdx.graphics.getGL20() != null){
            grayShader = new ShaderProgram(
                    Gdx.files.internal("shader/default.vert"), // default vertex shader
                    Gdx.files.internal("shader/gray.frag"));
        }
    }

    public void setGrey(boolean isGray){
        isGrey = isGray;
        if (grayShader == null && isGray) setColor(Color.DARK_GRAY);
        else setColor(Color.WHITE);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isGrey && Gdx.graphics.getGL20() != null) batch.setShader(grayShader);
        super.draw(batch, parentAlpha);
        // Setting the shader to null puts the batch back on its default shader, so actors drawn
        // later keep their colour.
        if (isGrey && Gdx.graphics.getGL20() != null) batch.setShader(null);
    }
}
