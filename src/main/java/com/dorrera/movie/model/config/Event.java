/*
 * Holds one configuration record read from a JSONObject: an identifier, order, minimum player
 * level, location and event text, two choice texts, and for each of two results a text, a type and
 * two parameters, plus an integer Weight. The result parameters are kept as the Strings the JSON
 * gives; nothing here parses them. The JSON constructor sets every field, the accessors expose
 * them one at a time, and clone copies them into a new instance.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
	String StringID;
	int Order;
	int MinPlayerLvl;
	String Location;
	String EventText;
	/**
	 * The choice and result fields come in parallel pairs numbered 1 and 2. A record holds exactly
	 * two of each, so a third option would need new fields, key reads, accessors and clone lines.
	 */
	String Choice1TextScore;
	String Choice2TextScore;
	String Result1Text;
	String Result2Text;
	String Result1Type;
	String Result2Type;
	String Result1ParamA;
	String Result1ParamB;
	String Result2ParamA;
	String Result2ParamB;
	/**
	 * Read with getInt, so unlike the float Weight in LoadingTips it holds only whole numbers.
	 */
	int Weight;

	public Event() {

	}

	/**
	 * Reads sixteen keys with the strict org.json getters. If any key is missing, or Order,
	 * MinPlayerLvl or Weight holds no number, JSONException is thrown and no Event is returned.
	 */
	public Event(JSONObject json) throws JSONException {
		this.StringID = json.getString("StringID");
		this.Order = json.getInt("Order");
		this.MinPlayerLvl = json.getInt("MinPlayerLvl");
		this.Location = json.getString("Location");
		this.EventText = json.getString("EventText");
		this.Choice1TextScore = json.getString("Choice1TextScore");
		this.Choice2TextScore = json.getString("Choice2TextScore");
		this.Result1Text = json.getString("Result1Text");
		this.Result2Text = json.getString("Result2Text");
		this.Result1Type = json.getString("Result1Type");
		this.Result2Type = json.getString("Result2Type");
		this.Result1ParamA = json.getString("Result1ParamA");
		this.Result1ParamB = json.getString("Result1ParamB");
		this.Result2ParamA = json.getString("Result2ParamA");
		this.Result2ParamB = json.getString("Result2ParamB");
		this.Weight = json.getInt("Weight");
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

	public int getMinPlayerLvl() {
		return MinPlayerLvl;
	}

	public void setMinPlayerLvl(int minPlayerLvl) {
		MinPlayerLvl = minPlayerLvl;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getEventText() {
		return EventText;
	}

	public void setEventText(String eventText) {
		EventText = eventText;
	}

	public String getChoice1TextScore() {
		return Choice1TextScore;
	}

	public void setChoice1TextScore(String choice1TextScore) {
		Choice1TextScore = choice1TextScore;
	}

	public String getChoice2TextScore() {
		return Choice2TextScore;
	}

	public void setChoice2TextScore(String choice2TextScore) {
		Choice2TextScore = choice2TextScore;
	}

	public String getResult1Text() {
		return Result1Text;
	}

	public void setResult1Text(String result1Text) {
		Result1Text = result1Text;
	}

	public String getResult2Text() {
		return Result2Text;
	}

	public void setResult2Text(String result2Text) {
		Result2Text = result2Text;
	}

	public String getResult1Type() {
		return Result1Type;
	}

	public void setResult1Type(String result1Type) {
		Result1Type = result1Type;
	}

	public String getResult2Type() {
		return Result2Type;
	}

	public void setResult2Type(String result2Type) {
		Result2Type = result2Type;
	}

	public String getResult1ParamA() {
		return Result1ParamA;
	}

	public void setResult1ParamA(String result1ParamA) {
		Result1ParamA = result1ParamA;
	}

	public String getResult1ParamB() {
		return Result1ParamB;
	}

	public void setResult1ParamB(String result1ParamB) {
		Result1ParamB = result1ParamB;
	}

	public String getResult2ParamA() {
		return Result2ParamA;
	}

	public void setResult2ParamA(String result2ParamA) {
		Result2ParamA = result2ParamA;
	}

	public String getResult2ParamB() {
		return Result2ParamB;
	}

	public void setResult2ParamB(String result2ParamB) {
		Result2ParamB = result2ParamB;
	}

	public int getWeight() {
		return Weight;
	}

	public void setWeight(int weight) {
		Weight = weight;
	}

	/**
	 * Copies every field into a fresh Event made with the empty constructor. All the fields are
	 * Strings or ints, so the copy shares nothing that can change under it. A new field must be
	 * added here as well.
	 */
	public Event clone() {
		Event u = new Event();
		u.StringID = this.StringID;
		u.Order = this.Order;
		u.MinPlayerLvl = this.MinPlayerLvl;
		u.Location = this.Location;
		u.EventText = this.EventText;
		u.Choice1TextScore = this.Choice1TextScore;
		u.Choice2TextScore = this.Choice2TextScore;
		u.Result1Text = this.Result1Text;
		u.Result2Text = this.Result2Text;
		u.Result1Type = this.Result1Type;
		u.Result2Type = this.Result2Type;
		u.Result1ParamA = this.Result1ParamA;
		u.Result1ParamB = this.Result1ParamB;
		u.Result2ParamA = this.Result2ParamA;
		u.Result2ParamB = this.Result2ParamB;
		u.Weight = this.Weight;
		return u;
	}
}
