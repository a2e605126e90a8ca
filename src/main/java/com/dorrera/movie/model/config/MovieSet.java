/*
 * Holds one set record of fifteen values, mixing strings, ints and one float, loaded from a JSON
 * object or filled through setters. The JSON constructor reads every key with the getter that
 * matches the field type. clone builds a field-for-field copy on a new instance, so a caller can
 * adjust the copy without changing the loaded record.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieSet {

	int No	;
	String StringID	;
	int Order	;
	String SetType	;
	int SetStar	;
	String Name	;
	int UnlockLV	;
	/**
	 * The only float field; it is read as a double and narrowed, see the JSON constructor.
	 */
	float SameTypeBoost	;
	String Currency	;
	int NumCurrency	;
	int ShootingTimeMin	;
	int SpeedGem	;
	int CompleteXP	;
	int CollectXP	;
	String DefaultSlot	;

	/**
	 * Leaves ints at 0, SameTypeBoost at 0.0f and Strings at null until setters or clone fill
	 * them.
	 */
	public MovieSet() {
		super();
	}
	
	/**
	 * Any absent key raises JSONException, so a partly read record is never returned.
	 */
	public MovieSet(JSONObject subStageObj) throws JSONException {
		super();
		this.No = subStageObj.getInt("No");
		this.StringID = subStageObj.getString("StringID");
		this.Order = subStageObj.getInt("Order");
		this.SetType = subStageObj.getString("SetType");
		this.SetStar = subStageObj.getInt("SetStar");
		this.Name = subStageObj.getString("Name");
		this.UnlockLV = subStageObj.getInt("UnlockLV");
		// org.json has no float getter, so the double is cast down; a value of 1.1 becomes the
		// nearest float, 1.10000002384..., so compare it with a tolerance rather than with ==.
		this.SameTypeBoost = (float) subStageObj.getDouble("SameTypeBoost");
		this.Currency = subStageObj.getString("Currency");
		this.NumCurrency = subStageObj.getInt("NumCurrency");
		this.ShootingTimeMin = subStageObj.getInt("ShootingTimeMin");
		this.SpeedGem = subStageObj.getInt("SpeedGem");
		this.CompleteXP = subStageObj.getInt("CompleteXP");
		this.CollectXP = subStageObj.getInt("CollectXP");
		this.DefaultSlot = subStageObj.getString("DefaultSlot");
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

	public String getSetType() {
		return SetType;
	}

	public void setSetType(String setType) {
		SetType = setType;
	}

	public int getSetStar() {
		return SetStar;
	}

	public void setSetStar(int setStar) {
		SetStar = setStar;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getUnlockLV() {
		return UnlockLV;
	}

	public void setUnlockLV(int unlockLV) {
		UnlockLV = unlockLV;
	}

	public float getSameTypeBoost() {
		return SameTypeBoost;
	}

	public void setSameTypeBoost(float sameTypeBoost) {
		SameTypeBoost = sameTypeBoost;
	}

	public String getCurrency() {
		return Currency;
	}

	public void setCurrency(String currency) {
		Currency = currency;
	}

	public int getNumCurrency() {
		return NumCurrency;
	}

	public void setNumCurrency(int numCurrency) {
		NumCurrency = numCurrency;
	}

	public int getShootingTimeMin() {
		return ShootingTimeMin;
	}

	public void setShootingTimeMin(int shootingTimeMin) {
		ShootingTimeMin = shootingTimeMin;
	}

	public int getSpeedGem() {
		return SpeedGem;
	}

	public void setSpeedGem(int speedGem) {
		SpeedGem = speedGem;
	}

	public int getCompleteXP() {
		return CompleteXP;
	}

	public void setCompleteXP(int completeXP) {
		CompleteXP = completeXP;
	}

	public int getCollectXP() {
		return CollectXP;
	}

	public void setCollectXP(int collectXP) {
		CollectXP = collectXP;
	}

	public String getDefaultSlot() {
		return DefaultSlot;
	}

	public void setDefaultSlot(String defaultSlot) {
		DefaultSlot = defaultSlot;
	}

	/**
	 * Copies all fifteen fields, SameTypeBoost included, so the clone matches its source field by
	 * field; Strings are shared references, which is harmless because String is immutable.
	 */
	public MovieSet clone() {
		MovieSet movieSet = new MovieSet();
		
		movieSet.No = this.No;
		movieSet.StringID = this.StringID;
		movieSet.Order = this.Order;
		movieSet.SetType = this.SetType;
		movieSet.SetStar = this.SetStar;
		movieSet.Name = this.Name;
		movieSet.UnlockLV = this.UnlockLV;
		movieSet.SameTypeBoost = this.SameTypeBoost;
		movieSet.Currency = this.Currency;
		movieSet.NumCurrency = this.NumCurrency;
		movieSet.ShootingTimeMin = this.ShootingTimeMin;
		movieSet.SpeedGem = this.SpeedGem;
		movieSet.CompleteXP = this.CompleteXP;
		movieSet.CollectXP = this.CollectXP;
		movieSet.DefaultSlot = this.DefaultSlot;

		return movieSet;
	}
}
