/*
 * Holds a Param string paired with a float Value read from a JSONObject, with accessors and a
 * clone that copies both fields.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Global {
	String Param;
	float Value;

	public Global() {

	}

	public Global(JSONObject json) throws JSONException {
		this.Param = json.getString("Param");
		this.Value = (float) json.getDouble("Value");
	}

	public String getParam() {
		return Param;
	}

	public void setParam(String param) {
		Param = param;
	}

	public float getValue() {
		return Value;
	}

	public void setValue(float value) {
		Value = value;
	}

	public Global clone() {
		Global u = new Global();
		u.Param = this.Param;
		u.Value = this.Value;
		return u;
	}
}
