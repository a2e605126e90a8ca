/*
 * Help entry built from a JSON object's Title and Description strings; getString throws
 * JSONException when either key is missing.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Help {
	String Title;
	String Description;

	public Help(JSONObject json) throws JSONException {
		this.Title = json.getString("Title");
		this.Description = json.getString("Description");
	}

	public String getTitle() {
		return Title;
	}

	public String getDescription() {
		return Description;
	}
}
