/*
 * Handles touches on one studio plot. A GestureDetector, fed raw pointer positions by a scene2d
 * listener, turns touches into pans and flings for the camera, into taps that act according to the
 * editor's mode and the plot's state, and into long presses that start move editing. The LIFT
 * state makes act advance a scroll fraction each frame and draw paint the up arrows scrolling. act
 * also closes the manager's move-editing mode once this plot leaves editing.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.model.config.MovieSetSlot;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.stage.OutdoorWorkStage;

/**
 * 摄影棚地块的触摸：拖动/甩动移动相机，点击按地块状态分发，长按进入移动编辑并画抬起箭头
 */
public class AreaTouchEvent {
	public enum STATE {
		NORMAL, LIFT
	}

	private static final float ARROW_SPEED = 0.8f; // 抬起箭头每秒滚动的高度比例
	private Area area;
	private STATE state = STATE.NORMAL;
	/**
	 * Fraction in [0, 1) of how far the arrows have scrolled; it is reset to 0 on every state
	 * change.
	 */
	private float scroll;
	private final TextureRegion piece = new TextureRegion();

	/** 设置地块的触摸事件（手势在屏幕坐标下识别，相机移动交给 TouchManager） */
	public void touchEventForBuilding(Area area) {
		this.area = area;
		final GestureDetector detector = new GestureDetector(new GestureDetector.GestureAdapter() {
			@Override
			public boolean pan(float x, float y, float deltaX, float deltaY) {
				return stage().touchManager.pan(x, y, deltaX, deltaY);
			}

			@Override
			public boolean fling(float velocityX, float velocityY, int button) {
				return stage().touchManager.fling(velocityX, velocityY, button);
			}

			@Override
			public boolean tap(float x, float y, int count, int button) {
				// 第二根手指按下时舞台会先抬起第一根：那是缩放，不是点击
				if (!Gdx.input.isTouched(1)) onTap();
				return true;
			}

			@Override
			public boolean longPress(float x, float y) {
				onLongPress();
				return true;
			}
		});
		area.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning false keeps this listener out of touch focus, so the detector gets no
				// drag or up for a touch that began on a button.
				if (onButton(event.getTarget())) return false; // 地块上的按钮自己处理
				// GestureDetector works in screen coordinates, so the listener passes Gdx.input's
				// raw position for the pointer rather than the actor-local x and y it was given.
				detector.touchDown(Gdx.input.getX(pointer), Gdx.input.getY(pointer), pointer, button);
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				detector.touchDragged(Gdx.input.getX(pointer), Gdx.input.getY(pointer), pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				detector.touchUp(Gdx.input.getX(pointer), Gdx.input.getY(pointer), pointer, button);
			}
		});
	}

	private boolean onButton(Actor target) {
		// Walks from the touched actor up to the area itself, excluding it; a ClickListener on any
		// actor along the way marks the touch as a button press.
		for (Actor a = target; a != null && a != area; a = a.getParent())
			for (EventListener l : a.getListeners())
				if (l instanceof ClickListener) return true;
		return false;
	}

	private OutdoorWorkStage stage() {
		return OutdoorScreen.getInstance().getWorkStage();
	}

	private void onTap() {
		OutdoorWorkStage stage = stage();
		AreaEditManger manger = stage.getEditManger();
		PlayingMoveHandler handler = area.getHandler();
		// Modes are checked in order and each one returns early, so while an editing or choice
		// mode is open a tap never reaches the plot-state dispatch below.
		if (manger.isAreaEditing) {
			// 移动摄影棚中：闪烁的空地接收它（原地块先回收，Area.build 不再收钱）
			if (!area.isbuilt() && area.isInEditing()) {
				stage.sceneMoveToMe(area);
				setLongPress(true);
			}
			return;
		}
		if (manger.isChoiceScene) {
			// 电影组选择摄影棚
			if (area.isbuilt() && area.isInEditing() && handler.getState() == StateMachine.PREPARE) {
				SoundManager.playing("fx_tap_building");
				stage.movieChoiceMe(area);
			}
			return;
		}
		if (manger.isAreaBuilding || manger.isMoneyUnlock) {
			// 建造或购买界面开着：点击只关闭它
			if (manger.isAreaBuilding) stage.outOfEditing();
			if (manger.isMoneyUnlock) stage.outMoneyUnlock(null);
			return;
		}
		boolean filming = handler != null && handler.getState() == StateMachine.FILMING;
		// Any tap outside filming closes the speed-up panel; a tap on a filming plot leaves it
		// open for inShowSpeedUp or the event below.
		if (!filming) stage.outShowSpeedUp();
		// A second tap on the plot whose menu is open only closes that menu; a tap on another plot
		// closes the old menu and goes on to open its own.
		if (manger.isAreaTap) {
			boolean again = manger.inTapArea == area;
			manger.outTapMovieSet();
			if (again) return;
		}

		// Only the first matching branch runs, in this order: level lock, money lock, not built,
		// then idle, filming or finished.
		if (!area.isLvUnLock()) {
			SoundManager.playing("fx_locked_building_slot");
			MovieSetSlot slot = GameConfig.movieSetSlot.get(area.getName());
			// When the plot has no slot in the config, only the sound plays.
			if (slot != null) stage.ExpandAtLv(slot.getUnlockLvl());
		} else if (!area.isMoneyUnlock()) {
			SoundManager.playing("fx_building_slot");
			stage.inMoneyUnlock(area);
		} else if (!area.isbuilt()) {
			SoundManager.playing("fx_building_slot");
			stage.inEditing(area);
		} else if (handler.getState() == StateMachine.IDLE) {
			SoundManager.playing("fx_tap_building");
			stage.inTapMovieSet(area);
		} else if (filming) {
			SoundManager.playing("fx_tap_building_ing");
			if (handler.isInEvent() && handler.getEvent() != null)
				OutdoorScreen.getInstance().showEvent(handler.getEvent());
			else
				stage.inShowSpeedUp(area);
		} else if (handler.getState() == StateMachine.FINISH) {
			// 收片：只收一次（pressEndUI 会隐藏 bg）
			Group endUI = handler.getStateUI().getEndUI();
			Actor bg = endUI == null ? null : endUI.findActor("bg");
			if (bg != null && bg.isVisible()) {
				SoundManager.playing("fx_tap_building");
				stage.shootOver(area, handler.getMovie());
				handler.getStateUI().pressEndUI();
			}
		}
		// Reached by every tap that gets past the early returns above, whichever branch ran or
		// even if none did.
		TeachGroup.getInstance().signal("MovieSetSlot_" + area.getSetId());
	}

	private void onLongPress() {
		OutdoorWorkStage stage = stage();
		// Only an editable plot, and only when the manager reports no edit in progress, starts
		// move editing; the arrows appear only if the plot really entered editing.
		if (area.canBeEdit() && !stage.getEditManger().isEditing()) {
			stage.inSceneMoveEditing(area);
			if (area.isInEditing()) setLongPress(true);
		}
	}

	/** 长按抬起的摄影棚（删除后为 false） */
	public void setLongPress(boolean longPress) {
		cheageState(longPress ? STATE.LIFT : STATE.NORMAL);
	}

	/**
	 * Every switch, even to the same state, restarts the arrows at scroll 0.
	 */
	public void cheageState(STATE state) {
		this.state = state;
		scroll = 0;
	}

	public void act(float delta) {
		// 编辑结束（确定或删除）时退出管理器的移动编辑状态
		AreaEditManger manger = stage().getEditManger();
		// The check matches only the plot the manager is moving, so act on other plots leaves the
		// mode alone.
		if (manger.isAreaEditing && manger.inEditingArea == area && !area.isInEditing())
			stage().outSceneMoveEditing();
		if (state == STATE.LIFT)
			scroll = (scroll + delta * ARROW_SPEED) % 1f;
	}

	/** 在地块中央画向上滚动的抬起箭头：图的上部移出顶端后从底部回来 */
	public void draw(Batch batch, float parentAlpha) {
		if (state != STATE.LIFT) return;
		TextureRegion arrows = area.getArrowsUP();
		float dv = area.getDV() * scroll;
		float w = arrows.getRegionWidth(), h = arrows.getRegionHeight();
		// Centers the arrows on the plot's footprint, at 128 per getW unit across and 64 per getH
		// unit up.
		float x = area.getX() + (area.getW() * 128 - w) / 2, y = area.getY() + (area.getH() * 64 - h) / 2;
		batch.setColor(1, 1, 1, parentAlpha);
		piece.setTexture(arrows.getTexture());
		piece.setRegion(arrows.getU(), arrows.getV() + dv, arrows.getU2(), arrows.getV2());
		// With scroll 0.25, the part from V+dv to V2 fills the upper three quarters of the box and
		// the slice from V to V+dv fills the lower quarter, so the top slice wraps round to the
		// bottom.
		batch.draw(piece, x, y + h * scroll, w, h * (1 - scroll));
		piece.setRegion(arrows.getU(), arrows.getV(), arrows.getU2(), arrows.getV() + dv);
		batch.draw(piece, x, y, w, h * scroll);
	}
}
