/*
 * Holds one configuration record read from a JSONObject: an identifier, order, type, name and
 * unlock level, six float coefficients, a currency name with an amount, and an Own value. The JSON
 * constructor sets every field, the accessors expose them one at a time, and clone builds a copy
 * through the empty constructor. The fields have package access.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit {
	String StringID;
	int Order;
	String Type;
	String Name;
	int UnlockLV;
	float Attr1Coef;
	float Attr2Coef;
	float Attr3Coef;
	float Attr4Coef;
	float Attr5Coef;
	float Attr6Coef;
	String Currency;
	int NumCurrency;
	int Own;

	public Edit() {

	}

	/**
	 * Uses the strict org.json getters, so a missing key or a value of the wrong type throws
	 * JSONException and no object is returned.
	 */
	public Edit(JSONObject json) throws JSONException {
		this.StringID = json.getString("StringID");
		this.Order = json.getInt("Order");
		this.Type = json.getString("Type");
		this.Name = json.getString("Name");
		this.UnlockLV = json.getInt("UnlockLV");
		// Each coefficient is read as a double and narrowed to float, which keeps about seven
		// significant digits. For example, a JSON value of 1.23456789 is stored as about
		// 1.2345679, and a whole number such as 2 is stored as 2.0.
		this.Attr1Coef = (float) json.getDouble("Attr1Coef");
		this.Attr2Coef = (float) json.getDouble("Attr2Coef");
		this.Attr3Coef = (float) json.getDouble("Attr3Coef");
		this.Attr4Coef = (float) json.getDouble("Attr4Coef");
		this.Attr5Coef = (float) json.getDouble("Attr5Coef");
		this.Attr6Coef = (float) json.getDouble("Attr6Coef");
		this.Currency = json.getString("Currency");
		this.NumCurrency = json.getInt("NumCurrency");
		this.Own = json.getInt("Own");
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

	public int getUnlockLV() {
		return UnlockLV;
	}

	public void setUnlockLV(int unlockLV) {
		UnlockLV = unlockLV;
	}

	public float getAttr1Coef() {
		return Attr1Coef;
	}

	public void setAttr1Coef(float attr1Coef) {
		Attr1Coef = attr1Coef;
	}

	public float getAttr2Coef() {
		return Attr2Coef;
	}

	public void setAttr2Coef(float attr2Coef) {
		Attr2Coef = attr2Coef;
	}

	public float getAttr3Coef() {
		return Attr3Coef;
	}

	public void setAttr3Coef(float attr3Coef) {
		Attr3Coef = attr3Coef;
	}

	public float getAttr4Coef() {
		return Attr4Coef;
	}

	public void setAttr4Coef(float attr4Coef) {
		Attr4Coef = attr4Coef;
	}

	public float getAttr5Coef() {
		return Attr5Coef;
	}

	public void setAttr5Coef(float attr5Coef) {
		Attr5Coef = attr5Coef;
	}

	public float getAttr6Coef() {
		return Attr6Coef;
	}

	public void setAttr6Coef(float attr6Coef) {
		Attr6Coef = attr6Coef;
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

	public int getOwn() {
		return Own;
	}

	public void setOwn(int own) {
		Own = own;
	}

	/**
	 * Copies field by field instead of calling Object.clone, so no Cloneable is needed. The fields
	 * are immutable Strings or primitives, so setter calls on either object do not reach the
	 * other. Any new field must be copied here too.
	 */
	public Edit clone() {
		Edit u = new Edit();
		u.StringID = this.StringID;
		u.Order = this.Order;
		u.Type = this.Type;
		u.Name = this.Name;
		u.UnlockLV = this.UnlockLV;
		u.Attr1Coef = this.Attr1Coef;
		u.Attr2Coef = this.Attr2Coef;
		u.Attr3Coef = this.Attr3Coef;
		u.Attr4Coef = this.Attr4Coef;
		u.Attr5Coef = this.Attr5Coef;
		u.Attr6Coef = this.Attr6Coef;
		u.Currency = this.Currency;
		u.NumCurrency = this.NumCurrency;
		u.Own = this.Own;
		return u;
	}
}
