/*
 * Holds one configuration record read from a JSONObject: identifiers and display text, an order
 * and unlock level, six integer attributes, the names of appearance parts such as skin, hair and
 * shoes, a currency name with an amount, and an Own value. The JSON constructor fills every field
 * at once, the getters and setters expose them one at a time, and clone copies them into a new
 * instance made with the empty constructor. The fields have package access, so classes in the same
 * package can also read and write them directly.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class DIY {
	String StringID;
	String PicName;
	int Order;
	String Type;
	String SubType;
	String Name;
	int UnlockLV;
	/**
	 * Attr1 to Attr6 are six separate int fields rather than an array, so adding a seventh needs a
	 * field, a key read, an accessor pair and a line in clone.
	 */
	int Attr1;
	int Attr2;
	int Attr3;
	int Attr4;
	int Attr5;
	int Attr6;
	String Skin;
	String FaceFace;
	String FaceEyes;
	String FaceMouth;
	String Hair;
	String Jacket;
	String Trousers;
	String Shoes;
	String Currency;
	int NumCurrency;
	int Own;

	/**
	 * Leaves every String null and every int 0; clone relies on this and then overwrites each
	 * field.
	 */
	public DIY() {

	}

	/**
	 * Uses the strict org.json getters, so a missing key, or a value that cannot be turned into
	 * the wanted type, throws JSONException and no object is returned. Keys are case-sensitive and
	 * must match exactly, for example "UnlockLV" and not "unlockLv". Extra keys are ignored.
	 */
	public DIY(JSONObject json) throws JSONException {
		this.StringID = json.getString("StringID");
		this.PicName = json.getString("PicName");
		this.Order = json.getInt("Order");
		this.Type = json.getString("Type");
		this.SubType = json.getString("SubType");
		this.Name = json.getString("Name");
		this.UnlockLV = json.getInt("UnlockLV");
		this.Attr1 = json.getInt("Attr1");
		this.Attr2 = json.getInt("Attr2");
		this.Attr3 = json.getInt("Attr3");
		this.Attr4 = json.getInt("Attr4");
		this.Attr5 = json.getInt("Attr5");
		this.Attr6 = json.getInt("Attr6");
		this.Skin = json.getString("Skin");
		this.FaceFace = json.getString("FaceFace");
		this.FaceEyes = json.getString("FaceEyes");
		this.FaceMouth = json.getString("FaceMouth");
		this.Hair = json.getString("Hair");
		this.Jacket = json.getString("Jacket");
		this.Trousers = json.getString("Trousers");
		this.Shoes = json.getString("Shoes");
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

	public String getPicName() {
		return PicName;
	}

	public void setPicName(String picName) {
		PicName = picName;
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

	public String getSubType() {
		return SubType;
	}

	public void setSubType(String subType) {
		SubType = subType;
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

	public int getAttr1() {
		return Attr1;
	}

	public void setAttr1(int attr1) {
		Attr1 = attr1;
	}

	public int getAttr2() {
		return Attr2;
	}

	public void setAttr2(int attr2) {
		Attr2 = attr2;
	}

	public int getAttr3() {
		return Attr3;
	}

	public void setAttr3(int attr3) {
		Attr3 = attr3;
	}

	public int getAttr4() {
		return Attr4;
	}

	public void setAttr4(int attr4) {
		Attr4 = attr4;
	}

	public int getAttr5() {
		return Attr5;
	}

	public void setAttr5(int attr5) {
		Attr5 = attr5;
	}

	public int getAttr6() {
		return Attr6;
	}

	public void setAttr6(int attr6) {
		Attr6 = attr6;
	}

	public String getSkin() {
		return Skin;
	}

	public void setSkin(String skin) {
		Skin = skin;
	}

	public String getFaceFace() {
		return FaceFace;
	}

	public void setFaceFace(String faceFace) {
		FaceFace = faceFace;
	}

	public String getFaceEyes() {
		return FaceEyes;
	}

	public void setFaceEyes(String faceEyes) {
		FaceEyes = faceEyes;
	}

	public String getFaceMouth() {
		return FaceMouth;
	}

	public void setFaceMouth(String faceMouth) {
		FaceMouth = faceMouth;
	}

	public String getHair() {
		return Hair;
	}

	public void setHair(String hair) {
		Hair = hair;
	}

	public String getJacket() {
		return Jacket;
	}

	public void setJacket(String jacket) {
		Jacket = jacket;
	}

	public String getTrousers() {
		return Trousers;
	}

	public void setTrousers(String trousers) {
		Trousers = trousers;
	}

	public String getShoes() {
		return Shoes;
	}

	public void setShoes(String shoes) {
		Shoes = shoes;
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
	 * Copies field by field instead of calling Object.clone, so the class needs no Cloneable and
	 * the method throws no checked exception. Every field is a primitive or an immutable String,
	 * so later setter calls on either object do not reach the other. A new field must also be
	 * copied here, or the copy keeps its default.
	 */
	public DIY clone() {
		DIY u = new DIY();
		u.StringID = this.StringID;
		u.PicName = this.PicName;
		u.Order = this.Order;
		u.Type = this.Type;
		u.SubType = this.SubType;
		u.Name = this.Name;
		u.UnlockLV = this.UnlockLV;
		u.Attr1 = this.Attr1;
		u.Attr2 = this.Attr2;
		u.Attr3 = this.Attr3;
		u.Attr4 = this.Attr4;
		u.Attr5 = this.Attr5;
		u.Attr6 = this.Attr6;
		u.Skin = this.Skin;
		u.FaceFace = this.FaceFace;
		u.FaceEyes = this.FaceEyes;
		u.FaceMouth = this.FaceMouth;
		u.Hair = this.Hair;
		u.Jacket = this.Jacket;
		u.Trousers = this.Trousers;
		u.Shoes = this.Shoes;
		u.Currency = this.Currency;
		u.NumCurrency = this.NumCurrency;
		u.Own = this.Own;
		return u;
	}
}
