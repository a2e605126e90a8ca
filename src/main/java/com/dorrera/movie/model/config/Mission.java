/*
 * Holds one mission record of thirteen fields, built either empty and then filled through setters,
 * or all at once from a JSON object whose keys match the field names exactly. clone returns a new
 * instance carrying the same values, so a caller can change the copy without touching the record
 * it came from. The fields have package access, which is what lets clone write them directly.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Mission {

	int No;
	String StringID;
	int Order;
	int MinPlayerLvl;
	String MissionType;
	String MissionText;
	int MissionParam1;
	String MissionParam2;
	String RewardCurrency;
	int NumCurrency;
	int RewardXP;
	int Weight;
	int Live;

	/**
	 * Leaves every int at 0 and every String at null; clone starts from this state and then
	 * overwrites all thirteen fields.
	 */
	public Mission() {
		super();
	}

	/**
	 * Reads each key with getInt or getString; a missing key makes org.json throw JSONException,
	 * so the constructor never returns a half-filled Mission. getInt also accepts a numeric string
	 * such as "5".
	 */
	public Mission(JSONObject subStageObj) throws JSONException {
		super();
		this.No = subStageObj.getInt("No");
		this.StringID = subStageObj.getString("StringID");
		this.Order = subStageObj.getInt("Order");
		this.MinPlayerLvl = subStageObj.getInt("MinPlayerLvl");
		this.MissionType = subStageObj.getString("MissionType");
		this.MissionText = subStageObj.getString("MissionText");
		this.MissionParam1 = subStageObj.getInt("MissionParam1");
		this.MissionParam2 = subStageObj.getString("MissionParam2");
		this.RewardCurrency = subStageObj.getString("RewardCurrency");
		this.NumCurrency = subStageObj.getInt("NumCurrency");
		this.RewardXP = subStageObj.getInt("RewardXP");
		this.Weight = subStageObj.getInt("Weight");
		this.Live = subStageObj.getInt("Live");
	}

	public int getNo() {
		return No;
	}

	public void setNo(int no) {
		No = no;
	}

	public String getStringID() {
		return StringID;
	}

	public void setStringID(String stringID) {
		StringID = stringID;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public int getMinPlayerLvl() {
		return MinPlayerLvl;
	}

	public void setMinPlayerLvl(int minPlayerLvl) {
		MinPlayerLvl = minPlayerLvl;
	}

	public String getMissionType() {
		return MissionType;
	}

	public void setMissionType(String missionType) {
		MissionType = missionType;
	}

	public String getMissionText() {
		return MissionText;
	}

	public void setMissionText(String missionText) {
		MissionText = missionText;
	}

	public int getMissionParam1() {
		return MissionParam1;
	}

	public void setMissionParam1(int missionParam1) {
		MissionParam1 = missionParam1;
	}

	public String getMissionParam2() {
		return MissionParam2;
	}

	public void setMissionParam2(String missionParam2) {
		MissionParam2 = missionParam2;
	}

	public String getRewardCurrency() {
		return RewardCurrency;
	}

	public void setRewardCurrency(String rewardCurrency) {
		RewardCurrency = rewardCurrency;
	}

	public int getNumCurrency() {
		return NumCurrency;
	}

	public void setNumCurrency(int numCurrency) {
		NumCurrency = numCurrency;
	}

	public int getRewardXP() {
		return RewardXP;
	}

	public void setRewardXP(int rewardXP) {
		RewardXP = rewardXP;
	}

	public int getWeight() {
		return Weight;
	}

	public void setWeight(int weight) {
		Weight = weight;
	}

	public int getLive() {
		return Live;
	}

	public void setLive(int live) {
		Live = live;
	}

	/**
	 * Overrides Object.clone without calling super.clone or implementing Cloneable, so it never
	 * throws CloneNotSupportedException. Ints are copied by value and Strings are shared, which is
	 * harmless because String is immutable.
	 */
	public Mission clone() {
		Mission mission = new Mission();
		
		mission.No = this.No;
		mission.StringID = this.StringID;
		mission.Order = this.Order;
		mission.MinPlayerLvl = this.MinPlayerLvl;
		mission.MissionType = this.MissionType;
		mission.MissionText = this.MissionText;
		mission.MissionParam1 = this.MissionParam1;
		mission.MissionParam2 = this.MissionParam2;
		mission.RewardCurrency = this.RewardCurrency;
		mission.NumCurrency = this.NumCurrency;
		mission.RewardXP = this.RewardXP;
		mission.Weight = this.Weight;
		mission.Live = this.Live;

		return mission;
	}
}
