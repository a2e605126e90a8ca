/*
 * Wraps an image element: create() hands itself to CreateTools, and toJson nests the inherited
 * fields under data with the class type, the form that CocoGroup and CreatGroup read back.
 */
package com.dorrera.movie.cocos;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.json.JSONException;
import org.json.JSONObject;

public class CocoImage extends mem  {
	
	
	public CocoImage(JSONObject jb) {
		super(jb);
	}
	
	public CocoImage(JSONObject jb,String classname) {
		super(jb,classname);
	}

	@Override
	public Image create() {
		return CreateTools.getInstance().creatImage(this);
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jb=new JSONObject();
		try {
			jb.put("type", this.classType);
			jb.put("data", super.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jb;
	}
}
