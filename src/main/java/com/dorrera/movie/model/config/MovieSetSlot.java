/*
 * Holds a slot record of five values: a StringID, an unlock level, a currency name with its
 * amount, and an int Locked. It is loaded from JSON or set one field at a time, and clone makes a
 * copy.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieSetSlot {
	String StringID	;
	int UnlockLvl	;
	String Currency	;
	int NumCurrency	;
	int Locked;
	
	public MovieSetSlot() {
		super();
	}
	
	/**
	 * Reads the five keys in field order; a missing key throws JSONException before the object is
	 * returned.
	 */
	public MovieSetSlot(JSONObject subStageObj) throws JSONException {
		super();
		this.StringID = subStageObj.getString("StringID");
		this.UnlockLvl = subStageObj.getInt("UnlockLvl");
		this.Currency = subStageObj.getString("Currency");
		this.NumCurrency = subStageObj.getInt("NumCurrency");
		this.Locked = subStageObj.getInt("Locked");
	}
	
	public String getStringID() {
		return StringID;
	}

	public void setStringID(String stringID) {
		StringID = stringID;
	}

	public int getUnlockLvl() {
		return UnlockLvl;
	}

	public void setUnlockLvl(int unlockLvl) {
		UnlockLvl = unlockLvl;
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

	public int getLocked() {
		return Locked;
	}

	public void setLocked(int locked) {
		Locked = locked;
	}

	/**
	 * The local variable shadows the class name, so the assignments below write the new instance's
	 * fields.
	 */
	public MovieSetSlot clone() {
		MovieSetSlot MovieSetSlot = new MovieSetSlot();
		
		MovieSetSlot.StringID = this.StringID;
		MovieSetSlot.UnlockLvl = this.UnlockLvl;
		MovieSetSlot.Currency = this.Currency;
		MovieSetSlot.NumCurrency = this.NumCurrency;
		MovieSetSlot.Locked = this.Locked;

		return MovieSetSlot;
	}
}
