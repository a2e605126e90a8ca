/*
 * Hands out mission configurations by weighted random choice from a static pool. The pool is built
 * lazily, on first use, from the missions unlocked at the player's level. The activated set holds
 * numbers already given to slots so they are not drawn twice. dispose empties everything, and the
 * next call rebuilds it.
 */
package com.dorrera.movie.missison;

import com.badlogic.gdx.math.MathUtils;
import com.dorrera.movie.Assets;
import com.dorrera.movie.model.config.Mission;
import com.dorrera.movie.tools.GameConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MissionProducer {
    
	public static HashSet<Integer> activated;
	public static int allWeight;
	public static int count;
	public static ArrayList<Mission> missions;
	public static ArrayList<Integer> weightArr;
	public static HashSet<Integer> lvs;
	private static boolean inited;
	private static void init(){

		activated = new HashSet<>();
		missions = new ArrayList<Mission>();
		weightArr = new ArrayList<Integer>();
		lvs = new HashSet<Integer>();
		initWeight();
		inited = true;
		
	}
	
	/**
	 * Keeps drawing until it gets a number not in activated, so at least one weighted mission must
	 * be free.
	 */
	public static Mission getMission(){
		
		if(!inited){
			init();
		}

			int no;
			while(true){
				int rand = MathUtils.random(allWeight-1);
			    no = weightArr.get(rand);
				if(!activated.contains(no)){
					activated.add(no);
					break;
				}
			}
			return (GameConfig.mission.get(no));
	}

	public static Mission getMission(int no){
		
		if(!inited){
			init();
		}

		activated.add(no);
		return (GameConfig.mission.get(no));
	}
	
	public static void removeActivatedMission(int no){
		if(!inited){
			init();
		}
		activated.remove(no);
	}
	
	public static void addActivatedMission(int no){
		if(!inited){
			init();
		}
		activated.add(no);
	}
	
	/**
	 * Each unlocked mission with a nonzero live value appears in weightArr once per weight point.
	 * Weights 3 and 1 give four entries, so the first mission is drawn 3 times in 4. lvs records
	 * the minimum level of every mission, locked or not.
	 */
	private static void initWeight(){
		count = allWeight = 0;
		missions.clear();
		weightArr.clear();
		lvs.clear();
		Set<Integer> Allmissions = GameConfig.mission.keySet();
		int lv = Assets.getInstance().getLV();
		for(int no:Allmissions){
			Mission mi = GameConfig.mission.get(no);
			int minPlayerLvl = mi.getMinPlayerLvl();
			if(minPlayerLvl<=lv)
				missions.add(mi);
			lvs.add(minPlayerLvl);
		}
		for(Mission mis:missions){
			int live = mis.getLive();
			if(live!=0){
				count++;
				int weight = mis.getWeight();
				for(int i=0;i<weight;i++){
					weightArr.add(mis.getNo());
				}
				allWeight += weight;
			};
		}
	}
	
	public static void dispose(){
		clear();
	}

	private static void clear(){ 
		count = allWeight = 0;
		if(missions!=null)
		missions.clear();
		if(weightArr!=null)
		weightArr.clear();
		if(lvs!=null)
		lvs.clear();
		missions = null;
		weightArr = null;
		lvs = null;
		if(activated!=null)
		activated.clear();
		activated = null;
		inited = false;
		
	}
	
	/**
	 * Rebuilds the weights only when lv is the minimum level of some mission.
	 */
	public static void levelUp(int lv){
		if(!inited||lvs==null){
			init();
		}
		if(lvs.contains(lv)){
			initWeight();
		}
		
	}
}
