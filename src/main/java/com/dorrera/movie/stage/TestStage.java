/*
 * Stage that shows a background image and lets the user drag to pan and pinch to zoom its camera.
 * Stage's raw touch methods forward to a GestureDetector, which calls back into this class's
 * GestureListener methods. touchDown resets the pinch state, pan moves the camera by the drag
 * converted to stage units, and pinch changes camera.zoom and then shifts the camera so the world
 * point under the fingers' midpoint stays under them.
 */
package com.dorrera.movie.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;

/**
 * 操作说明：</br>
 * <ol>
 * <li>双指缩放改变camera可视范围</li>
 * <li>单指滑动改变camera可视范围</li>
 * </ol>
 */
public class TestStage extends BaseStage implements GestureDetector.GestureListener {
	private Rectangle cameraBound;
	private OrthographicCamera camera;

	/** 是否启动快速拖拽 */
	boolean flinging = false;

	private GestureDetector gd;

	private Vector2 lastPointer1;
	private Vector2 lastPointer2;
	/**
	 * A value of -1 means no pinch step has happened since the last touchDown.
	 */
	private float lastPinchDis;
	private boolean isPinch;

	float initialScale = 1;
	private float zoomMin = 1;
	private float zoomMax = 3;

	// 调整zoom值时的临界值
	private float criticalMin;
	private float criticalMax;

	Vector3 initialCameraPosition = new Vector3();

	private Rectangle tmpRect = new Rectangle();

	public TestStage() {
		lastPointer1 = new Vector2();
		lastPointer2 = new Vector2();
		addActor(GdxGame.getInstance().getAssets().showImage("studio_BG"));
		// The cast holds because StretchViewport creates an OrthographicCamera when it is given
		// only a size.
		camera = (OrthographicCamera) getCamera();
		gd = new GestureDetector(this);

		// With zoomMin 1 and zoomMax 3, these come to 1.3 and 2.6.
		criticalMin = zoomMin + 0.3f;
		criticalMax = zoomMax - 0.4f;

	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		// Resetting to -1 makes the next pinch seed itself from the detector's initial pointers
		// instead of stale values.
		isPinch = false;
		lastPinchDis = -1;
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {

		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		// 将屏幕坐标的位移换算为800x480舞台坐标的位移
		deltaX /= (ConstValue.SCREEN_WIDTH / 800.0f);
		deltaY /= (ConstValue.SCREEN_HEIGHT / 480.0f);
		deltaX *= camera.zoom;
		deltaY *= camera.zoom;

		// x is negated so the content follows the finger; y is not, because screen y grows
		// downward while stage y grows upward.
		camera.translate(-deltaX, deltaY, 0.0f);

		return false;
	}

	@Override
	public boolean zoom(float originalDistance, float currentDistance) {
		/** 双指缩放由pinch方法处理。 */
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public void pinchStop() {
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {

		isPinch = true;
		float initialDistance = initialPointer1.dst(initialPointer2);
		float distance = pointer1.dst(pointer2);

		// On the first pinch callback after touchDown, the previous positions are seeded from the
		// pinch's starting points.
		if (lastPinchDis == -1) {
			lastPinchDis = initialDistance;

			lastPointer1 = initialPointer1;
			lastPointer2 = initialPointer2;
		}

		// The old midpoint is unprojected while the camera still has its previous zoom, which
		// gives the world point that was under the fingers.
		Vector3 oldPos = new Vector3((lastPointer1.x + lastPointer2.x) / 2, (lastPointer1.y + lastPointer2.y) / 2, 0);
		camera.unproject(oldPos);

		// If the fingers move from 100 to 200 apart, the ratio is 0.5 and zoom halves (zooming
		// in), before zoom(float) damps the change.
		float scaleRatio = (lastPinchDis / distance);
		zoom(scaleRatio);

		// translate坐标系转换
		Vector3 newPos = new Vector3((pointer1.x + pointer2.x) / 2, (pointer1.y + pointer2.y) / 2, 0);
		camera.unproject(newPos);

		// Moving the camera by the difference between the two world points keeps the point under
		// the midpoint fixed; it also pans when both fingers move together.
		translate(-(newPos.x - oldPos.x), -(newPos.y - oldPos.y));

		// Storing the current state makes each call apply only the change since the previous
		// callback, not since the pinch began.
		lastPinchDis = distance;
		lastPointer1.set(pointer1);
		lastPointer2.set(pointer2);

		adjustBound();

		return false;
	}

	public void translate(float deltaX, float deltaY) {

		camera.translate(deltaX, deltaY, 0);
		camera.update();

	}

	public void zoom(float factor) {

		// For any zoom inside [zoomMin, zoomMax] the change is halved: factor 0.5 becomes 0.75 and
		// factor 2 becomes 1.5.
		if (((camera.zoom >= zoomMin) && (camera.zoom <= criticalMin)) || ((camera.zoom >= criticalMin) && (camera.zoom <= zoomMax))) {
			if (factor > 1f) {
				factor = 1 + ((factor - 1f) / 2);
			} else {
				factor = 1 - ((1 - factor) / 2);
			}
		}

		camera.zoom *= factor;
		// Keeps zoom within 1 to 3 however far the fingers move.
		camera.zoom = MathUtils.clamp(camera.zoom, zoomMin, zoomMax);
		camera.update();

		adjustBound();

	}

	/**
	 * <p>
	 * 调整camera可视范围，此处为空实现
	 * </p>
	 */
	public void adjustBound() {

	}

	/** 返回屏幕在Stage坐标系中的范围 */
	private Rectangle screenBoundInStage() {
		// Screen y starts at the top, so (0, height) is the bottom-left corner and (width, 0) is
		// the top-right corner.
		Vector3 bottomLeft = new Vector3(0, Gdx.graphics.getHeight(), 0);
		camera.unproject(bottomLeft);
		Vector3 topRight = new Vector3(Gdx.graphics.getWidth(), 0, 0);
		camera.unproject(topRight);
		return new Rectangle(bottomLeft.x, bottomLeft.y, topRight.x - bottomLeft.x, topRight.y - bottomLeft.y);
	}

	/**
	 * <p>
	 * 按键码54模拟屏幕点击
	 * </p>
	 */
	@Override
	public boolean keyDown(int keyCode) {
		if (keyCode == 54) {
			// The int literals select the Stage overload touchDown(int,int,int,int), so this is
			// sent to the detector and the Stage as a press at screen (0,0) with pointer 1.
			this.touchDown(0, 0, 1, 1);
		}
		return super.keyDown(keyCode);
	}

	@Override
	public boolean keyUp(int keyCode) {
		if (keyCode == 54) {
			// Sends the matching release through the int overload, so the detector sees a complete
			// touch.
			this.touchUp(0, 0, 1, 1);

		}
		return super.keyUp(keyCode);
	}

	/**
	 * 将触摸事件转发给GestureDetector
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// The detector sees each touch before the Stage's actors, and its return value is ignored.
		if (gd != null) gd.touchDown(screenX, screenY, pointer, button);
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (gd != null) gd.touchUp(screenX, screenY, pointer, button);
		super.touchUp(screenX, screenY, pointer, button);
		// Always reports the release as unhandled, whatever the Stage returned.
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (gd != null) gd.touchDragged(screenX, screenY, pointer);
		return super.touchDragged(screenX, screenY, pointer);
	}

}
