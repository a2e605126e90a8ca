/*
 * Drives the outdoor stage's orthographic camera through pan, edge scrolling, pinch zoom around
 * the fingers' midpoint, fling, and a zoom spring-back after a pinch. The constructor reads the
 * zoom limits from GameConfig and builds a bounding rectangle from the "leftBottom" and "rightTop"
 * entries in OutdoorData. It then centres the camera on "CameraTarget". Pan, edge scrolling and
 * pinch end in correctCamera, which pushes the visible area back inside that rectangle. touchDown
 * resets the pinch state, pinch sets ifPinch, and touchUp uses ifPinch to decide whether to spring
 * the zoom back.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.stage.OutdoorWorkStage;

public class TouchManager implements GestureDetector.GestureListener {
    /**
     * These defaults are overwritten by GameConfig values in the constructor.
     */
    public float maxZoom = 3f;
    public float minZoom = 1f;
    public float defaultZoom = 2f;
    /**
     * Edge-scroll margins, in units of an 800 × 480 reference screen.
     */
    private final int moveX = 150;
    private final int moveY = 100;

    /**
     * Soft zoom zones: within [min, min+0.3] or [max-0.4, max] a pinch is damped, and zoomSpring
     * pulls back out; with min 1 and max 3 the zones end at 1.3 and 2.6.
     */
    private float criticalMin;
    private float criticalMax;

    private Vector2 leftBottom;
    private Vector2 rightTop;

    private Rectangle cameraBound;
    private OrthographicCamera camera;
    private OutdoorWorkStage outdoorWorkStage;


    private int DraggedX;
    private int DraggedY;

    /**
     * -1 marks that no pinch event has arrived since the last touchDown.
     */
    private float lastPinchDis;
    private Vector2 lastPointer1;
    private Vector2 lastPointer2;


    public TouchManager(OutdoorWorkStage outdoorWorkStage) {
        this.defaultZoom = GameConfig.globalValue("SceneScaleDefault");
        this.maxZoom = GameConfig.globalValue("SceneScaleMax");
        this.minZoom = GameConfig.globalValue("SceneScaleMin");
        this.criticalMin = minZoom + 0.3f;
        this.criticalMax = maxZoom - 0.4f;

        this.leftBottom = OutdoorData.getInstance().building.get("leftBottom").position;
        this.rightTop = OutdoorData.getInstance().building.get("rightTop").position;
        // The rectangle requires rightTop to lie above and right of leftBottom; otherwise its size
        // is negative.
        this.cameraBound = new Rectangle(leftBottom.x, leftBottom.y,
                rightTop.x - leftBottom.x, rightTop.y - leftBottom.y);

        camera = (OrthographicCamera) outdoorWorkStage.getCamera();
        camera.zoom = defaultZoom;
        Vector2 v = OutdoorData.getInstance().building.get("CameraTarget").position;
        camera.position.x = v.x;
        camera.position.y = v.y;


        this.outdoorWorkStage = outdoorWorkStage;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        cameraMove(deltaX, deltaY);
        return false;
    }

    /**
     * Edge scrolling: the pointer is mapped to 800 × 480 units, and positions inside the margins
     * give a speed. On the left, (150 − 20) / 50 is integer division and yields 2 for x = 20. On
     * the right, x = 780 gives −(780 − 800 + 150) / 50 = −2.6.
     */
    public void move() {
        float _deltaX = 0;
        float _deltaY = 0;
        DraggedX = (int) (Gdx.input.getX() / (ConstValue.SCREEN_WIDTH / 800f));
        DraggedY = (int) (Gdx.input.getY() / (ConstValue.SCREEN_HEIGHT / 480f));
        if (DraggedX < moveX) {
            _deltaX = (moveX - DraggedX) / 50;
        }
        if (DraggedX > 800f - moveX) {
            _deltaX = -(DraggedX - 800f + moveX) / 50;
        }
        if (DraggedY < moveY) {
            _deltaY = (moveY - DraggedY) / 30;
        }

        if (DraggedY > 480f - moveY) {
            _deltaY = -(DraggedY - 480f + moveY) / 30;
        }
        // After cameraMove divides by SCREEN_WIDTH / 800, the horizontal step becomes 3 × _deltaX
        // reference units before the zoom multiply.
        cameraMove(ConstValue.SCREEN_WIDTH * 3f / 800 * _deltaX, ConstValue.SCREEN_WIDTH * 3f / 800 * _deltaY);
    }

    public void cameraMove(float deltaX, float deltaY) {
        // Nothing moves while TeachGroup.isDragBlocked; any movement first leaves area-building
        // and money-unlock modes.
        if (!TeachGroup.isDragBlocked) {
            if (outdoorWorkStage.getEditManger().isAreaBuilding) {
                outdoorWorkStage.outOfEditing();
            }
            if (outdoorWorkStage.getEditManger().isMoneyUnlock) {
                outdoorWorkStage.outMoneyUnlock(null);
            }
            deltaX = deltaX / (ConstValue.SCREEN_WIDTH / 800f);
            deltaY = deltaY / (ConstValue.SCREEN_HEIGHT / 480f);
            // Multiplying by zoom makes the same drag cover more of the world when zoomed out; x
            // is negated because dragging right moves the camera left, and y is not, because
            // screen y points down.
            this.translate(-deltaX * camera.zoom, +deltaY * camera.zoom);
            correctCamera();
        }
    }

    /**
     * Returns the correction that was applied, or (0, 0) when the view is already inside. If the
     * view is wider than the bounds, the else-if aligns only the left edge. Example: view x = −50
     * with leftBottom.x = 0 gives dx = 50.
     */
    public Vector2 correctCamera() {
        camera.update();
        Vector2 v;
        Rectangle screenBound = screenBoundInStage();
        if (cameraBound.contains(screenBound)) {
            v = new Vector2(0, 0);
        } else {

            float dx = 0;
            float dy = 0;
            if (screenBound.x < leftBottom.x) {
                dx += leftBottom.x - screenBound.x;
            } else if (screenBound.x + screenBound.width > rightTop.x) {
                dx -= (screenBound.x + screenBound.width) - rightTop.x;
            }
            if (screenBound.y < leftBottom.y) {
                dy += leftBottom.y - screenBound.y;
            } else if (screenBound.y + screenBound.height > rightTop.y) {
                dy -= (screenBound.y + screenBound.height) - rightTop.y;
            }

            camera.translate(dx, dy, 0);
            camera.update();
            v = new Vector2(dx, dy);
        }
        return v;
    }

    private Rectangle screenBoundInStage() {
        // Screen y points down, so screen point (0, height) unprojects to the view's bottom-left
        // corner.
        Vector3 leftBottomOfScreenInStage = new Vector3(0, Gdx.graphics.getHeight(), 0);
        camera.unproject(leftBottomOfScreenInStage);
        Vector3 rightTopOfScreenInStage = new Vector3(Gdx.graphics.getWidth(), 0, 0);
        camera.unproject(rightTopOfScreenInStage);

        return new Rectangle(leftBottomOfScreenInStage.x, leftBottomOfScreenInStage.y,
                rightTopOfScreenInStage.x - leftBottomOfScreenInStage.x,
                rightTopOfScreenInStage.y - leftBottomOfScreenInStage.y);
    }


    @Override
    public boolean zoom(float initialDistance, float distance) {
        // Zoom is handled in pinch, so this callback does nothing.
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public void pinchStop() {
    }


    /**
     * Set by any pinch event and cleared in touchUp; a gesture that included a pinch does not
     * fling.
     */
    private boolean ifPinch;

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        ifPinch = true;
        float initialDistance = initialPointer1.dst(initialPointer2);
        float distance = pointer1.dst(pointer2);
        // On the first pinch event, the initial pointers serve as the previous frame.
        if (lastPinchDis == -1) {
            lastPinchDis = initialDistance;
            lastPointer1 = initialPointer1;
            lastPointer2 = initialPointer2;
        }

        // Keeps the world point under the fingers' midpoint fixed: the old midpoint is unprojected
        // before zooming, the new one after, and the camera is shifted by the difference.
        Vector3 oldPos = new Vector3((lastPointer1.x + lastPointer2.x) / 2,
                (lastPointer1.y + lastPointer2.y) / 2, 0);
        camera.unproject(oldPos);
        // The ratio is incremental, previous distance over current; fingers spreading from 100 to
        // 200 px give 0.5, which halves zoom and moves closer.
        float scaleRatio = lastPinchDis / distance;
        this.zoom(scaleRatio);
        Vector3 newPos = new Vector3((pointer1.x + pointer2.x) / 2,
                (pointer1.y + pointer2.y) / 2, 0);
        camera.unproject(newPos);

        this.translate(-(newPos.x - oldPos.x), -(newPos.y - oldPos.y));

        lastPinchDis = distance;

        lastPointer1.set(pointer1);
        lastPointer2.set(pointer2);
        correctCamera();
        return false;
    }

    public void translate(float deltaX, float deltaY) {
        camera.translate(deltaX, deltaY, 0);
        camera.update();
    }

    public void zoom(float factor) {
        // Inside the soft zones, the change is halved, so 1.2 becomes 1.1 and 0.8 becomes 0.9; the
        // result is then clamped to [minZoom, maxZoom].
        if ((camera.zoom >= minZoom && camera.zoom <= criticalMin) || (camera.zoom >= criticalMax && camera.zoom <= maxZoom)) {
            if (factor > 1) {
                factor = 1 + (factor - 1) / 2;
            } else {
                factor = 1 - (1 - factor) / 2;
            }
        }
        camera.zoom *= factor;
        camera.zoom = MathUtils.clamp(camera.zoom, minZoom, maxZoom);
        camera.update();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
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
        // Velocity is converted to stage units first, so the fling speed follows the current zoom.
        if (!ifPinch && !TeachGroup.isDragBlocked) {
            Vector2 stageVelocity = screenVelocityToStage(velocityX, velocityY);
            if (stageVelocity.x != 0 || stageVelocity.y != 0) {
                outdoorWorkStage.addAction(new CameraFlingAction(stageVelocity.x, stageVelocity.y));
            }
        }
        return false;
    }

    private Vector2 screenVelocityToStage(float velocityX, float velocityY) {
        // Unprojecting the origin and the velocity as points and subtracting them removes the
        // position offset, leaving the velocity scaled by zoom with y flipped.
        Vector3 p1 = new Vector3(0, 0, 0);
        camera.unproject(p1);
        Vector3 p2 = new Vector3(velocityX, velocityY, 0);
        camera.unproject(p2);
        return new Vector2(p2.x - p1.x, p2.y - p1.y);
    }

    /**
     * touchUp is not part of GestureListener, so the spring-back runs only when this is called.
     */
    public void touchUp(int screenX, int screenY, int pointer, int button) {
        if (ifPinch) zoomSpring();
        ifPinch = false;
    }

    public void zoomSpring() {
        // Clears root actions, which cancels any running fling or zoom action. It then animates
        // back to the nearer soft-zone edge: up to criticalMin over 0.55 s, or down to criticalMax
        // over 0.3 s.
        outdoorWorkStage.getRoot().clearActions();
        if (camera.zoom < criticalMin) {
            outdoorWorkStage.addAction(new CameraZoomAction(criticalMin, 0.55f));
        } else if (camera.zoom > criticalMax) {
            outdoorWorkStage.addAction(new CameraZoomAction(criticalMax, 0.3f));
        }
    }
}
