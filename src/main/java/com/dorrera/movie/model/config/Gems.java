/*
 * Holds a No, a float PriceDollars and a Count read from a JSONObject, with accessors and a clone
 * that copies the three fields.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Gems {
	int No;
	float PriceDollars;
	int Count;

	public Gems() {

	}

	public Gems(JSONObject json) throws JSONException {
		this.No = json.getInt("No");
		// The price is read as a double and narrowed to float, so a value such as 0.99 is kept as
		// the nearest float, about 0.99000001.
		this.PriceDollars = (float) json.getDouble("PriceDollars");
		this.Count = json.getInt("Count");
	}

	public int getNo() {
		return No;
	}

	public void setNo(int no) {
		No = no;
	}

	public float getPriceDollars() {
		return PriceDollars;
	}

	public void setPriceDollars(float priceDollars) {
		PriceDollars = priceDollars;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public Gems clone() {
		Gems v = new Gems();
		v.No = this.No;
		v.PriceDollars = this.PriceDollars;
		v.Count = this.Count;
		return v;
	}
}
