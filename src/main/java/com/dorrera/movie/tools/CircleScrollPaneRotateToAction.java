/*
 * Rotates an actor toward a target angle as RotateToAction does, and, when the actor is a
 * CircleScrollPane, passes each intermediate angle to its checkImageStatus so image state follows
 * the turn.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.dorrera.movie.model.CircleScrollPane;

/**
 * 在{@link RotateToAction}基础上加入检查可见性操作
 */
public class CircleScrollPaneRotateToAction extends RotateToAction {
	private CircleScrollPane scrollPane;
	private float start;
	private float end;

	public CircleScrollPaneRotateToAction(float rotation, float duration) {
		this(rotation, duration, null);
	}

	public CircleScrollPaneRotateToAction(float rotation, float duration, Interpolation interpolation) {
		setRotation(rotation);
		end = rotation;
		setDuration(duration);
		setInterpolation(interpolation);
	}

	@Override
	protected void begin() {
		super.begin();
		// Read when the action starts, not when it is built, because only then is the actor's
		// current angle known.
		start = actor.getRotation();
		if (CircleScrollPane.class.isInstance(actor)) {
			scrollPane = (CircleScrollPane) actor;
		}
	}

	@Override
	protected void update(float percent) {
		super.update(percent);
		if (scrollPane != null) {
            // The percent given here already has the interpolation applied, so the same eased
            // value is used, e.g. start 0, end 90, percent 0.5 reports 45.
            scrollPane.checkImageStatus(start + (end - start) * percent);
        }
	}
}
