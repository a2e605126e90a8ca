/*
 * Holds three strings read from a JSON object or set directly; clone copies them into a new
 * instance.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieTitle {

	String StringID;
	String Type;
	String Name;

	public MovieTitle() {
		super();
	}
	
	/**
	 * Each key must be present, or org.json throws JSONException.
	 */
	public MovieTitle(JSONObject subStageObj) throws JSONException {
		super();
		this.StringID = subStageObj.getString("StringID");
		this.Type = subStageObj.getString("Type");
		this.Name = subStageObj.getString("Name");
	}
	
	public String getStringID() {
		return StringID;
	}

	public void setStringID(String stringID) {
		StringID = stringID;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Sharing the String references is enough for an independent copy, because strings cannot
	 * change.
	 */
	public MovieTitle clone() {
		MovieTitle movieTitle = new MovieTitle();
		
		movieTitle.StringID = this.StringID;
		movieTitle.Type = this.Type;
		movieTitle.Name = this.Name;

		return movieTitle;
	}
}
