/*
 * Attaches touch callbacks to scene2d actors and queues short scale, move, colour, rotation and
 * visibility animations on them. The button overloads fill in defaults (sound key "fx_button",
 * press scale 0.9, release scale 1) and all end in the five-argument version. That version adds a
 * ClickListener which forwards touchDown, touchUp and click to a TouchEvent while rescaling the
 * actor about its centre. The effect methods add actions to the actor, and several clear its
 * existing actions first. The ones wrapped in a forever repeat never finish on their own.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorrera.movie.sound.SoundManager;

import java.util.ArrayList;

public class TouchEventTools {

    public static void button(final Actor actor, TouchEvent touch) {
        button(actor, "fx_button", touch);
    }

    public static void button(final Actor actor, final String soundName, TouchEvent touch) {
        button(actor, soundName, 0.9f, 1f, touch);
    }

    public static void button(final Actor actor, float smallScale, float bigScale, TouchEvent touch) {
        button(actor, "fx_button", smallScale, bigScale, touch);
    }


    public static void button(final Actor actor, final String soundName, final float smallScale, final float bigScale, final TouchEvent touch) {
        // The origin is moved to the centre so that setScale shrinks the actor around its middle
        // rather than its bottom-left corner; it uses the size at call time, so a later resize
        // leaves the origin where it was.
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
        actor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touch.touchDown();
                actor.setScale(smallScale);
                // A null soundName skips the sound, so button(actor, null, touch) gives a silent
                // button that still scales.
                if (soundName != null) SoundManager.playing(soundName);
                // ClickListener's touchDown returns true unless it is already pressed or the
                // button does not match; only an accepted press gets the matching touchUp and
                // clicked.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // touch.touchUp runs before super.touchUp, and clicked is called from inside
                // super.touchUp, so the TouchEvent sees touchDown, touchUp, then click.
                touch.touchUp();
                // The scale goes back to bigScale on every release, even if the pointer left the
                // actor; click fires only for a release over it.
                actor.setScale(bigScale);
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                touch.click();
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Forwards the same three callbacks as button, but without origin change, scaling or sound.
     */
    public static void NoEffectButton(final Actor actor, final TouchEvent touch) {
        actor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touch.touchDown();
                return super.touchDown(event, x, y, pointer, button);
            }


            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touch.touchUp();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                touch.click();
                super.clicked(event, x, y);
            }
        });
    }

    public static void effect1(final Actor actor) {
        effect1(actor, 0.05f);
    }

    /**
     * Pulses the scale forever between 1+df and 1-df, each leg 0.75 s with sine easing; the
     * default df 0.05 gives 1.05 ↔ 0.95 on a 1.5 s cycle, starting from the current scale.
     */
    public static void effect1(final Actor actor, float df) {
        final SequenceAction sequenceAction = Actions.sequence(
                Actions.scaleTo(1f + df, 1f + df, 0.75f, Interpolation.sine),
                Actions.scaleTo(1f - df, 1f - df, 0.75f, Interpolation.sine)
        );
        sequenceAction.setActor(actor);
        final RepeatAction repeatAction = Actions.repeat(RepeatAction.FOREVER,
                sequenceAction
        );
        actor.addAction(repeatAction);
    }

    /**
     * One-shot squash that scales down to 1-df and back to exactly 1; with df 0.1 and time 0.2 it
     * reaches 0.9 at 0.2 s and 1 at 0.4 s.
     */
    public static void effect1_2(final Actor actor, float df, float time) {
        final SequenceAction sequenceAction = Actions.sequence(
                Actions.scaleTo(1f - df, 1f - df, time, Interpolation.linear),
                Actions.scaleTo(1f, 1f, time, Interpolation.linear)
        );
        actor.addAction(sequenceAction);

    }

    /**
     * Stretches width and flattens height by the same df, then returns to 1; df 0.1 gives 1.1 ×
     * 0.9 at the midpoint.
     */
    public static void effect19(final Actor actor, float df, float time) {
        final SequenceAction sequenceAction = Actions.sequence(
                Actions.scaleTo(1f + df, 1f - df, time, Interpolation.linear),
                Actions.scaleTo(1f, 1f, time, Interpolation.linear)
        );
        actor.addAction(sequenceAction);

    }

    /**
     * scaleBy is relative, so this pulse rises and falls around whatever scale the actor had when
     * it started; from scale 1 with df 0.05 it goes to 1.05 and back to 1.
     */
    public static void effect1_1(final Actor actor, float df) {
        final SequenceAction sequenceAction = Actions.sequence(
                Actions.scaleBy(df, df, 0.75f, Interpolation.sine),
                Actions.scaleBy(-df, -df, 0.75f, Interpolation.sine)
        );
        sequenceAction.setActor(actor);
        final RepeatAction repeatAction = Actions.repeat(RepeatAction.FOREVER,
                sequenceAction
        );
        actor.addAction(repeatAction);
    }

    /**
     * A quick dip to 0.9 and back in 0.2 s in total; it neither clears actions nor sets the
     * origin, so it scales about the current origin.
     */
    public static void effect2(Actor actor) {
        final SequenceAction sequenceAction = Actions.sequence(
                Actions.scaleTo(0.9f, 0.9f, 0.1f, Interpolation.swing),
                Actions.scaleTo(1f, 1f, 0.1f, Interpolation.swing)
        );
        actor.addAction(sequenceAction);
    }

    /**
     * With origin x at the left edge and scaleX at 0, the actor unrolls rightwards over 0.4 s;
     * clearing first stops older scale actions from fighting this one.
     */
    public static void effect3(Actor actor) {
        actor.clearActions();
        actor.setOriginX(0);
        actor.setScaleX(0f);
        actor.addAction(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.pow2));
    }

    /**
     * Starts at double size and settles to 1 over 0.3 s.
     */
    public static void effect4(Actor actor) {
        actor.clearActions();
        actor.setScale(2f);
        actor.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.pow2));
    }

    /**
     * The actor stays hidden if its actions are cleared before the 0.3 s delay ends, because
     * visibility is restored only by the run action.
     */
    public static void effect5(final Actor actor) {
        actor.setVisible(false);
        final SequenceAction sequenceAction = Actions.sequence(
                Actions.delay(0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        actor.setVisible(true);
                    }
                })
        );
        actor.addAction(sequenceAction);
    }

    /**
     * The same as effect7 except for easing: swingOut overshoots past 1 before settling, while
     * pow3Out eases in without overshoot.
     */
    public static void effect6(Actor actor) {
        actor.clearActions();
        actor.setScale(0.9f);
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
        actor.addAction(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut));
    }

    public static void effect7(Actor actor) {
        actor.clearActions();
        actor.setScale(0.9f);
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
        actor.addAction(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.pow3Out));
    }

    public static void effect8(Actor actor) {
        effect8(actor, 25);
    }

    /**
     * Bobs the actor up by pixel units and back, a 1.5 s cycle forever; moveBy is relative, so
     * each cycle returns to the start height.
     */
    public static void effect8(Actor actor, int pixel) {
        final SequenceAction sequenceAction = Actions.sequence(
                Actions.moveBy(0, pixel, 0.75f, Interpolation.sine),
                Actions.moveBy(0, -pixel, 0.75f, Interpolation.sine)
        );
        sequenceAction.setActor(actor);
        final RepeatAction repeatAction = Actions.forever(
                sequenceAction
        );
        actor.addAction(repeatAction);
    }


    /**
     * Lifts the actor by dy and glides it back to its original y with swingOut overshoot; the
     * default is 200 units over 0.3 s.
     */
    public static void effect9(Actor actor, float dy, float time) {
        float y = actor.getY();
        actor.setY(y + dy);
        actor.addAction(Actions.moveBy(0, -dy, time, Interpolation.swingOut));
    }

    public static void effect9(Actor actor) {
        effect9(actor, 200, 0.3f);
    }


    /**
     * Staggers pop-ins, so actor i starts after i × 0.1 s; the third actor (i = 2) begins at 0.2
     * s.
     */
    public static void effect10(ArrayList<Actor> actors) {
        float dt = 0.1f;
        for (int i = 0; i < actors.size(); i++) {
            Actor actor = actors.get(i);
            actor.setVisible(true);
            effect11(actor, i * dt);
        }
    }

    /**
     * Scale is set to 0 at once, so the actor is drawn at zero size during the delay, then grows
     * to 1 in 0.1 s.
     */
    public static void effect11(final Actor actor, float dTime) {
        actor.setScale(0);
        final SequenceAction sequenceAction = Actions.sequence(
                Actions.delay(dTime),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        actor.addAction(Actions.scaleTo(1f, 1f, 0.1f, Interpolation.swingOut));
                    }
                })
        );
        actor.addAction(sequenceAction);
    }

    /**
     * With the origin at the top edge, the actor grows downward from its top.
     */
    public static void effect12(Actor actor) {
        actor.clearActions();
        actor.setOriginY(actor.getHeight());
        actor.setScaleY(0f);
        actor.addAction(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut));
    }

    /**
     * The origin comes from the label's preferred size, which is its text size rather than its
     * bounds; the label pops from 0.1 to 1 in 0.2 s.
     */
    public static void effect13(Label actor) {
        actor.clearActions();
        actor.setScale(0.1f);
        actor.setOrigin(actor.getPrefWidth() / 2, actor.getPrefHeight() / 2);
        actor.addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow3Out));
    }

    /**
     * swingIn first pulls slightly below 0.1, then speeds up to 1 and stops abruptly.
     */
    public static void effect14(Label actor) {
        actor.clearActions();
        actor.setScale(0.1f);
        actor.setOrigin(actor.getPrefWidth() / 2, actor.getPrefHeight() / 2);
        actor.addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingIn));
    }

    /**
     * The same stagger as effect10, but with a 0.2 s step per actor.
     */
    public static void effect15(ArrayList<Actor> actors) {
        float dt = 0.2f;
        for (int i = 0; i < actors.size(); i++) {
            Actor actor = actors.get(i);
            actor.setVisible(true);
            effect11(actor, i * dt);
        }
    }

    /**
     * Each leg lasts 0.7 + 0.1 × (i % 3) s, so i = 0, 1, 2 give 0.7, 0.8 and 0.9 s (i = 4 gives
     * 0.8); this keeps neighbouring actors out of step.
     */
    public static void effect15(final Actor actor, int i) {
        final SequenceAction sequenceAction = Actions.sequence(
                Actions.scaleTo(0.7f, 0.7f, (i % 3) * 0.1f + 0.7f, Interpolation.swing),
                Actions.scaleTo(1f, 1f, (i % 3) * 0.1f + 0.7f, Interpolation.swing)
        );
        final RepeatAction repeatAction = Actions.repeat(RepeatAction.FOREVER,
                sequenceAction
        );
        actor.addAction(repeatAction);
    }

    /**
     * Cycles alpha between 0.1 and 0.7 using the same leg lengths as effect15; RGB is forced to
     * white, so any tint is replaced.
     */
    public static void effect16(final Actor actor, int i) {
        final SequenceAction sequenceAction = Actions.sequence(
                Actions.color(new Color(1f, 1f, 1f, 0.1f), (i % 3) * 0.1f + 0.7f, Interpolation.pow2),
                Actions.color(new Color(1f, 1f, 1f, 0.7f), (i % 3) * 0.1f + 0.7f, Interpolation.pow2)
        );
        final RepeatAction repeatAction = Actions.repeat(RepeatAction.FOREVER,
                sequenceAction
        );
        actor.addAction(repeatAction);
    }


    /**
     * Seconds per turn are 2 + 0.1 × (i % 3), so i = 5 gives 2.2 s.
     */
    public static void effect17(final Actor actor, int i) {
        effect17(actor, 2f + 0.1f * (i % 3));
    }

    /**
     * rotateBy is relative, so the rotation keeps growing by 360 on each cycle.
     */
    public static void effect17(final Actor actor, float time) {
        final SequenceAction sequenceAction = Actions.sequence(
                Actions.rotateBy(360f, time)
        );
        final RepeatAction repeatAction = Actions.repeat(RepeatAction.FOREVER,
                sequenceAction
        );
        actor.addAction(repeatAction);
    }

    /**
     * Adds three separate forever actions that run in parallel: breathing scale, fading alpha and
     * spinning, all timed from the same index.
     */
    public static void effect18(Actor actor, int i) {
        effect15(actor, i);
        effect16(actor, i);
        effect17(actor, i);
    }


}
