/*
 * Arranges the given actors on a circle and turns the whole group to scroll through them. Vertical
 * drags and flings change currentAngular, which is applied as the group's rotation, while each
 * child is counter-rotated so it stays upright. After a fling, act snaps the angle to the nearest
 * slot and clamps it to the valid range, and a tap rotates the ring to the tapped actor.
 * checkImageStatus fades or hides children by their distance from the centered position and
 * reports a newly centered child through changeCurrentIndex, which subclasses implement.
 */
package com.dorrera.movie.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.tools.CircleScrollPaneRotateToAction;

import java.util.ArrayList;

/**
 * 圆形滚动控件
 */
public abstract class CircleScrollPane extends Group {


    /**
     * Radius used both to place the children and to convert drag distance into degrees.
     */
    private final int r;
    private final float angularOffset;

    /**
     * Scratch vector reused by both hit tests so no vector is allocated per child.
     */
    private final Vector2 point = new Vector2();

    /***
     * 滑动中每次触碰屏幕后角速度变化时间，即每次作用后的惯性时间。加速度会在此时间内匀减速到0
     */
    private final float flingTime = 0.5f;

    /***
     * 触屏滑动完成后，完成滑动动作的角度和相邻两个模块角度相同时间。
     */
    private final float moveEndTime = 0.3f;

    /**
     * 每次角度切换动画耗时/移动角度
     */
    private final float actionTimeForPerAngular = 0.005f;


    /**
     * True from a fling gesture until act ends the inertial motion; angularTo ignores requests
     * while it is set.
     */
    private boolean isFling;


    /**
     * Set for one frame after a fling ends, so the next act snaps the angle to a slot.
     */
    private boolean isMoveEnd;

    /**
     * Initial fling speed from the gesture; the current speed falls linearly from it to zero over
     * flingTime.
     */
    private float flingVelocity;
    private float flingCurrentVelocity;
    private float flingDurationTime;
    private ArrayList<Actor> list;
    /**
     * 当前旋转角度 degree
     */
    float currentAngular;
    /**
     * 第一个方块和最后一个方块组成的夹角度数
     */
    float angular;
    /**
     * 方块数量
     */
    private int count;
    /**
     * 1-based index of the child currently centered, kept up to date by checkImageStatus and
     * setCurrentAngular.
     */
    private int currentIndex;

    /**
     * 存储每个actor的角度
     */
    private ArrayList<Float> actorAngulars;
    /**
     * 是否开启渐变色
     */
    private boolean isColorGradient = true;
    /**
     * 触摸的范围
     */
    private Rectangle TouchArea;

    /**
     * @param r 半径
     * @param angularOffset 每个divActor块之间的差值角
     */
    public CircleScrollPane(final int r, final float angularOffset, ArrayList<Actor> list) {
        // divActor list
        this.list = list;
        // Children are placed starting at 360 degrees, on the right-hand side, with each one
        // angularOffset lower than the one before.
        this.r = r;
        this.angularOffset = angularOffset;

        count = list.size();
        currentIndex = 1;
        actorAngulars = new ArrayList<>();

        angular = 360;

        for (Actor actor : list) {

            float x = (float) (Math.cos(Math.toRadians(angular)) * r);
            float y = (float) (Math.sin(Math.toRadians(angular)) * r);
            actor.setPosition(x - actor.getWidth() / 2, y - actor.getHeight() / 2);
            actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);

            addActor(actor);

            actorAngulars.add(angular);
            angular -= angularOffset;

        }


        // After the loop angular equals 360 - count*angularOffset, so this sets it to
        // (count-1)*angularOffset, the span from the first to the last child and the largest valid
        // currentAngular; e.g. 5 children 30 degrees apart give 120.
        angular = 360 - angular - angularOffset;

        currentAngular = 0;

        // Applies the initial visibility and tint at angle 0, which centers the first child;
        // because currentIndex is already 1, changeCurrentIndex is not called here.
        checkImageStatus();

