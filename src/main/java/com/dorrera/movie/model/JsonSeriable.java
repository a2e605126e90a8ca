/*
 * Contract for model objects that turn themselves into an org.json JSONObject, which may throw
 * JSONException.
 */
package com.dorrera.movie.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSeriable {

    public JSONObject toJsonObject() throws JSONException;

}
