/*
 * Steps a shooting area through IDLE, PREPARE, FILMING and FINISH. It times filming against
 * wall-clock milliseconds, pauses the timer during events, and round-trips to JSON.
 */
package com.dorrera.movie.tools;

import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.TeachGroup;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StateMachine {
	public static final int IDLE = 1; 
	public static final int PREPARE = 2;
	public static final int FILMING = 3;
	public static final int FINISH = 4;
	
	public int state;
	private PlayingMoveHandler handler;
	
	public long startTime;
	public long filmTime;
	/**
	 * Time in ms when the current event pause began; 0 means not paused.
	 */
	public long eventTime;
	
	public StateMachine(){
		state = IDLE;
	}
	
	public StateMachine(PlayingMoveHandler handler, JSONObject json){
		this.handler = handler;
		// If state can't be read, it stays at the int default 0, not IDLE. Times are restored only
		// for FILMING.
		if(json != null){
			try {
				state = json.getInt("state");
				if(state == FILMING){
					startTime = json.getLong("startTime");
					filmTime =  json.getLong("filmTime");
					eventTime =  json.getLong("eventTime");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else
			state = IDLE;
	}
	
	/**
	 * The states run 1 to 2 to 3 to 4. FINISH goes 4 to 5 to 6, and 6 % 5 = 1, so it returns to
	 * IDLE.
	 */
	public int next(){
		state ++;
		if(state == 5) state ++;
		state %= 5;
		return state;
	}
	
	/**
	 * There is no wrap: IDLE goes to 0, and 0 goes to -1, since Java's % keeps the sign.
	 */
	public int backward(){
		state --;
		state %= 5;
		return state;
	}
	
	public void setState(int state){
		this.state = state;
	}
	
	public int getState(){
		return this.state;
	}

	public void newEvent() {
		if(eventTime == 0)  eventTime = System.currentTimeMillis();
	}

	/**
	 * The pause is added to startTime: a start of 1000, an event at 5000 and a resume at 8000 give
	 * a start of 4000, so the 3000 ms pause is not counted.
	 */
	public void completeEvent() {
		if(eventTime != 0){
			startTime += System.currentTimeMillis() - eventTime;
			eventTime = 0;
		}
	}

	public void update() {
		if(!GdxGame.getInstance().isInit ) return;
		// Progress is delta/filmTime: 150000 ms into 300000 draws 0.5. Reaching filmTime advances
		// once to FINISH, after which this guard stops further work.
		if(state != FILMING || 
				startTime == 0 || filmTime == 0 || eventTime != 0) return;
		
	    long delta = new Date().getTime() - startTime;
	    if(delta >= filmTime){
	    	handler.nextWithChangeState();
			TeachGroup.getInstance().signal("BtnMovieSpeedUp");
	    }else if(handler.getStateUI()!=null){
	    	handler.getStateUI().drawFilmingUI(delta*1f/filmTime);
	    }
	}
	
	/**
	 * Times are written only in FILMING, matching what the constructor reads back.
	 */
	public JSONObject toJson(){
		JSONObject stat = new JSONObject();
		try {
			stat.put("state", state);
			if(state == StateMachine.FILMING){
				stat.put("startTime", startTime);
				stat.put("filmTime", filmTime);
				stat.put("eventTime", eventTime);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SOP.error(getClass(), "stateMachine json can not be generated!!");
		}

		return stat;
	}
}