        touchEvent();

    }

    /**
     * Rebuilds the ring from a new list: resets the rotation, removes every child and repeats the
     * constructor's layout, then touchEvent reinstalls the gesture listener.
     */
    public void setImageList(ArrayList<Actor> list) {

        this.list = list;

        count = list.size();
        currentIndex = 1;
        actorAngulars.clear();
        setRotation(0);
        clear();
        angular = 360;
        for (Actor actor : list) {

            float x = (float) (Math.cos(Math.toRadians(angular)) * r);
            float y = (float) (Math.sin(Math.toRadians(angular)) * r);
            actor.setPosition(x - actor.getWidth() / 2, y - actor.getHeight() / 2);
            actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);

            addActor(actor);

            actorAngulars.add(angular);
            angular -= angularOffset;

        }
        angular = 360 - angular - angularOffset;

        currentAngular = 0;

        checkImageStatus();

        touchEvent();
        // Called explicitly because checkImageStatus skips the callback while currentIndex is
        // already 1.
        changeCurrentIndex(1);

    }

    /**
     * 触屏区域的范围
     * @param rectangle 触摸区域
     */
    public void setTouchArea(Rectangle rectangle) {
       TouchArea = rectangle;
    }


    /**
     * 触屏事件
     */
    private void touchEvent() {
        // Removes existing listeners first, so repeated calls leave a single gesture listener.
        getListeners().clear();
        addListener(new ActorGestureListener() {
            public float scales = 0;

            @Override
            public void touchDown(
                    InputEvent event, float x, float y, int pointer, int button) {
                isFling = false;
                isMoveEnd = false;

                super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void pan(InputEvent event, float x, float y,
                            float deltaX, float deltaY) {

                // Only vertical movement turns the ring, with deltaY treated as an arc length on
                // the circle.
                calculateAngular(deltaY);

                checkImageStatus();

                super.pan(event, x, y, deltaX, deltaY);
            }

            @Override
            public void fling(InputEvent event, float velocityX,
                              float velocityY, int button) {
                // Only the vertical velocity is kept; act applies it each frame until flingTime
                // has passed.
                flingVelocity = velocityY;
                flingCurrentVelocity = flingVelocity;
                isFling = true;

                super.fling(event, velocityX, velocityY, button);

            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count,
                            int button) {
                // A tap on a visible child rotates the ring to that child's 1-based slot; a miss
                // returns 0 and does nothing.
                int index = CircleScrollPane.this.hitWhichActor(x, y);
                if (index != 0) {
                    angularTo(index);
                }
                super.tap(event, x, y, count, button);
            }

        });

    }

    /**
     * 通过坐标获取点击是哪个actor
     *
     * @return actor序号（从1开始），未点中返回0
     */
    private int hitWhichActor(float x, float y) {
        // Walks the children from last to first, so the one drawn on top is tested first; the
        // child's hit result is looked up in list, so a result that is not itself a list entry
        // gives indexOf -1 and therefore 0.
        Array<Actor> children = getChildren();
        Actor child;
        for (int i = children.size - 1; i >= 0; i--) {
            child = children.get(i);
            if (!child.isVisible())
                continue;
            child.parentToLocalCoordinates(point.set(x, y));
            Actor ret = child.hit(point.x, point.y, true);
            if (ret != null) {
                return list.indexOf(ret) + 1;

            }

        }
        return 0;

    }

    /**
     * 获取当前角度
     */
    public float getCurrentAngular() {
        return currentAngular;
    }

    /**
     * 设定当前的angular（未使用动画）
     */
    public void setCurrentAngular(float _angular) {
        currentAngular = _angular;
        // The index comes from integer division, so angles between slots round down; e.g. 45
        // degrees with a 30-degree offset gives index 2.
        currentIndex = (int) (currentAngular / angularOffset) + 1;
        setRotation(currentAngular);
    }

    /**
     * 移动到
     */
    public void angularTo(float _angular, Runnable runnable) {
        // Ignores a target equal to the current angle, one outside 0..angular, and any request
        // made while a fling or end snap is pending.
        if (currentAngular == _angular) {
            return;
        }
        if (_angular > angular) {
            return;
        }
        if (_angular < 0) {
            return;
        }
        if (isFling) {
            return;
        }
        if (isMoveEnd) {
            return;
        }
        if (runnable == null) {
            // The duration is 0.01 seconds per degree of travel, twice actionTimeForPerAngular;
            // e.g. a 60-degree move takes 0.6 s.
            CircleScrollPaneRotateToAction action = new CircleScrollPaneRotateToAction(
                    _angular,
                    Math.abs(currentAngular - _angular) * actionTimeForPerAngular
                            * 2);
            addAction(action);
        } else {
            SequenceAction sequenceAction = new SequenceAction(new CircleScrollPaneRotateToAction(
                    _angular,
                    Math.abs(currentAngular - _angular) * 2 * actionTimeForPerAngular,
                    Interpolation.linear),
                    Actions.run(runnable));
            addAction(sequenceAction);
        }
        // currentAngular is set to the target at once, before the queued action has run.
        currentAngular = _angular;


    }

    public void angularTo(float _angular) {
        angularTo(_angular, null);
    }

    /**
     * 移动到某角度(_index:从1开始)
     */
    public void angularTo(int _index) {
        angularTo(_index, null);

    }

    /**
     * 回调
     */
    public void angularTo(int _index, Runnable runnable) {
        // Rejects indexes outside 1..count and the index that is already centered.
        if (_index > count || _index < 1) {
            return;
        }
        if (currentIndex == _index) {
            return;
        }
        // Slot n sits at angularOffset*(n-1) degrees; e.g. index 3 with a 30-degree offset targets
        // 60.
        float r = angularOffset * (_index - 1);

        angularTo(r, runnable);


    }

    @Override
    public void act(float delta) {
        // Inertial motion: each frame advances the angle by the current velocity times delta, then
        // lowers the velocity linearly toward zero.
        if (isFling) {
            flingDurationTime += delta;
            // 触屏滑动时，根据经历的时间确定角度移动值，角加速度。
            calculateAngular(flingCurrentVelocity * delta);
            checkImageStatus();
            flingCurrentVelocity = flingVelocity - flingVelocity
                    / flingTime * flingDurationTime;

            // 判断滑动运动停止
            if (flingDurationTime > flingTime
                    || currentAngular < -angularOffset / 2
                    || currentAngular > (angular + angularOffset / 2)) {

                isFling = false;

                isMoveEnd = true;
                // 初始话滑动数据
                flingVelocity = 0;
                flingCurrentVelocity = 0;
                flingDurationTime = 0;

            }

        }
        if (isMoveEnd) {
            // 每次最终移动将角度移动到离其最近角度 角度对齐
            float lastAngular = (currentAngular % angularOffset);
            // Rounds to the nearest multiple of angularOffset; e.g. with offset 30, angle 50
            // leaves remainder 20, which is above 15, so it snaps to 60, while -10 leaves
            // remainder -10 and moves to 0.
            currentAngular = lastAngular > angularOffset / 2 ?
                    currentAngular + (angularOffset - lastAngular) : currentAngular - lastAngular;
            // The clamp removes the overshoot allowed while dragging, so the snap target lies
            // between the first and last slot.
            currentAngular = MathUtils.clamp(currentAngular, 0, angular);
            // 角度变化应用
            addAction(new CircleScrollPaneRotateToAction(currentAngular, moveEndTime, Interpolation.linear));

            isMoveEnd = false;

        }

        super.act(delta);

    }

    /**
     * 角度运动
     */
    private void calculateAngular(float arcLength) {
        // Converts arc length to degrees as 180*s/(pi*r); e.g. with radius 200, a 10-unit drag
        // turns the ring about 2.86 degrees.
        arcLength = checkArcLength(arcLength);

        currentAngular += (float) (180 * arcLength
                / (Math.PI * r));

        // Allows overshooting either end by at most one angularOffset.
        currentAngular = MathUtils.clamp(currentAngular, -angularOffset, angular + angularOffset);

        setRotation(currentAngular);

    }

    /**
     * 当拖动位置超过两端时，弧长变小
     */
    private float checkArcLength(float arcLength) {
        // Scales motion down linearly with the overshoot; e.g. with offset 30, an angle of -15
        // halves each step, and at -30 motion stops.
        if (currentAngular < 0) {
            arcLength *= (angularOffset + currentAngular) / angularOffset;
        } else if (currentAngular > angular) {
            arcLength *= (angularOffset - currentAngular + angular) / angularOffset;
        }

        return arcLength;
    }

    private void checkImageStatus() {
        checkImageStatus(currentAngular);
    }

    /**
     * 检查每个image与中心线角度，并计算透明度
     */
    public void checkImageStatus(float _anglar) {
        int index = 0;
        for (Actor actor : list) {
            // Counter-rotates each child by the group's angle so it stays upright while the group
            // turns.
            actor.setRotation(-_anglar);

            float thisImageAngular = actorAngulars.get(index);
            index++;
            // thisImageAngular + angle - 360 is the child's distance in degrees from the centered
            // position. Children more than 2.5 offsets away are hidden; within that range the tint
            // is alpha 0.1, within 1.5 offsets it is 0.5, and within half an offset the child is
            // full white and becomes current.
            if (Math.abs(thisImageAngular + _anglar - 360f) < 2.5 * angularOffset) {

                actor.setVisible(true);
                if (Math.abs(thisImageAngular + _anglar - 360f) < 1.5 * angularOffset) {
                    if (Math.abs(thisImageAngular + _anglar - 360f) <= angularOffset / 2) {
                        actor.setColor(Color.WHITE);
                        // index has already been incremented, so it is the child's 1-based
                        // position, matching currentIndex.
                        if (index != currentIndex) {
                            changeCurrentIndex(index);
                            currentIndex = index;

                        }
                    } else {
                        // With gradient off, faded tints are never applied; setIsColorGradient
                        // resets every child to white.
                        if (isColorGradient) {
                            actor.setColor(1f, 1f, 1f, 0.5f);
                        }
                    }
                } else {
                    if (isColorGradient) {
                        actor.setColor(1f, 1f, 1f, 0.1f);
                    }
                }

            } else {
                actor.setVisible(false);
            }

        }

    }

    /**
     * 是否开启渐变色
     */
    public void setIsColorGradient(boolean _isColorGradient) {
        isColorGradient = _isColorGradient;
        initImageState();
    }

    public void initImageState() {
        for (Actor actor : list) {
            actor.setColor(Color.WHITE);
        }
    }

    /**
     * touch 区域的判断，从最后的元素开始向前遍历
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Reports the whole group for any hit on a visible child, so drags that start on a child
        // reach the group's gesture listener.
        if (touchable && getTouchable() == Touchable.disabled) {
            return null;
        }
        Array<Actor> children = getChildren();
        Actor child;
        for (int i = children.size - 1; i >= 0; i--) {
            child = children.get(i);
            if (!child.isVisible())
                continue;
            child.parentToLocalCoordinates(point.set(x, y));
            Actor ret = child.hit(point.x, point.y, touchable);
            if (ret != null) {
                return this;
            }

        }
        // Without a child hit, the first pointer's screen position, in Gdx.input's top-down
        // orientation and scaled from screen to game units, is tested against TouchArea.
        if (TouchArea != null && TouchArea.contains(Gdx.input.getX(0) * ConstValue.GAME_WIDTH / ConstValue.SCREEN_WIDTH, Gdx.input.getY(0) * ConstValue.GAME_HEIGHT / ConstValue.SCREEN_HEIGHT)) {
            return this;
        }
        return null;
    }

    /**
     * 滚动块在滚动后改变其中显示的状态
     */
    public abstract void changeCurrentIndex(int index);


}
