/*
 * Plain keyframe bean with an animation name, a facing string, a scale, an x/y position and a
 * frame index, each behind a getter and a setter.
 */
package com.dorrera.movie.movieEdit;

/**
 * 时间轴上的关键帧 (clip 文件里的 animation, toward, scale, frameIndex, positionx, positiony)
 */
public class Frame {
	private String animation;
	private String toward;
	/**
	 * Scale starts at 1 rather than 0; the other fields start at null or 0 until they are set.
	 */
	private float scale = 1;
	private float x, y;
	private int frameIndex;

	public String getAnimation() {
		return animation;
	}

	public void setAnimation(String animation) {
		this.animation = animation;
	}

	public String getToward() {
		return toward;
	}

	public void setToward(String toward) {
		this.toward = toward;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	public void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}
}
