/*
 * Runs one area's shooting workflow. It owns a StateMachine, keeps a StateUI in step with it,
 * holds the movie being shot and the current Incident, and stores progress in preferences under
 * the area prefix plus the block name. The constructor restores that record. next advances the
 * machine and saves, and backward steps back without saving. The event calls pause and resume the
 * filming timer.
 */
package com.dorrera.movie.tools;

import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.actor.Avatar;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.event.Incident;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Char;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 布局界面和布局动画管理
 */

public class PlayingMoveHandler {
	private Area area;
	
	private StateUI stateUI;
	private StateMachine stateMachine;

	private Movie movie;
	private Incident event;

	
	private boolean isInEvent;
	private boolean isTapArea;


	public PlayingMoveHandler(Area ara){
		area = ara;
		
		setStateUI(new StateUI());
		// stat stays null when nothing is stored (including the empty string written by clear) or
		// when state or stateMachine can't be read; StateMachine then starts at IDLE.
		JSONObject stat = null;
		String messageInfo = GdxGame.getInstance().getAssets().getPrefString(Assets.PrefKeys.area.toString() + area.getBlock().blockName,"");
		if(!messageInfo.equalsIgnoreCase("")){
		try{
			JSONObject json = new JSONObject(messageInfo);
			int state = json.getInt("state");
			stat = json.getJSONObject("stateMachine");
			if(state == StateMachine.FILMING
					|| state == StateMachine.FINISH){
				int id = json.getInt("movie");
				initMovie(id);
				// A FILMING or FINISH record whose movie id is not in the studio's shooting list
				// is dropped, so the machine restarts at IDLE rather than in a state with no
				// movie.
				if(movie == null)
					stat = null;
			}	
			// The stored isInEvent flag is not read back; a restored handler starts outside any
			// event.
			isInEvent = false;
		}catch(JSONException e){
			e.printStackTrace();
		}
		}
		
		stateMachine = new StateMachine(this,stat);
		stateUI.changeState();
		// People are rebuilt only while FILMING, after the UI has taken the restored state;
		// initPeople needs movie to be set.
		if(getState() == StateMachine.FILMING){
			initPeople();
		}
	}
	
	public void initPeople(){
		ArrayList<Char> list = movie.getActorList();
		for(Char ch : list){
			stateUI.addOnePeople(new Avatar(ch));
		}
		area.PeopleEnd();
	}
	
	private void initMovie(int id){	
		LinkedList<Movie> movieList = GdxGame.getInstance().getStudioModel().getShootingMovieList();
		for(Movie m : movieList){
			if(m.getId() == id) {
				movie = m;
				break;
			}
		}
	}

	public void update() {
		stateMachine.update();
	}

	/**
	 * Does nothing without a movie. The times are set before next so that the saved record holds
	 * them: a set of 5 minutes gives filmTime 5*60*1000 = 300000 ms.
	 */
	public void action() {
		if(movie != null){
			stateMachine.startTime = System.currentTimeMillis();
			stateMachine.filmTime = area.getSet().getShootingTimeMin() * 60 * 1000;
			next();
			stateUI.changeState();
			stateUI.action();
			movie.setMovieSetId(area.getSet().getNo()+"");
		}
	}

	public boolean setMovie(Movie movie) {
		this.movie = movie;
		// Always returns true; a non-null movie is marked as waiting for a movie set.
		if(movie != null) movie.setState(Movie.WAIT_CHOOSE_MOVIESET);
		return true;
	}

	public Movie getMovie() {
		return this.movie;
	}

	public int getState(){
		return stateMachine.getState();
	}

	public int next(){
		int st = stateMachine.next();
		save();
		return st;
	}
	
	public int nextWithChangeState(){
		int st = stateMachine.next();
		stateUI.changeState();
		save();
		return st;
	}

	public int backward(){
		int st = stateMachine.backward();
		stateUI.changeState();
		return st;
	}

	public void setStateUI(StateUI stateUI) {
		stateUI.setHandler(this);
		this.stateUI = stateUI;
	}

	public StateUI getStateUI() {
		return stateUI;
	}
	
	public StateMachine getStateMachine(){
		return stateMachine;
	}

	public Area getArea() {
		return area;
	}

	public int getType() {
		return movie != null?movie.getScriptModel().getOrder() : 0;
	}

	// UI
	public void inChoiceSceneEditing(boolean isRightScene){
		next();
		stateUI.changeState();
		if(isRightScene){
			stateUI.choiceRightType();
		}else{
			stateUI.closeChoiceRightType();
		}
	}

	public void inTapMovieSet() {
		isTapArea = true;
		next();
		stateUI.changeState();
		stateUI.closeChoiceRightType();
	}
	
	public void outTapMovieSet(){
		isTapArea = false;
		backward();
	}

	public void outShowSpeedUp() {
		stateUI.outShowSpeedUp();
	}

	public void inShowSpeedUp() {
		stateUI.inShowSpeedUp();
	}

	public void closeChoiceRightType() {
		stateUI.closeChoiceRightType();
	}

	public void newEvent(Incident event) {
		setEvent(event);
		isInEvent = true;
		stateMachine.newEvent();
		save();
	}

	public void completeEvent() {
		isInEvent = false;
		setEvent(null);
		stateMachine.completeEvent();
		save();
	}

	public void showEventUI() {
		stateUI.showEventUI();
	}
	
	public void closeEventUI(){
		stateUI.closeEventUI();
	}	

	public Incident getEvent() {
		return event;
	}

	public void setEvent(Incident event) {
		this.event = event;
	}

	// 保存
	private JSONObject toJson() {
		JSONObject stat = new JSONObject();
		try {
			stat.put("state", getState());
			stat.put("stateMachine", stateMachine.toJson());
			stat.put("isInEvent", isInEvent);
			if((getState() == StateMachine.FILMING 
					|| getState() == StateMachine.FINISH)
					&& this.movie != null){
			  stat.put("movie", movie.getId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SOP.error(getClass(), "stateMachine json can not be generated!!");
		}

		return stat;
	}

	public void save() {
		// Nothing is written in PREPARE, so the stored record keeps its earlier state.
		if(getState() == StateMachine.PREPARE) return;
		GdxGame.getInstance().getAssets()
		.storePref(Assets.PrefKeys.area.toString() + area.getBlock().blockName, toJson().toString());
	}

	public boolean isInEvent() {
		return isInEvent;
	}

	public void setIsInEvent(boolean isInEvent) {
		this.isInEvent = isInEvent;
	}
	
	public void clear(){
		GdxGame.getInstance().getAssets()
		.storePref(Assets.PrefKeys.area.toString() + area.getBlock().blockName, "");
	}

	public void addOnePeople(People p){
		stateUI.addOnePeople(p);
	}

	/**
	 * Acts only when a pause marker is set and no event is running. Unlike completeEvent, it does
	 * not shift startTime, so the paused span counts as filming time.
	 */
	public void clearEventTime() {
		if(stateMachine.eventTime == 0)
			return;
		if(isInEvent)
			return;
		stateMachine.eventTime = 0;
		save();
	}

	public boolean isTapArea() {
		return isTapArea;
	}
}
