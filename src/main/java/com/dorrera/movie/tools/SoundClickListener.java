/*
 * Plays a sound through SoundManager on every touch down, before normal click tracking; the sound
 * is fx_button unless a name is given.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorrera.movie.sound.SoundManager;

public class SoundClickListener extends ClickListener {
	private static final String DEFAULT_SOUND = "fx_button";
	private boolean isPlaySound = true;
	private String customSound = DEFAULT_SOUND;
	
	public SoundClickListener() {
		super();
	}

	public SoundClickListener(String sound){
		customSound = sound;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		processSound();
		return super.touchDown(event, x, y, pointer, button);
	}

	/**
	 * Overriding this changes what plays on touch down.
	 */
	protected void processSound(){
		SoundManager.playing(customSound);
	}
}
