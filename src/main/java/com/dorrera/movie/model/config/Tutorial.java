/*
 * Holds one tutorial row, read from JSON: a step number, a level, and a step type with a string
 * parameter, plus accessors and a copy method.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Tutorial {
	int Step;
	int Level;
	String StepType;
	String StepParam;

    public Tutorial(){};

	/**
	 * All four keys are required; org.json throws JSONException when any of them is missing.
	 */
	public Tutorial(JSONObject jsonObject) throws JSONException {
		Step = jsonObject.getInt("Step");
		Level = jsonObject.getInt("Level");
		StepType = jsonObject.getString("StepType");
		StepParam = jsonObject.getString("StepParam");
	}

	public int getStep() {
		return Step;
	}

	public void setStep(int step) {
		Step = step;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public String getStepType() {
		return StepType;
	}

	public void setStepType(String steptype) {
		StepType = steptype;
	}

	public String getStepParam() {
		return StepParam;
	}

	public void setStepParam(String stepparam) {
		StepParam = stepparam;
	}

	@Override
	public Tutorial clone() {
		Tutorial tutorial = new Tutorial();
		tutorial.Step = Step;
		tutorial.Level = Level;
		tutorial.StepType = StepType;
		tutorial.StepParam = StepParam;
		return tutorial;
	}
}
