/*
 * Holds one named pose plus six integer script values. An instance is filled from a JSON object
 * whose keys match the field names, or field by field through the setters, and clone gives an
 * independent copy.
 */
package com.dorrera.movie.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ActorPose {

	String PoseName;

	int Script_1;

	int Script_2;

	int Script_3;

	int Script_4;

	int Script_5;

	int Script_6;

	public ActorPose() {
	}

	/**
	 * Every key is required: getString and getInt throw JSONException when a key is missing or
	 * cannot be converted, so the object is never half-built from partial JSON.
	 */
	public ActorPose(JSONObject json) throws JSONException {
		PoseName = json.getString("PoseName");
		Script_1 = json.getInt("Script_1");
		Script_2 = json.getInt("Script_2");
		Script_3 = json.getInt("Script_3");
		Script_4 = json.getInt("Script_4");
		Script_5 = json.getInt("Script_5");
		Script_6 = json.getInt("Script_6");
	}

    public String getPoseName() {
        return PoseName;
    }

    public void setPoseName(String posename) {
        this.PoseName = posename;
    }

    public int getScript_1() {
        return Script_1;
    }

    public void setScript_1(int script_1) {
        this.Script_1 = script_1;
    }

    public int getScript_2() {
        return Script_2;
    }

    public void setScript_2(int script_2) {
        this.Script_2 = script_2;
    }

    public int getScript_3() {
        return Script_3;
    }

    public void setScript_3(int script_3) {
        this.Script_3 = script_3;
    }

    public int getScript_4() {
        return Script_4;
    }

    public void setScript_4(int script_4) {
        this.Script_4 = script_4;
    }

    public int getScript_5() {
        return Script_5;
    }

    public void setScript_5(int script_5) {
        this.Script_5 = script_5;
    }

    public int getScript_6() {
        return Script_6;
    }

    public void setScript_6(int script_6) {
        this.Script_6 = script_6;
    }

	@Override
	public ActorPose clone() {
		// The copy is built by assigning each field to a fresh instance instead of calling
		// super.clone, so the class need not implement Cloneable; the name string is shared, which
		// is harmless because strings are immutable.
		ActorPose c = new ActorPose();

		c.PoseName = PoseName;
		c.Script_1 = Script_1;
		c.Script_2 = Script_2;
		c.Script_3 = Script_3;
		c.Script_4 = Script_4;
		c.Script_5 = Script_5;
		c.Script_6 = Script_6;

		return c;
	}

}
