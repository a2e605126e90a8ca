/*
 * Holds an Index, a Text string and a float Weight read from a JSONObject, with accessors and a
 * clone that copies all three fields.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingTips {
	int Index;
	String Text;
	float Weight;

	public LoadingTips() {

	}

	public LoadingTips(JSONObject json) throws JSONException {
		this.Index = json.getInt("Index");
		this.Text = json.getString("Text");
		// Weight is narrowed from double to float, so a weight such as 0.25 is kept exactly, while
		// 0.1 becomes the nearest float.
		this.Weight = (float) json.getDouble("Weight");
	}

	public int getIndex() {
		return Index;
	}

	public void setIndex(int index) {
		Index = index;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public float getWeight() {
		return Weight;
	}

	public void setWeight(float weight) {
		Weight = weight;
	}

	public LoadingTips clone() {
		LoadingTips u = new LoadingTips();
		u.Index = this.Index;
		u.Text = this.Text;
		u.Weight = this.Weight;
		return u;
	}
}
