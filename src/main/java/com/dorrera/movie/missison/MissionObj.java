/*
 * Manages one mission slot, persisted as JSON in preferences under the mission key plus its index.
 * A slot moves through state 2 (active, with a Responder registered in Statistics to track
 * progress), state 3 (completed, awaiting its reward) and state 1 (cooling, keeping only a start
 * time). Each transition updates the MissionUI and calls save, and most also ask the outdoor stage
 * to recheck mission types. MissionProducer tracks which mission numbers are taken across slots.
 */
package com.dorrera.movie.missison;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.config.Mission;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.statisticalSystem.Responder;
import com.dorrera.movie.statisticalSystem.Statistics;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.ui.mission.MissionUI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionObj {
	 JSONObject json;
	 
	 Responder responder;
	 
	 ConstValue.DATA_TYPE type;
	 
	 int index;
	 private long startTime;
	 Mission mission;
	 int state;
	 MissionUI missionUI;
	
	 
	 
    /**
     * Loads this slot's saved JSON, then restores or creates its mission. It builds the UI and
     * saves straight away, so a fresh slot is stored as well.
     */
    public MissionObj(int index)
    {
    	String missionStr = GdxGame.getInstance().getAssets().getPrefString(Assets.PrefKeys.mission.toString()+index, null);
    	if(missionStr!=null){
		try {
			json = new JSONObject(missionStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}}
    	this.index = index;
    	init();
    	missionUI = new MissionUI(this);
    	save();
    }
    
    /**
     * With no saved data a new mission is drawn. A saved cooling slot restores only its start time
     * and leaves mission null. Any other state reloads the mission by number, which marks it
     * activated again in MissionProducer.
     */
    private void init()
    {
    	if(json==null)
    	{
    		newMission();
    		createResponder(false);
    	}
    	else
    	{
    		try {
				state = json.getInt("state");
				if(state==1)
				{
					startTime = json.getLong("time");
				}
				else
				{
					int no = json.getInt("No");
					mission = MissionProducer.getMission(no);
					type = ConstValue.DATA_TYPE.valueOf(mission.getMissionType()); 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		createResponder(true);
    	}
    }
    
   /**
    * Only an active slot gets a responder. With isInit true its progress is restored from the
    * saved "responder" object. Its callbacks drive the slot: completion moves it to state 3, and
    * progress refreshes the UI and saves.
    */
   public  void createResponder(boolean isInit){
    	if(state==2)
    	{
    		JSONObject json = null;
    		if(isInit)
				try {
					json = this.json.getJSONObject("responder");
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		int param1 = mission.getMissionParam1();
    		String param2 = mission.getMissionParam2();
    		responder = new Responder(param1,param2,type,json) {
				@Override
				public void complete() {
					missionCompleted();
				}

				@Override
				public void change(int diffValue) {
					missionChange();
				}
				
			};
			Statistics.getInstance().addResponder(type, responder);	
    	}
    }
    
    private void missionChange()
    {
    	missionUI.refreshMission2(mission);
    	save();
    }

	/**
	 * Bucks are paid when the currency is "0_Bucks" in any case, gems otherwise, and XP always.
	 * The reward label starts at the top centre of the clicked actor in stage coordinates. The
	 * mission number is released for later draws, and the slot starts cooling even when mission
	 * was already null.
	 */
	public void ClaimReward(Actor clickActor)
	{//任务完成 奖励发放
		if(mission!=null){
			String curr = mission.getRewardCurrency();
			int num = mission.getNumCurrency();
			int xp = mission.getRewardXP();
			int gem = 0;
			int bucks = 0;
			if(curr.equalsIgnoreCase("0_Bucks"))
			{
				OutdoorData.getInstance().addBuck(num,FlurryEnum.MoneyOutType.mission);
				bucks = num;
			}
			else
			{
				OutdoorData.getInstance().addGem(num,FlurryEnum.MoneyOutType.mission);
				gem = num;
			}
			OutdoorData.getInstance().addXP(xp);
			Vector2 vector2 = new Vector2(0, 0);
			clickActor.localToStageCoordinates(vector2);
			vector2.add(clickActor.getWidth()/2, clickActor.getHeight());
			OutdoorScreen.getInstance().getUIstaSatge().CreateAddSth(gem, bucks, xp, vector2);
			
			int no = mission.getNo();
			MissionProducer.removeActivatedMission(no);
			
			GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Mission_Complete, GdxGame.FlurryKey.type, mission.getMissionType());
		}
		mission = null;
		state = 1;
		startTime = System.currentTimeMillis();
		missionUI.showCoolingUI();
		missionUI.refreshCooling();
		save();
		OutdoorScreen.getInstance().getUIstaSatge().CheckMissionType();
	}
	
	private void missionCompleted()
	{
		state = 3;
		missionUI.refreshMission3(mission);
		save();
		OutdoorScreen.getInstance().getUIstaSatge().CheckMissionType();
	}

	/**
	 * Expects mission to be non-null. Releases the mission's number and unregisters its responder
	 * before the slot starts cooling.
	 */
	public void missionClose()
	{//强制关闭一个任务
		int no = mission.getNo();
		
		MissionProducer.removeActivatedMission(no);
		
		Statistics.getInstance().removeResponder(type, responder);
		
		mission = null;
		state = 1;
		startTime = System.currentTimeMillis();
		missionUI.showCoolingUI();
		missionUI.refreshCooling();
		save();
		OutdoorScreen.getInstance().getUIstaSatge().CheckMissionType();
	}

	/**
	 * Draws a replacement mission with a fresh responder and resets the start time to 0.
	 */
	public void refresh()
	{//刷新一个任务
		newMission();
		startTime = 0;
		createResponder(false);
		
		if(mission.getMissionType().equals("NumMovieShooting")){
			OutdoorData.getInstance().checkisShooting();
		}
		
		missionUI.refreshMission(mission);
		save();
		OutdoorScreen.getInstance().getUIstaSatge().CheckMissionType();
	}

	private void newMission()
	{
		state = 2;
		mission = MissionProducer.getMission();
		type = ConstValue.DATA_TYPE.valueOf(mission.getMissionType());
	}
	
	public int getState() {
		return state;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public Mission getMission()
	{
		return mission;
	}
	
	public Responder getResponder()
	{
		return responder;
	}
	

	public long getStartTime() {
		return startTime;
	}
	public MissionUI getMissionUI() {
		return missionUI;
	}
	
	/**
	 * Empties the existing object key by key so toJson refills the same instance; the key names
	 * are captured once before removal.
	 */
	private void clearJson(){
		if(json!=null){
			int len = json.length();
			JSONArray arrJson = json.names();
			for(int i=0;i<len;i++){
				try {
					json.remove(arrJson.getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * State 1 stores its start time, state 2 stores the mission number and responder progress, and
	 * state 3 stores only the number; index is written every time.
	 */
	public JSONObject toJson()
	{
		if(json==null)
			json = new JSONObject();
		
		clearJson();
		
		try {
    		json.put("index",index);
			if(state==1){
				json.put("state", state);
				json.put("time", startTime);
			}
			else if(state==2)
			{
				json.put("state", state);
				json.put("No", mission.getNo());
				json.put("responder", responder.toJson());
			}
			else
			{
    			json.put("state", state);
    			json.put("No", mission.getNo());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return json;
	}
    

	
	private void save()
	{
		toJson();
		GdxGame.getInstance().getAssets().storePref(Assets.PrefKeys.mission.toString()+index, json.toString());
	}
	
}
