/*
 * Holds one record of three strings and a boolean DefaultState, built from a JSON object or
 * through setters; clone returns a copy.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Notifications {

	String StringID	;
	String NotiType	;
	String NotiText;
	/**
	 * Stays false after the no-argument constructor until setDefaultState or clone assigns it.
	 */
	boolean DefaultState;

	public Notifications() {
		super();
	}
	
	/**
	 * getBoolean accepts a JSON true or false, or the strings "true" and "false" in any case; any
	 * other value, such as 1, throws JSONException, as does a missing key.
	 */
	public Notifications(JSONObject subStageObj) throws JSONException {
		super();
		this.StringID = subStageObj.getString("StringID");
		this.NotiType = subStageObj.getString("NotiType");
		this.NotiText = subStageObj.getString("NotiText");
		this.DefaultState = subStageObj.getBoolean("DefaultState");
	}
	
	public String getStringID() {
		return StringID;
	}

	public void setStringID(String stringID) {
		StringID = stringID;
	}

	public String getNotiType() {
		return NotiType;
	}

	public void setNotiType(String notiType) {
		NotiType = notiType;
	}

	public String getNotiText() {
		return NotiText;
	}

	public void setNotiText(String notiText) {
		NotiText = notiText;
	}

	public boolean getDefaultState() {
		return DefaultState;
	}

	public void setDefaultState(boolean defaultState) {
		DefaultState = defaultState;
	}

	public Notifications clone() {
		Notifications Notifications = new Notifications();
		
		Notifications.StringID = this.StringID;
		Notifications.NotiType = this.NotiType;
		Notifications.NotiText = this.NotiText;
		Notifications.DefaultState = this.DefaultState;

		return Notifications;
	}
}
