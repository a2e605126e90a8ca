/*
 * Draws the script-market building on the outdoor work stage, with a bobbing pop-up badge over it,
 * and turns touches on the building into either opening the script market or moving the world
 * camera. A tap, when the stage is not in edit mode, opens the market panel, logs the visit,
 * signals the tutorial and hides the badge. Drags and flings are not applied to the building; they
 * are fed from raw input into the nested VelocityTracker and passed to the work stage's camera as
 * a move or a CameraFlingAction. lastX, lastY, gestureStartTime and tracker are shared between the
 * listener and the stageMove/stageFling methods, which run in the order touchDown, pan, touchUp.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.CameraFlingAction;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;

/**
 * 剧本市场控制
 */
public class ScriptMarket extends Image {

    /**
     * The badge is never added to a stage, so its endless up-and-down action advances and it is
     * drawn only through this actor's act and draw while isShowPop is true.
     */
    private Image imPop;
    private boolean isShowPop;

    public ScriptMarket(){
        super(GdxGame.getInstance().getAssets().findRegion("BScriptMarket"));
        init();
        touchEventForBuilding();
    }

    private void init() {
        this.setPosition(2520f,760f);
        TeachGroup.getInstance().registerActor("BScriptMarket",this);

        imPop = GdxGame.getInstance().getAssets().showImage("btn_studio_jubenshichang",
                getX()+200f,getY()+280f);
        imPop.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(0,20f,0.75f, Interpolation.sine),
                Actions.moveBy(0,-20f,0.75f,Interpolation.sine))));
    }

    /**
     * Only switches the badge on or off; a tap on the building also switches it off.
     */
    public void pop(boolean show) {
        isShowPop = show;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(isShowPop){
            imPop.act(delta);

            OrthographicCamera camera = (OrthographicCamera) OutdoorScreen.getInstance().getWorkStage().getCamera();
            float zoom = camera.zoom;
            float zoomGap = GameConfig.globalValue("ZoomGap");
            // Grows the badge once the camera zooms out past ZoomGap, so it stays readable. With a
            // gap of 1.2 and a zoom of 2.2 the scale is (2.2 - 1.2) * 1.15 + 1 = 2.15; at or below
            // the gap the scale stays 1.
            if(zoom > zoomGap){
                zoom =(zoom-zoomGap)*1.15f+1f;
            }else{
                zoom = 1f;
            }
            imPop.setScale(zoom);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if(isShowPop) imPop.draw(batch,parentAlpha);
    }

    /**
     * 设置本建筑物的呼出舞台模式
     * */
    public void touchEventForBuilding(){
        // Arguments are the half tap square size of 20 px, a 0.4 s tap count interval, a 3 s long
        // press and a 0.15 s fling delay.
        addListener(new ActorGestureListener(20.0F,0.4f,3.0f,0.15f){

            // Seconds allowed between the last tracked movement and the release for the release to
            // count as a fling; flingEvent turns it into nanoseconds.
            public float maxFlingDelay = 0.15f;

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Seeds the shared tracker before the gesture detector sees the touch, so the
                // later pan deltas start from this point.
                stageMoveBegin(pointer);

                super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public boolean longPress(Actor actor, float x, float y) {
                return super.longPress(actor, x, y);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {

                // While the edit manager is editing, a tap on the building opens nothing.
                if(!OutdoorScreen.getInstance().getWorkStage().getEditManger().isEditing){
                    OutdoorScreen.getInstance().getUIstaSatge().showScriptMarket();
                    GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Focus, GdxGame.FlurryKey.type,
                            FlurryEnum.View.ScriptMarket.toString());
                    TeachGroup.getInstance().signal("BScriptMarket");

                    isShowPop = false;//关闭呼吸灯
                }
                super.tap(event, x, y, count, button);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // super.pan is not called; the drag moves the camera, not this actor.
                stageMovePan();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Clears the gesture start time before the fling check; flingEvent then takes one
                // more sample at the release point.
                gestureStartTime = 0;
                flingEvent();

                super.touchUp(event, x, y, pointer, button);
            }

            private void flingEvent() {
                long time = Gdx.input.getCurrentEventTime();
                // getCurrentEventTime is in nanoseconds, so 0.15 s becomes 150,000,000. A release
                // more than that long after the last pan sample gives no fling.
                if (time - tracker.lastTime < maxFlingDelay * 1000000000.0F) {
                    lastX = Gdx.input.getX();
                    lastY = Gdx.input.getY();
                    tracker.update(lastX, lastY, time);
                    stageFling(tracker.getVelocityX(), tracker.getVelocityY());
                }
            }

        });
    }

    /**
     * Reads the position of the touching pointer and restarts the tracker with it, clearing older
     * samples.
     */
    protected void stageMoveBegin(int pointer) {
        this.lastX = Gdx.input.getX(pointer);
        this.lastY = Gdx.input.getY(pointer);

        this.gestureStartTime = Gdx.input.getCurrentEventTime();
        this.tracker.start(lastX, lastY, gestureStartTime);
    }

    private float lastX, lastY;
    private long gestureStartTime;

    /**
     * Does nothing while the tutorial blocks dragging.
     */
    protected void stageMovePan() {

        if (TeachGroup.isDragBlocked)
            return;

        // Reads pointer 0 whatever pointer started the touch, and passes the move in screen pixels
        // to the work stage's touch manager.
        float currentX = Gdx.input.getX(0);
        float currentY = Gdx.input.getY(0);

        float _deltaX = currentX - lastX;
        float _deltaY = currentY - lastY;
        lastX = currentX;
        lastY = currentY;

        this.tracker.update(lastX, lastY, Gdx.input.getCurrentEventTime());

        OutdoorScreen.getInstance().getWorkStage().touchManager.cameraMove(_deltaX, _deltaY);
    }

    protected void stageFling(float velocityX, float velocityY) {

        if (TeachGroup.isDragBlocked)
            return;

        // Fling speeds are in screen pixels per second; the camera fling needs stage units, and a
        // zero result adds no action.
        Vector2 stageVelocity = screenVelocityToStage(velocityX, velocityY);
        if (stageVelocity.x != 0 || stageVelocity.y != 0) {
            OutdoorScreen.getInstance().getWorkStage().addAction(new CameraFlingAction(stageVelocity.x, stageVelocity.y));
        }
    }

    private VelocityTracker tracker = new VelocityTracker();

    /**
     * Unprojecting the screen origin and the velocity as a point and taking their difference turns
     * the velocity into world units. This uses the camera's current zoom and flips the screen's
     * downward y axis.
     */
    private Vector2 screenVelocityToStage(float velocityX, float velocityY) {

        Camera camera = OutdoorScreen.getInstance().getWorkStage().getCamera();
        Vector3 p1 = new Vector3(0, 0, 0);
        camera.unproject(p1);

        Vector3 p2 = new Vector3(velocityX, velocityY, 0);
        camera.unproject(p2);

        return new Vector2(p2.x - p1.x, p2.y - p1.y);
    }

    /**
     * Keeps the last ten movement steps in a ring buffer and gives the mean step divided by the
     * mean time between steps as the velocity.
     */
    static class VelocityTracker {
        int sampleSize = 10;
        float lastX, lastY;
        float deltaX, deltaY;
        long lastTime;
        int numSamples;
        float[] meanX = new float[this.sampleSize];
        float[] meanY = new float[this.sampleSize];
        long[] meanTime = new long[this.sampleSize];

        public void start(float x, float y, long timeStamp) {
            this.lastX = x;
            this.lastY = y;
            this.deltaX = 0.0F;
            this.deltaY = 0.0F;
            this.numSamples = 0;
            for (int i = 0; i < this.sampleSize; i++) {
                this.meanX[i] = 0.0F;
                this.meanY[i] = 0.0F;
                this.meanTime[i] = 0L;
            }
            this.lastTime = timeStamp;
        }

        public void update(float x, float y, long timeStamp) {
            long currTime = timeStamp;
            this.deltaX = (x - this.lastX);
            this.deltaY = (y - this.lastY);
            this.lastX = x;
            this.lastY = y;
            long deltaTime = currTime - this.lastTime;
            this.lastTime = currTime;
            // The slot wraps at sampleSize, so after ten updates each new sample overwrites the
            // oldest one.
            int index = this.numSamples % this.sampleSize;
            this.meanX[index] = this.deltaX;
            this.meanY[index] = this.deltaY;
            this.meanTime[index] = deltaTime;
            this.numSamples += 1;
        }

        /**
         * Example: three steps of 30 px each, 16,000,000 ns apart, give a mean of 30 px over 0.016
         * s, so 1875 px per second. A mean time of zero returns 0.
         */
        public float getVelocityX() {
            float meanX = getAverage(this.meanX, this.numSamples);
            float meanTime = getAverage(this.meanTime, this.numSamples) / 1.0E9F;
            if (meanTime == 0.0F) {
                return 0.0F;
            }
            return meanX / meanTime;
        }

        public float getVelocityY() {
            float meanY = getAverage(this.meanY, this.numSamples);
            float meanTime = getAverage(this.meanTime, this.numSamples) / 1.0E9F;
            if (meanTime == 0.0F) {
                return 0.0F;
            }
            return meanY / meanTime;
        }

        private float getAverage(float[] values, int numSamples) {
            // Only the first min(sampleSize, numSamples) slots are summed; once the buffer is full
            // that is all ten.
            numSamples = Math.min(this.sampleSize, numSamples);
            float sum = 0.0F;
            for (int i = 0; i < numSamples; i++) {
                sum += values[i];
            }
            return sum / numSamples;
        }

        private long getAverage(long[] values, int numSamples) {
            numSamples = Math.min(this.sampleSize, numSamples);
            long sum = 0L;
            for (int i = 0; i < numSamples; i++) {
                sum += values[i];
            }
            if (numSamples == 0) {
                return 0L;
            }
            return sum / numSamples;
        }

        private float getSum(float[] values, int numSamples) {
            numSamples = Math.min(this.sampleSize, numSamples);
            float sum = 0.0F;
            for (int i = 0; i < numSamples; i++) {
                sum += values[i];
            }
            if (numSamples == 0) {
                sum = 0.0F;
            }
            return sum;
        }
    }
}
