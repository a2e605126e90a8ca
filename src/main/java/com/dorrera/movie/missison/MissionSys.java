/*
 * Owns three mission slots, indexed 1 to 3 so that each uses its own saved preference key, and
 * places their UIs in one MissionsUI container. Its queries report whether any slot holds an
 * unclaimed reward (state 3) and how many slots are active (state 2).
 */
package com.dorrera.movie.missison;

import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.ui.mission.MissionUI;
import com.dorrera.movie.ui.mission.MissionsUI;

public class MissionSys {

	private MissionsUI missionsUI;
    private MissionObj[] missionObjs;
    
	public MissionSys()
    {
    	missionsUI = new MissionsUI(this);// mission ui view container
    	missionObjs = new MissionObj[3];
    	for(int i=1;i<4;i++)
    	{// init 3 mission obj
    		missionObjs[i-1]=new MissionObj(i);
    		missionsUI.addActor(missionObjs[i-1].getMissionUI());
    	}
    	OutdoorData.getInstance().checkisShooting();
    }
   
	public MissionsUI getMissionsUI()
	{
		return missionsUI;
	}
	
	public boolean isHasRewardEvent()
	{
		boolean bl = false;
		for(int i=0;i<missionObjs.length;i++)
    	{
    		if(missionObjs[i].getState()==3)
    		{
    			bl = true;
    			break;
    		}
    	}
    	return bl;
	}
	
	public int isHasActiveEvent()
	{
		int count = 0;
		for(int i=0;i<missionObjs.length;i++)
    	{
    		if(missionObjs[i].getState()==2)
    		{
    			count++;
    		}
    	}
    	return count;
	}
 
	/**
	 * Advances only the UIs of slots that are cooling.
	 */
	public void action(float deltaTime) {
		for(int i=0;i<missionObjs.length;i++)
    	{
    		if(missionObjs[i].getState()==1)
    		{
    			MissionUI ui = missionObjs[i].missionUI;
    			if(ui != null)
    			ui.action(deltaTime);
    		}
    	}
	}

	 

}
