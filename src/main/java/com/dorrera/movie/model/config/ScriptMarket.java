/*
 * Holds one script market configuration row of four integers loaded from JSON, with getters,
 * setters and a copy method.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ScriptMarket {
	int PlayerLv;
	int nScript;
	int WaitMin;
	int SpeedGem;

    public ScriptMarket(){};

	/**
	 * All four keys are required; org.json's getInt throws JSONException when a key is missing.
	 */
	public ScriptMarket(JSONObject jsonObject) throws JSONException {
		PlayerLv = jsonObject.getInt("PlayerLv");
		nScript = jsonObject.getInt("nScript");
		WaitMin = jsonObject.getInt("WaitMin");
		SpeedGem = jsonObject.getInt("SpeedGem");
	}

	public int getPlayerLv() {
		return PlayerLv;
	}

	public void setPlayerLv(int playerlv) {
		PlayerLv = playerlv;
	}

	public int getnScript() {
		return nScript;
	}

	public void setnScript(int nscript) {
		nScript = nscript;
	}

	public int getWaitMin() {
		return WaitMin;
	}

	public void setWaitMin(int waitmin) {
		WaitMin = waitmin;
	}

	public int getSpeedGem() {
		return SpeedGem;
	}

	public void setSpeedGem(int speedgem) {
		SpeedGem = speedgem;
	}

	@Override
	public ScriptMarket clone() {
		// All fields are primitives, so the copy shares no state with the source.
		ScriptMarket scriptMarket = new ScriptMarket();
		scriptMarket.PlayerLv = PlayerLv;
		scriptMarket.nScript = nScript;
		scriptMarket.WaitMin = WaitMin;
		scriptMarket.SpeedGem = SpeedGem;
		return scriptMarket;
	}
}
