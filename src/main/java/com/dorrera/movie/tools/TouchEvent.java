/*
 * Touch callback base: click must be implemented, the other hooks default to doing nothing.
 */
package com.dorrera.movie.tools;

public abstract class TouchEvent {

	public void touchDown(){
	}

	public void touchUp(){
	}

	public abstract void click();

}
