/*
 * Shows a countdown as a label formatted "HH : MM : SS". The remaining time is computed from the
 * wall clock as deadline minus the milliseconds elapsed since firstClickTime, so the display stays
 * correct however often frames arrive. Updates come either from the stage calling act, or, when
 * setIsOwnAction(true) is set, only from the caller invoking action. stop and resume pause the
 * display, then move firstClickTime forward by the paused span. Subclasses supply timeOver, which
 * runs on every update once the remaining time reaches zero.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.cocos.CreateTools;

public abstract class ActorCountDown extends Group {

    private long firstClickTime;                //倒计时的起始时间
    private Label lbLeftTime;
    private boolean isStop;                     //是否需要停止
    private long stopTime;
    private boolean isOwnAction = false;
    /**
     * Length of the countdown in milliseconds, measured from firstClickTime.
     */
    private long deadline;

    public ActorCountDown(long firstClickTime, long deadline) {
        this(firstClickTime, deadline, "g20");
    }

    /**
     * --------------HH : MM : SS------------------
     */
    public ActorCountDown(long firstClickTime, long deadline, String fontSize) {
        this(firstClickTime, deadline, true, Color.WHITE, fontSize);
    }

    public ActorCountDown(long firstClickTime, long deadline, boolean key, Color color, String fontSize) {
        this.firstClickTime = firstClickTime;
        this.deadline = deadline;
        // key chooses between the "#time" and "time" label styles; the group takes the label's
        // preferred size for the zero text once, so its bounds do not follow later text changes.
        this.lbLeftTime = CreateTools.getInstance().createLabel(fontSize, "00 : 00 : 00", key ? "#time" : "time", 0, 0, color);
        if (key) {
            lbLeftTime.layout();
        }
        this.setSize(lbLeftTime.getPrefWidth(), lbLeftTime.getPrefHeight());
        this.addActor(lbLeftTime);
    }

    public abstract void timeOver();

    @Override
    public void act(float delta) {
        if (!isStop && !isOwnAction) {
            timeFly(delta);
        }
    }

    private void timeFly(float delta) {
        // Example: a deadline of 3,725,000 ms with nothing elapsed gives 3725 s, so h=1, m=2, s=5
        // and the text "01 : 02 : 05"; values below 10 get a leading zero.
        long left = (deadline - (System.currentTimeMillis() - firstClickTime)) / 1000;//s
        if (left <= 0) {
            left = 0l;
            timeOver();
        }
        int h = (int) (left / 3600);
        int m = (int) (left / 60 % 60);
        int s = (int) (left % 60);
        lbLeftTime.setText((h > 9 ? "" + h : "0" + h) + " : " + (m > 9 ? "" + m : "0" + m) + " : " + (s > 9 ? "" + s : "0" + s));
        super.act(delta);
    }

    /**
     * 自主更新
     */
    public void action(float delta) {
        if (!isStop) {
            timeFly(delta);
        }
    }

    /**
     * 更新起始时间
     */
    public void init(long firstClickTime, long deadline) {
        this.firstClickTime = firstClickTime;
        this.deadline = deadline;
    }

    public void setFirstClickTime(long firstClickTime) {
        this.firstClickTime = firstClickTime;
    }

    /**
     * 外部取倒计时剩余时间
     * 分钟单位
     */
    public int getMinute() {
        return firstClickTime == 0 ? 0 : (int) (deadline - System.currentTimeMillis() + firstClickTime) / (1000 * 60);
    }

    /**
     * 获取当前自生存以来过去了几个小时
     * 小时单位
     */
    public int getHour() {
        // Counts elapsed hours plus one, so 90 minutes since the start gives 2; an unset start of
        // 0 returns 0.
        return firstClickTime == 0 ? 0 : (int) ((System.currentTimeMillis() - firstClickTime) / (1000L * 3600)) + 1;
    }

    /**
     * 停止倒计时
     */
    public void stop(long time) {
        // time should come from System.currentTimeMillis, because resume subtracts it from the
        // current clock.
        stopTime = time;
        isStop = true;
    }

    /**
     * 更改截止时间
     */
    public void setDeadline(long time) {
        deadline = time;
    }

    public void setIsOwnAction(boolean isOwnAction) {
        this.isOwnAction = isOwnAction;
    }

    public void resume() {
        // Example: stopped at 10,000 and resumed at 15,000 pushes the start 5,000 ms later, so the
        // paused span is not counted.
        setFirstClickTime(firstClickTime + (System.currentTimeMillis() - stopTime));
        isStop = false;
    }

}
