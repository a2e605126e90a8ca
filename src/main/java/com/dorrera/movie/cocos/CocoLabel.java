/*
 * Describes a bitmap-font label with an RGB colour and text, read either from options (colorR/G/B)
 * or from the saved data form (R/G/B), which toJson writes back.
 */
package com.dorrera.movie.cocos;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.json.JSONException;
import org.json.JSONObject;

public class CocoLabel extends mem  {
	int r;
	int g;
	int b;
	String text;
	
	public CocoLabel(JSONObject jb) {
		super(jb);
		// A missing key is only printed; fields not yet read stay 0 or null.
		try {
			this.r=jb.getInt("colorR");
			this.g=jb.getInt("colorG");
			this.b=jb.getInt("colorB");
			this.text=jb.getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public CocoLabel(JSONObject jb,String claaname) {
		super(jb, claaname);
		try {
			JSONObject ja=jb.getJSONObject("data");
			this.r=ja.getInt("R");
			this.g=ja.getInt("G");
			this.b=ja.getInt("B");
			this.text=ja.getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject jobj=new JSONObject();
		JSONObject jb=super.toJson();
		try {
			jb.put("R", this.r);
			jb.put("G", this.g);
			jb.put("B", this.b);
			jb.put("text", this.text);
			
			jobj.put("type", this.classType);
			jobj.put("data", jb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return jobj;
	}

	@Override
	public Label create() {
		Label label=CreateTools.getInstance().createLabel(this);
		// Disabled touch lets clicks on the text fall through to the actors beneath.
		label.setTouchable(Touchable.disabled);
		return label;
	}

	public void print(){
		System.out.println("out");
	}
}
