/*
 * Plays named sound effects in two ways: one-shot sounds are queued by playing or pendingPlaySound
 * and played together by flush, and looping sounds are started and stopped one by one and tracked
 * in kLoopingSounds. The queue drops duplicates and is capped at MAX_PLAYABLE_SOUNDS, so a sound
 * requested many times between two flushes plays once. kSoundEffectEnabled gates queueing,
 * flushing and both loop calls, and switching it off stops every tracked loop.
 */
package com.dorrera.movie.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.tools.SOP;

import java.util.HashMap;

/** 音效管理器 */
public class SoundManager {
	private static boolean kSoundEffectEnabled = false;
	/** 同時最大可播放音效 */
	public static int MAX_PLAYABLE_SOUNDS = 4;
	private static int kPendingSoundCount = 0;
	/**
	 * Queue buffer; its length always matches MAX_PLAYABLE_SOUNDS, and only the first
	 * kPendingSoundCount slots are live.
	 */
	private static Sound[] kPendingSounds = new Sound[MAX_PLAYABLE_SOUNDS];
	private static Array<Sound> kLoopingSounds = new Array<Sound>(4);
	private static HashMap<String, Sound> soundMap = new HashMap<String, Sound>();

	/** 設置是否啟用音效 */
	public static void setSoundEffectEnabled(boolean value) {
		kSoundEffectEnabled = value;
		if (!kSoundEffectEnabled) {
			while (kLoopingSounds.size > 0) {
				kLoopingSounds.pop().stop();
			}
		}
	}

	/** 設置音效最大同時撥放個數 */
	public static void setMaxPlaySounds(int count) {
		SoundManager.MAX_PLAYABLE_SOUNDS = count;
		// The buffer is reallocated to the new limit, so anything already queued is discarded.
		kPendingSounds = new Sound[MAX_PLAYABLE_SOUNDS];
	}

	/**
	 * Adds the sounds that are already loaded.
	 */
	public static void addLoadedSounds(AssetManager sldloader, String[] soundFiles) {
		for (String soundname : soundFiles) {
			// Uses the same "music/<name>.ogg" path scheme as MusicManager, but loads the asset as
			// a Sound.
			if (sldloader.isLoaded("music/" + soundname + ".ogg", Sound.class)) {
				soundMap.put(soundname, sldloader.get("music/" + soundname + ".ogg", Sound.class));
			}
		}
	}

	/** 移除音效 */
	public static void removeUnLoadedSounds(String[] soundFiles) {
		for (int i = 0; i < soundFiles.length; i++) {
			// Only removes the map entries; the sounds are not disposed.
			soundMap.remove(soundFiles[i]);
		}
	}

	/** 將要播放的聲音加入待播放清單，重複的不加入，最大也不會超過 MAX_PLAYABLE_SOUNDS 個以上 */
	public static void pendingPlaySound(String soundfile) {
		// Once the queue is full, further requests are dropped until flush resets the count.
		if (kSoundEffectEnabled && kPendingSoundCount < MAX_PLAYABLE_SOUNDS) {
			int i = 0;
			Sound sound = soundMap.get(soundfile);
			// A linear scan that compares by reference: with A queued, asking for A again stops at
			// i=0, so the count stays 1. An unknown name gives null, which is queued once and
			// skipped by flush.
			while (i < kPendingSoundCount && kPendingSounds[i] != sound) {
				i++;
			}
			if (i == kPendingSoundCount) {
				kPendingSounds[kPendingSoundCount++] = sound;
			}
		}
	}

	public static void playing(String soundfile) {
		if (soundMap != null && !GdxGame.getInstance().is9100) {
			pendingPlaySound(soundfile);
		}
	}

	/**
	 * 播放所有待播放的音效並清空待播放清單
	 */
	public static void flush() {
		if (kSoundEffectEnabled && !GdxGame.getInstance().is9100) {
			for (int i = 0; i < kPendingSoundCount; i++) {
				Sound s = kPendingSounds[i];
				if (s != null) s.play();
			}
			// The count is reset only inside this branch, so while effects are off or is9100 is
			// set, the queue is kept as it is.
			kPendingSoundCount = 0;
		}
	}

	/** 以 LOOP 撥放音效 */
	public static void playLoopSound(String soundFile) {
		if (kSoundEffectEnabled) {
			Sound sound = soundMap.get(soundFile);
			if (sound == null) {
				Gdx.app.log("No loop sound", soundFile);
			} else {
				// Identity check, so the same Sound is never started as a second looping instance.
				if (!kLoopingSounds.contains(sound, true)) {
					sound.loop();
					kLoopingSounds.add(sound);
				}
				SOP.log("Play sound loop :" + soundFile);
			}
		}
	}

	/** 以 LOOP 停止撥放音效 */
	public static void stopLoopSound(String soundFile) {
		if (kSoundEffectEnabled) {
			Sound sound = soundMap.get(soundFile);
			if (sound == null) {
				Gdx.app.log("No loop sound", soundFile);
			} else {
				if (kLoopingSounds.contains(sound, true)) {
					// Only sounds started through playLoopSound are stopped here; other names are
					// left alone.
					sound.stop();
					kLoopingSounds.removeValue(sound, false);
				}
			}
		}
	}

	/** 停止所有 LOOP SOUND */
	public static void stopLoopALL() {
		// Unlike the single-sound calls, this works even when effects are disabled.
		for (Sound sound : kLoopingSounds) {
			sound.stop();
		}
		kLoopingSounds.clear();
	}

	/** 僅單純的清除音效 */
	public static void clear() {
		soundMap.clear();
	}

	/** 釋放音效內資源 */
	public static void dispose() {
		for (Sound sound : soundMap.values()) {
			if (sound != null) {
				sound.dispose();
			}
		}
		soundMap.clear();
	}

}
