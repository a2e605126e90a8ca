/*
 * Tweens the stage's OrthographicCamera zoom from its value at start to the target; the
 * two-argument constructor passes a null interpolation, which TemporalAction treats as linear.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * 加到舞台上，把舞台相机的 zoom 渐变到目标值
 */
public class CameraZoomAction extends TemporalAction {
	private OrthographicCamera camera;
	private float start, end;

	public CameraZoomAction(float zoom, float duration) {
		this(zoom, duration, null);
	}

	public CameraZoomAction(float zoom, float duration, Interpolation interpolation) {
		super(duration, interpolation);
		end = zoom;
	}

	@Override
	protected void begin() {
		// The cast throws unless the stage camera is an OrthographicCamera.
		camera = (OrthographicCamera) actor.getStage().getCamera();
		start = camera.zoom;
	}

	@Override
	protected void update(float percent) {
		camera.zoom = start + (end - start) * percent;
		camera.update();
	}
}
