/*
 * Holds one record read from a JSONObject: an identifier, an order, a currency name with an
 * amount, and two float bounds, MinPopBoost and MaxPopBoost. The JSON constructor sets all six
 * fields, the accessors expose them one at a time, and clone copies them into a new instance.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketAD {
	String StringID;
	int Order;
	String Currency;
	int NumCurrency;
	float MinPopBoost;
	float MaxPopBoost;

	public MarketAD() {

	}

	/**
	 * The two bounds are stored as given, narrowed from double to float, and no order between them
	 * is enforced. A missing key throws JSONException.
	 */
	public MarketAD(JSONObject json) throws JSONException {
		this.StringID = json.getString("StringID");
		this.Order = json.getInt("Order");
		this.Currency = json.getString("Currency");
		this.NumCurrency = json.getInt("NumCurrency");
		this.MinPopBoost = (float) json.getDouble("MinPopBoost");
		this.MaxPopBoost = (float) json.getDouble("MaxPopBoost");
	}

	public String getStringID() {
		return StringID;
	}

	public void setStringID(String stringID) {
		StringID = stringID;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public String getCurrency() {
		return Currency;
	}

	public void setCurrency(String currency) {
		Currency = currency;
	}

	public int getNumCurrency() {
		return NumCurrency;
	}

	public void setNumCurrency(int numCurrency) {
		NumCurrency = numCurrency;
	}

	public float getMinPopBoost() {
		return MinPopBoost;
	}

	public void setMinPopBoost(float minPopBoost) {
		MinPopBoost = minPopBoost;
	}

	public float getMaxPopBoost() {
		return MaxPopBoost;
	}

	public void setMaxPopBoost(float maxPopBoost) {
		MaxPopBoost = maxPopBoost;
	}

	/**
	 * Copies all six fields into a new instance. Strings are immutable and the rest are
	 * primitives, so the copy changes independently of the original.
	 */
	public MarketAD clone() {
		MarketAD u = new MarketAD();
		u.StringID = this.StringID;
		u.Order = this.Order;
		u.Currency = this.Currency;
		u.NumCurrency = this.NumCurrency;
		u.MinPopBoost = this.MinPopBoost;
		u.MaxPopBoost = this.MaxPopBoost;
		return u;
	}
}
