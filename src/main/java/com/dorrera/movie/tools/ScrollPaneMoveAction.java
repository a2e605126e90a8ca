/*
 * Scrolls a ScrollPane from its scroll position at start to endx/endy over the duration, using the
 * given interpolation; other actors are ignored.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * 控制滚动栏SrcollPane的移动
 * <pre>
 * public ScrollPaneMoveAction(float endx, float endy, float duration, Interpolation interpolation)
 * </pre>
 */
public class ScrollPaneMoveAction extends TemporalAction{
	ScrollPane pane;
	float x, y, endx, endy;
	public ScrollPaneMoveAction(float endx, float endy, float duration, Interpolation interpolation) {
		super(duration,interpolation);
		this.endx = endx;
		this.endy = endy;
	}
	
	@Override
	protected void begin () {
		super.begin();
		// For an actor that is not a ScrollPane, pane stays null and update does nothing.
		if(ScrollPane.class.isInstance(actor)){
			pane = (ScrollPane) actor;
			x = pane.getScrollX();
			y = pane.getScrollY();
		}
	}
	
	@Override
	protected void update(float percent) {
		if(pane != null){
			pane.setScrollX(x+(endx - x) * percent);
			pane.setScrollY(y+(endy - y) * percent);
			// Copies the new scroll into the visual scroll at once, so the pane's own smoothing
			// doesn't trail behind the action.
			pane.updateVisualScroll();
		}
	}
}
