/*
 * Holds one entry read from JSON: a number, a price in dollars and a count, with setters and a
 * field-by-field clone.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Bucks {

	int No;

	float PriceDollars;

	int Count;

	public Bucks() {
	}

	public Bucks(JSONObject jsonObject) throws JSONException {
		this.No = jsonObject.getInt("No");
		// The JSON double is narrowed to float, so a price such as 0.99 keeps only float
		// precision.
		this.PriceDollars = (float) jsonObject.getDouble("PriceDollars");
		this.Count = jsonObject.getInt("Count");
	}

    public int getNo() {
        return No;
    }

    public void setNo(int no) {
        this.No = no;
    }

    public float getPriceDollars() {
        return PriceDollars;
    }

    public void setPriceDollars(float pricedollars) {
        this.PriceDollars = pricedollars;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        this.Count = count;
    }

	@Override
	public Bucks clone() {
		Bucks c = new Bucks();
		c.No = this.No;
		c.PriceDollars = this.PriceDollars;
		c.Count = this.Count;
		return c;
	}

}
