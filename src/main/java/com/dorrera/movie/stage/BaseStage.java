/*
 * Base Stage with a fixed 800x480 world, stretched to fill the screen and drawn with the game's
 * shared batch.
 */
package com.dorrera.movie.stage;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dorrera.movie.GdxGame;

public class BaseStage extends Stage {

	public BaseStage() {
		super(new StretchViewport(800.0F, 480.0F), GdxGame.getBatch());
	}
}
