/*
 * Slides a People actor in stage coordinates from its position at start to a stored target, and
 * turns it toward the direction of the move on the logical tile grid, using CoordinateTransfer's
 * outdoor or studio mapping as isOutdoor selects.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.model.Point2;

/**
 * 控制人物的移动(逻辑位置)
 */
public class PeopleMoveToAction extends TemporalAction {
	private boolean isOutdoor;
    private float startX, startY;
    private float endX, endY;

    public PeopleMoveToAction(float x, float y,float duration, boolean isOutdoor){
    	setPosition(x, y);
        setDuration(duration);
        this.isOutdoor = isOutdoor;
    }    	
    
    @Override
    protected void begin () {
        startX = actor.getX();
        startY = actor.getY();
        Point2 startP,endP;
        if(isOutdoor){
        	startP = CoordinateTransfer.outdoorStageToLogic(new Vector2(startX,startY));
        	endP = CoordinateTransfer.outdoorStageToLogic(new Vector2(endX,endY));
        }
        else{
        	startP = CoordinateTransfer.studioStageToLogic(new Vector2(startX,startY));
        	endP = CoordinateTransfer.studioStageToLogic(new Vector2(endX,endY));
        }
        
        // i is checked before j: moving from tile (2,3) to (4,1) grows i, so the facing is
        // DOWN_RIGHT. With the same i, j picks UP_RIGHT or DOWN_LEFT. The same tile keeps the
        // facing and casts nothing; any other move needs the actor to be a People.
        if(startP.i == endP.i){
        	if(startP.j < endP.j)
        		((People) actor).setTowards(ConstValue.Towards.UP_RIGHT);
        	else if(startP.j > endP.j)
        		((People) actor).setTowards(ConstValue.Towards.DOWN_LEFT);
        }
        else if(startP.i < endP.i){
        	((People) actor).setTowards(ConstValue.Towards.DOWN_RIGHT);
        }else if(startP.i > endP.i){
        	((People) actor).setTowards(ConstValue.Towards.UP_LEFT);
        }
    }

    @Override
    protected void update (float percent) {
    	// The start is fixed in begin, but the end is read every frame, so a new target mid-run
    	// bends the path without re-facing the actor.
    	actor.setPosition(startX + (endX- startX) * percent, startY + (endY - startY) * percent);
    }
	
	public void setPosition(float x, float y){
		endX = x;
		endY = y;
	}
	
	public float getX(){
		return endX;
	}
	
	public void setX(float x){
		endX = x;
	}

	public float getY() {
		return endY;
	}

	public void setY(float y) {
		endY = y;
	}
}
