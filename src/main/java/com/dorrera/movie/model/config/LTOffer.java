/*
 * Holds a Reward string and an nReward count read from a JSONObject, with accessors and a clone
 * that copies both fields into a new instance.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class LTOffer {
	String Reward;
	int nReward;

	public LTOffer() {

	}

	/**
	 * Throws JSONException if Reward or nReward is missing.
	 */
	public LTOffer(JSONObject json) throws JSONException {
		this.Reward = json.getString("Reward");
		this.nReward = json.getInt("nReward");
	}

	public String getReward() {
		return Reward;
	}

	public void setReward(String reward) {
		Reward = reward;
	}

	public int getnReward() {
		return nReward;
	}

	public void setnReward(int nReward) {
		this.nReward = nReward;
	}

	public LTOffer clone() {
		LTOffer u = new LTOffer();
		u.Reward = this.Reward;
		u.nReward = this.nReward;
		return u;
	}
}
