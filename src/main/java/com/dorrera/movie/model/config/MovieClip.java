/*
 * Holds a clip name and six int Script values, built empty or from a JSON object whose keys match
 * the field names; clone gives an independent copy.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieClip {
	String ClipName;
	int Script_1;
	int Script_2;
	int Script_3;
	int Script_4;
	int Script_5;
	int Script_6;

	public MovieClip() {
		super();
	}
	
	/**
	 * Throws JSONException as soon as any of the seven keys is missing, so a clip built here has
	 * read every key from its source.
	 */
	public MovieClip(JSONObject subStageObj) throws JSONException {
		super();
		this.ClipName = subStageObj.getString("ClipName");
		this.Script_1 = subStageObj.getInt("Script_1");
		this.Script_2 = subStageObj.getInt("Script_2");
		this.Script_3 = subStageObj.getInt("Script_3");
		this.Script_4 = subStageObj.getInt("Script_4");
		this.Script_5 = subStageObj.getInt("Script_5");
		this.Script_6 = subStageObj.getInt("Script_6");
	}
	
	public String getClipName() {
		return ClipName;
	}


	public void setClipName(String clipName) {
		ClipName = clipName;
	}


	public int getScript_1() {
		return Script_1;
	}


	public void setScript_1(int script_1) {
		Script_1 = script_1;
	}


	public int getScript_2() {
		return Script_2;
	}


	public void setScript_2(int script_2) {
		Script_2 = script_2;
	}


	public int getScript_3() {
		return Script_3;
	}


	public void setScript_3(int script_3) {
		Script_3 = script_3;
	}


	public int getScript_4() {
		return Script_4;
	}


	public void setScript_4(int script_4) {
		Script_4 = script_4;
	}


	public int getScript_5() {
		return Script_5;
	}


	public void setScript_5(int script_5) {
		Script_5 = script_5;
	}


	public int getScript_6() {
		return Script_6;
	}


	public void setScript_6(int script_6) {
		Script_6 = script_6;
	}


	/**
	 * Copies all seven fields into a fresh instance. The local variable shadows the class name, so
	 * inside this method MovieClip.ClipName means the new object's field, not a static member.
	 */
	public MovieClip clone() {
		MovieClip MovieClip = new MovieClip();
		MovieClip.ClipName = this.ClipName;
		MovieClip.Script_1 = this.Script_1;
		MovieClip.Script_2 = this.Script_2;
		MovieClip.Script_3 = this.Script_3;
		MovieClip.Script_4 = this.Script_4;
		MovieClip.Script_5 = this.Script_5;
		MovieClip.Script_6 = this.Script_6;
		
		return MovieClip;
	}
}
