/*
 * Groups the studio building on the outdoor map with a bobbing icon above it. Both are registered
 * as buttons whose click does nothing. Drags on the group become camera moves. The listener
 * records the pointer in screen coordinates on touch down and sends each pan's difference to the
 * touch manager of the owning stage, which must be an OutdoorWorkStage.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.model.Building;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

public class Studio extends Group {

	public Studio() {
		init();
	}

	/**
	 * Cleared on every touch down and set on every pan event, so it tells whether the current
	 * gesture has become a drag.
	 */
	protected boolean ifpan;
	public void init() {
		Building studio = new StudioBuilding();
		addActor(studio);

		Image ic_studio = new Image(GdxGame.getInstance().getAssets().findRegion("btn_studioicon"));
		ic_studio.setScale(2);
		// Moves the icon up 25 units and back down, 0.75 s each way with sine easing, repeated
		// forever.
		SequenceAction seq = Actions.sequence(Actions.moveBy(0, 25, 0.75f, Interpolation.sine), Actions.moveBy(0, -25, 0.75f, Interpolation.sine));
		seq.setActor(ic_studio);
		RepeatAction forever = Actions.repeat(RepeatAction.FOREVER, seq);
		ic_studio.addAction(forever);
		// Placed relative to the building size, so a 300×240 building puts the icon's lower-left
		// corner at (150, 200).
		ic_studio.setPosition(studio.getWidth() / 2, studio.getHeight() / 1.2f);
		TouchEventTools.NoEffectButton(ic_studio, new TouchEvent() {
			@Override
			public void click() {
			}
		});
		addActor(ic_studio);
		// Gesture settings: half tap square of 20, 0.4 s tap interval, 1 s long press, 0.15 s
		// maximum fling delay.
		this.addListener(new ActorGestureListener(20, 0.4f, 1, 0.15f){
			private float lastX,lastY;

			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Stores the touch point in screen coordinates so that later pan deltas are
				// measured in the same space, whatever the camera does in between.
				Vector2 v = new Vector2(x, y);
				Studio.this.localToStageCoordinates(v);
				Studio.this.getStage().stageToScreenCoordinates(v);
				lastX = v.x;
				lastY = v.y;
				ifpan = false;
				super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public boolean longPress(Actor actor, float x, float y) {
				return super.longPress(actor, x, y);
			}

			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				super.tap(event, x, y, count, button);

			}

			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				ifpan = true;

				Vector2 v = new Vector2(x, y);
				Studio.this.localToStageCoordinates(v);
				Studio.this.getStage().stageToScreenCoordinates(v);
				// The delta comes from the stored last position rather than the listener's
				// deltaX/deltaY, so it is in screen pixels. A last position of (100, 200) and a
				// new one of (110, 190) give (10, -10).
				float _deltaX = v.x - lastX;
				float _deltaY = v.y - lastY;
				lastX = v.x;
				lastY = v.y;

				// The cast throws ClassCastException if the group sits on any other kind of stage.
				OutdoorWorkStage outdoorWorkStage = (OutdoorWorkStage) Studio.this.getStage();
				outdoorWorkStage.touchManager.cameraMove(_deltaX, _deltaY);
			}

			@Override
			public void zoom(InputEvent event, float initialDistance, float distance) {
				super.zoom(event, initialDistance, distance);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * The studio building image, wired as a button with an empty click handler.
	 */
	public class StudioBuilding extends Building {
		public StudioBuilding() {
			super(GdxGame.getInstance().getAssets().findRegion("studio"));
			TouchEventTools.NoEffectButton(this, new TouchEvent() {
				@Override
				public void click() {

				}
			});
		}
	}

}
