/*
 * Base for scene2d popup groups: a show overload adds the view to a stage or group and then calls
 * the in hook. close removes it from the outdoor UI stage's popup tracking and then from its
 * parent. Subclasses supply back and may override in and addGrayBg, and they assign the bg image
 * that setBgColor tints.
 */
package com.dorrera.movie.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorrera.movie.screen.OutdoorScreen;

/**
 * UI基类
 *
 */
public abstract class BaseView extends Group {
    /**
     * 显示背景
     */
    public Image bg;


    /**
     * Set by the two-argument show overloads only after in() has run, so in() still sees the
     * previous value, which is null on first show; the one-argument overloads leave it unchanged.
     */
    WHO who;

    public enum WHO {

        /**
         * 循环贷UI
         */
        financialStrain,

        /**
         * 购买宝石
         */
        plusGem,

        /**
         * 购买金币
         */
        plusBuck

    }


    public void show(Stage mother, BaseView.WHO who) {
        mother.addActor(this);
        in();
        this.who = who;

    }

    public void show(Group mother, BaseView.WHO who) {
        mother.addActor(this);
        in();
        this.who = who;

    }

    public void show(Stage mother) {
        mother.addActor(this);
        in();
    }

    public void show(Group mother) {
        mother.addActor(this);
        in();
    }

    /**
     * Empty hook that every show overload calls right after adding the view to its parent, so
     * overrides can rely on the parent already being set.
     */
    public void in() {


    }

    /**
     * Unregisters the view from the outdoor screen's popup list before detaching it, so
     * OutdoorScreen.getInstance() must be available whenever a view is closed.
     */
    public void close() {
        OutdoorScreen.getInstance().getUIstaSatge().removePopups(this);
        remove();

    }

    /**
     * 所有需要加灰色背景的UI需要重写此方法
     */
    public void addGrayBg() {

    }


    /**
     * 设置bg背影颜色
     *
     * @param background 背景颜色
     */
    public void setBgColor(Color background) {
        // Does nothing until a subclass assigns bg.
        if (bg != null) {
            bg.setColor(background);
        }
    }


    /**
     * 返回键
     */
    public abstract void back();
}
