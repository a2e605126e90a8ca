/*
 * Holds six strings, a StringID, a Name and four Anim values, taken from a JSON object or set
 * through setters; clone returns a new instance with the same strings.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Role {
	
	String StringID;
	String Name;
	String FaceAnim;
	String IdleAnim;
	String WorkAnim;
	String ExtraRndAnim;

	public Role() {
		super();
	}
	
	/**
	 * Reads every key with getString, so all six must be present, or JSONException is thrown
	 * before any Role is returned.
	 */
	public Role(JSONObject subStageObj) throws JSONException {
		super();
		this.StringID = subStageObj.getString("StringID");
		this.Name = subStageObj.getString("Name");
		this.FaceAnim = subStageObj.getString("FaceAnim");
		this.IdleAnim = subStageObj.getString("IdleAnim");
		this.WorkAnim = subStageObj.getString("WorkAnim");
		this.ExtraRndAnim = subStageObj.getString("ExtraRndAnim");
	}

	public String getStringID() {
		return StringID;
	}

	public void setStringID(String stringID) {
		StringID = stringID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getFaceAnim() {
		return FaceAnim;
	}

	public void setFaceAnim(String faceAnim) {
		FaceAnim = faceAnim;
	}

	public String getIdleAnim() {
		return IdleAnim;
	}

	public void setIdleAnim(String idleAnim) {
		IdleAnim = idleAnim;
	}

	public String getWorkAnim() {
		return WorkAnim;
	}

	public void setWorkAnim(String workAnim) {
		WorkAnim = workAnim;
	}

	public String getExtraRndAnim() {
		return ExtraRndAnim;
	}

	public void setExtraRndAnim(String extraRndAnim) {
		ExtraRndAnim = extraRndAnim;
	}

	/**
	 * The local variable shadows the class name. Because every field is an immutable String, the
	 * copy can share them, and setting a field on either object later leaves the other unchanged.
	 */
	public Role clone() {
		Role Role = new Role();
		
		Role.StringID = this.StringID;
		Role.Name = this.Name;
		Role.FaceAnim = this.FaceAnim;
		Role.IdleAnim = this.IdleAnim;
		Role.WorkAnim = this.WorkAnim;
		Role.ExtraRndAnim = this.ExtraRndAnim;

		return Role;
	}
}
