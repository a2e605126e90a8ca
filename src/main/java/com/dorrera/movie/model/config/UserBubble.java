/*
 * Holds one bubble row read from JSON, made of an id, bubble text, an integer score and score
 * text, with accessors and a copy method.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBubble {
	String StringID;
	String BubbleText;
	int Score;
	String ScoreText;

    public UserBubble(){};

    /**
     * Each key is required; getInt and getString throw JSONException if a key is missing, so a
     * partial row never produces an object.
     */
    public UserBubble(JSONObject jsonObject) throws JSONException{
		StringID = jsonObject.getString("StringID");
		BubbleText = jsonObject.getString("BubbleText");
		Score = jsonObject.getInt("Score");
		ScoreText = jsonObject.getString("ScoreText");
	}

	public String getStringID() {
		return StringID;
	}

	public void setStringID(String stringid) {
		StringID = stringid;
	}

	public String getBubbleText() {
		return BubbleText;
	}

	public void setBubbleText(String bubbletext) {
		BubbleText = bubbletext;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public String getScoreText() {
		return ScoreText;
	}

	public void setScoreText(String scoretext) {
		ScoreText = scoretext;
	}

	@Override
	public UserBubble clone() {
		UserBubble userBubble = new UserBubble();
		userBubble.StringID = StringID;
		userBubble.BubbleText = BubbleText;
		userBubble.Score = Score;
		userBubble.ScoreText = ScoreText;
		return userBubble;
	}
}
