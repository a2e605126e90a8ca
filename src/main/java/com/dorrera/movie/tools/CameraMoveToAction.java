/*
 * Moves the stage camera from where it is when the action starts to the target over the duration,
 * shaped by the interpolation.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * 加到舞台上，把舞台相机移动到 (x, y)
 */
public class CameraMoveToAction extends TemporalAction {
	private Camera camera;
	private float startX, startY, endX, endY;

	public CameraMoveToAction(float x, float y, float duration, Interpolation interpolation) {
		super(duration, interpolation);
		endX = x;
		endY = y;
	}

	@Override
	protected void begin() {
		// The start point is read here rather than in the constructor, so camera moves made before
		// the action runs are respected.
		camera = actor.getStage().getCamera();
		startX = camera.position.x;
		startY = camera.position.y;
	}

	@Override
	protected void update(float percent) {
		camera.position.x = startX + (endX - startX) * percent;
		camera.position.y = startY + (endY - startY) * percent;
		camera.update();
	}
}
