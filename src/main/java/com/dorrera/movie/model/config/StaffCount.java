/*
 * Holds one staff configuration row: a player level, three integer counts, and for each of three
 * tiers a currency name, an amount and a time in minutes. The row is built from JSON, exposed
 * through getters and setters, and copied field by field.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffCount {
	int PlayerLv;
	int nStaff;
	int nScriptWriter;
	int nActor;
	String RookieCurrency;
	int RookieNumCurrency;
	float RookieTimeMin;
	String ProCurrency;
	int ProNumCurrency;
	float ProTimeMin;
	String StarCurrency;
	int StarNumCurrency;
	float StarTimeMin;

    /**
     * Used by clone, which assigns every field afterwards; on its own it leaves the strings null
     * and the numbers 0.
     */
    public StaffCount() {

    };

    /**
     * Every key is required; a missing key makes org.json throw JSONException partway through, so
     * no object is returned.
     */
    public StaffCount(JSONObject jsonObject) throws JSONException {
		PlayerLv = jsonObject.getInt("PlayerLv");
		nStaff = jsonObject.getInt("nStaff");
		nScriptWriter = jsonObject.getInt("nScriptWriter");
		nActor = jsonObject.getInt("nActor");
		RookieCurrency = jsonObject.getString("RookieCurrency");
		RookieNumCurrency = jsonObject.getInt("RookieNumCurrency");
		// Time values arrive as doubles and are narrowed to float to match the field type.
		RookieTimeMin = (float)jsonObject.getDouble("RookieTimeMin");
		ProCurrency = jsonObject.getString("ProCurrency");
		ProNumCurrency = jsonObject.getInt("ProNumCurrency");
		ProTimeMin = (float)jsonObject.getDouble("ProTimeMin");
		StarCurrency = jsonObject.getString("StarCurrency");
		StarNumCurrency = jsonObject.getInt("StarNumCurrency");
		StarTimeMin = (float)jsonObject.getDouble("StarTimeMin");
	}

	public int getPlayerLv() {
		return PlayerLv;
	}

	public void setPlayerLv(int playerlv) {
		PlayerLv = playerlv;
	}

	public int getnStaff() {
		return nStaff;
	}

	public void setnStaff(int nstaff) {
		nStaff = nstaff;
	}

	public int getnScriptWriter() {
		return nScriptWriter;
	}

	public void setnScriptWriter(int nscriptwriter) {
		nScriptWriter = nscriptwriter;
	}

	public int getnActor() {
		return nActor;
	}

	public void setnActor(int nactor) {
		nActor = nactor;
	}

	public String getRookieCurrency() {
		return RookieCurrency;
	}

	public void setRookieCurrency(String rookiecurrency) {
		RookieCurrency = rookiecurrency;
	}

	public int getRookieNumCurrency() {
		return RookieNumCurrency;
	}

	public void setRookieNumCurrency(int rookienumcurrency) {
		RookieNumCurrency = rookienumcurrency;
	}

	public float getRookieTimeMin() {
		return RookieTimeMin;
	}

	public void setRookieTimeMin(float rookietimemin) {
		RookieTimeMin = rookietimemin;
	}

	public String getProCurrency() {
		return ProCurrency;
	}

	public void setProCurrency(String procurrency) {
		ProCurrency = procurrency;
	}

	public int getProNumCurrency() {
		return ProNumCurrency;
	}

	public void setProNumCurrency(int pronumcurrency) {
		ProNumCurrency = pronumcurrency;
	}

	public float getProTimeMin() {
		return ProTimeMin;
	}

	public void setProTimeMin(float protimemin) {
		ProTimeMin = protimemin;
	}

	public String getStarCurrency() {
		return StarCurrency;
	}

	public void setStarCurrency(String starcurrency) {
		StarCurrency = starcurrency;
	}

	public int getStarNumCurrency() {
		return StarNumCurrency;
	}

	public void setStarNumCurrency(int starnumcurrency) {
		StarNumCurrency = starnumcurrency;
	}

	public float getStarTimeMin() {
		return StarTimeMin;
	}

	public void setStarTimeMin(float startimemin) {
		StarTimeMin = startimemin;
	}

	@Override
	public StaffCount clone() {
		// Java strings are immutable, so copying their references gives a copy that cannot be
		// changed through the source.
		StaffCount staffCount = new StaffCount();
		staffCount.PlayerLv = PlayerLv;
		staffCount.nStaff = nStaff;
		staffCount.nScriptWriter = nScriptWriter;
		staffCount.nActor = nActor;
		staffCount.RookieCurrency = RookieCurrency;
		staffCount.RookieNumCurrency = RookieNumCurrency;
		staffCount.RookieTimeMin = RookieTimeMin;
		staffCount.ProCurrency = ProCurrency;
		staffCount.ProNumCurrency = ProNumCurrency;
		staffCount.ProTimeMin = ProTimeMin;
		staffCount.StarCurrency = StarCurrency;
		staffCount.StarNumCurrency = StarNumCurrency;
		staffCount.StarTimeMin = StarTimeMin;
		return staffCount;
	}
}
