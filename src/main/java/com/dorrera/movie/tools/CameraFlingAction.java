/*
 * Each frame, moves the stage camera against the fling velocity, lets touchManager clamp it, and
 * decays the speed until both axes fall below 5.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.dorrera.movie.stage.OutdoorWorkStage;

/**
 * 手指甩动后相机的惯性滑动（速度为舞台坐标，逐渐衰减到 0，方向与手指相反）
 */
public class CameraFlingAction extends Action {
	private static final float DAMPING = 0.02f; // 每秒剩下的速度比例
	private float velocityX, velocityY;

	public CameraFlingAction(float velocityX, float velocityY) {
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}

	@Override
	public boolean act(float delta) {
		OutdoorWorkStage stage = (OutdoorWorkStage) actor.getStage();
		// Ends at once if the actor has left the stage or a new touch begins, so a touch stops the
		// glide.
		if (stage == null || Gdx.input.justTouched())
			return true;
		stage.getCamera().translate(-velocityX * delta, -velocityY * delta, 0);
		Vector2 corrected = stage.touchManager.correctCamera();
		// 碰到地图边缘的方向停下
		if (corrected.x != 0) velocityX = 0;
		if (corrected.y != 0) velocityY = 0;
		// Raising to delta makes the decay independent of frame rate: 2% of the speed remains
		// after 1 s, about 14% after 0.5 s.
		float damping = (float) Math.pow(DAMPING, delta);
		velocityX *= damping;
		velocityY *= damping;
		return Math.abs(velocityX) < 5 && Math.abs(velocityY) < 5;
	}
}
