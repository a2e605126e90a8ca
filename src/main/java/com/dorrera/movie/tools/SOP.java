/*
 * Logging switched by the static islog flag. println writes to standard output, while log and
 * error go through libGDX's Gdx.app and are dropped while no application exists.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.Gdx;

public class SOP {
	public static boolean islog = true;
	
	public static void println(Object msg){
		if(islog)
			System.out.println(msg);
	}
	
	/**
	 * msg.toString() is called, so a null message throws NullPointerException.
	 */
	public static void log(Object msg){
		if(islog && Gdx.app!=null)
			Gdx.app.log("movie log:", msg.toString());
	}
	
	public static void log(Object from,Object msg){
		if(islog&& Gdx.app!=null)
			Gdx.app.log(from.toString(), msg.toString());
	}
	
	public static void error(Object msg){
		if(islog&& Gdx.app!=null)
			Gdx.app.error("movie error:", msg.toString());
	}
	
	public static void error(Object from,Object msg){
		if(islog&& Gdx.app!=null)
			Gdx.app.error(from.toString(), msg.toString());
	}
}
