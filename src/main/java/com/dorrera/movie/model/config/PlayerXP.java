/*
 * Holds five ints read from a JSON object or set one by one: MinXP, MaxXP, UpgradeXP and two
 * level-up amounts. clone returns a copy with the same values.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerXP {
	int MinXP;
	int MaxXP;
	int UpgradeXP;
	int LevelUpBucks;
	int LevelUpGems;
	
	public PlayerXP() {
		super();
	}
	
	/**
	 * A missing key, or a value getInt cannot turn into a number such as "abc", throws
	 * JSONException. MinXP and MaxXP are not compared, so their order is whatever the JSON holds.
	 */
	public PlayerXP(JSONObject subStageObj) throws JSONException {
		super();
		this.MinXP = subStageObj.getInt("MinXP");
		this.MaxXP = subStageObj.getInt("MaxXP");
		this.UpgradeXP = subStageObj.getInt("UpgradeXP");
		this.LevelUpBucks = subStageObj.getInt("LevelUpBucks");
		this.LevelUpGems = subStageObj.getInt("LevelUpGems");
	}
	
	public int getMinXP() {
		return MinXP;
	}

	public void setMinXP(int minXP) {
		MinXP = minXP;
	}

	public int getMaxXP() {
		return MaxXP;
	}

	public void setMaxXP(int maxXP) {
		MaxXP = maxXP;
	}

	public int getUpgradeXP() {
		return UpgradeXP;
	}

	public void setUpgradeXP(int upgradeXP) {
		UpgradeXP = upgradeXP;
	}

	public int getLevelUpBucks() {
		return LevelUpBucks;
	}

	public void setLevelUpBucks(int levelUpBucks) {
		LevelUpBucks = levelUpBucks;
	}

	public int getLevelUpGems() {
		return LevelUpGems;
	}

	public void setLevelUpGems(int levelUpGems) {
		LevelUpGems = levelUpGems;
	}

	/**
	 * Every field is an int copied by value, so later changes to either object leave the other
	 * unchanged.
	 */
	public PlayerXP clone() {
		PlayerXP PlayerXP = new PlayerXP();
		PlayerXP.MinXP = this.MinXP;
		PlayerXP.MaxXP = this.MaxXP;
		PlayerXP.UpgradeXP = this.UpgradeXP;
		PlayerXP.LevelUpBucks = this.LevelUpBucks;
		PlayerXP.LevelUpGems = this.LevelUpGems;
		
		return PlayerXP;
	}
}
