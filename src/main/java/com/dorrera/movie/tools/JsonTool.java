/*
 * Reads typed values from a JSONObject and falls back to a default when the key is absent; each
 * two-argument overload delegates to its three-argument form with a fixed default.
 */
package com.dorrera.movie.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {
	public static float getFloat (JSONObject origin,String name) throws JSONException{
		return getFloat(origin,name,0);
	}
	
	/**
	 * A key that is present is read strictly: a value of the wrong type makes getDouble throw
	 * JSONException instead of returning the default. The double is narrowed to float, so digits
	 * beyond float precision are lost.
	 */
	public static float getFloat (JSONObject origin,String name,float defalut) throws JSONException{
		if (origin.has(name)){
			return (float)origin.getDouble(name);
		}
		return defalut;
	}
	
	public static int getInt(JSONObject origin, String name) throws JSONException{
		return getInt(origin,name,0);
	}
	
	public static int getInt(JSONObject origin, String name,int defalut) throws JSONException{
		if (origin.has(name)){
			return origin.getInt(name);
		}
		return defalut;
	}
	
	public static String getString (JSONObject origin,String name) throws JSONException{
		return getString(origin, name, "");
	}
	public static String getString (JSONObject origin,String name,String defalut) throws JSONException{
		if (origin.has(name)){
			return origin.getString(name);
		}
		return defalut;
	}
	
	public static boolean getBoolean (JSONObject origin,String name) throws JSONException{
		return getBoolean(origin, name, false);
	}
	
	public static boolean getBoolean (JSONObject origin,String name,boolean defalut) throws JSONException{
		if (origin.has(name)){
			return origin.getBoolean(name);
		}
		return defalut;
	}
	
	/**
	 * Unlike the other short forms, a missing key defaults to the current time in milliseconds
	 * rather than zero, so two calls on the same object can return different values.
	 */
	public static long getLong (JSONObject origin,String name) throws JSONException{
		return getLong(origin, name, System.currentTimeMillis());
	}
	
	public static long getLong (JSONObject origin,String name,long defalut) throws JSONException{
		if (origin.has(name)){
			return origin.getLong(name);
		}
		return defalut;
	}
}
