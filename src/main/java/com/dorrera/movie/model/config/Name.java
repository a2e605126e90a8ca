/*
 * Wraps one LastName string, read from JSON or set directly; clone copies it to a new instance.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Name {
	String LastName	;

	public Name() {
		super();
	}
	
	/**
	 * Throws JSONException when the key is absent.
	 */
	public Name(JSONObject subStageObj) throws JSONException {
		super();
		this.LastName = subStageObj.getString("LastName");
	}
	
	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}
	
	public Name clone() {
		Name Name = new Name();
		Name.LastName = this.LastName;
		return Name;
	}
}
