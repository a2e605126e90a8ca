/*
 * Keeps a static table of named Music tracks, filled from an AssetManager by the path
 * "music/<name>.ogg" or added directly, and remembers the one track last started. playMusic looks
 * a track up by name, stops the remembered track, and starts the new one. playMusic and stopMusic
 * both check GdxGame flags before touching playback.
 */
package com.dorrera.movie.sound;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.dorrera.movie.GdxGame;

import java.util.HashMap;

/**
 * 音樂管理器，以名稱管理已載入的音樂，並維持住最後一個被播放的背景音樂引用。
 * 
 */
public class MusicManager {
	private static boolean kMusicEnabled = false;
	/**
	 * 所有載入的音樂
	 */
	private static HashMap<String, Music> musicMap = new HashMap<String, Music>();

	/**
	 * 最後一個音樂
	 */
	private static Music kLastPlayedMusic;

	/** 設置是否開啟音樂 */
	public static void setMusicEnabled(boolean value) {
		kMusicEnabled = value;
	}

	/** 查詢是否開啟音樂 */
	public static boolean isMusicEnabled() {
		return kMusicEnabled;
	}

	/** 僅單純的清除音樂 */
	public static void clear() {
		// Only drops the references; none of the Music objects are disposed here.
		musicMap.clear();
	}

	/** 釋放音樂內資源 */
	public static void dispose() {
		// Every non-null track is disposed before the table is emptied, and the remembered track
		// is forgotten, so nothing can be played until tracks are added again.
		for (Music music : musicMap.values()) {
			if (music != null) {
				music.dispose();
			}
		}
		musicMap.clear();
		kLastPlayedMusic = null;
	}

	/** 批次將已載入的多首音樂加入音樂管理器內 */
	public static void addMusics(AssetManager sldloader, String[] musicFiles) {
		for (String musicname : musicFiles) {
			// Names whose asset is not loaded yet are skipped silently; a name already in the
			// table is replaced.
			if (sldloader.isLoaded("music/" + musicname + ".ogg", Music.class)) {
				musicMap.put(musicname, sldloader.get("music/" + musicname + ".ogg", Music.class));
			}
		}
	}

	/** 單筆添加音樂到音樂管理器內 */
	public static void addMusics(String name, Music music) {
		if (music != null) {
			musicMap.put(name, music);
		}
	}

	public static void removeMusics(String[] musicFile) {
		int count = musicFile.length;
		for (int i = 0; i < count; i++) {
			// Names not in the table are ignored; removed tracks are disposed, so they must not be
			// played afterwards.
			Music music = musicMap.remove(musicFile[i]);
			if (music != null) {
				music.dispose();
			}
		}
	}

	/**
	 * 播放音樂
	 */
	public static void playMusic(String id, boolean looping) {
		if (GdxGame.getInstance().getAssets().isMusicOn() && !GdxGame.getInstance().is9100) {
			Music music = musicMap.get(id);
			// A restart happens only for a different track or for the same track once it has
			// stopped, so asking again for the track already playing leaves it running without a
			// restart.
			if (music != null && (kLastPlayedMusic != music || !music.isPlaying())) {
				stopMusic();

				kLastPlayedMusic = music;
				kLastPlayedMusic.setLooping(looping);
				kLastPlayedMusic.play();
			}
		}
	}

	/**
	 * 停止音樂撥放
	 */
	public static void stopMusic() {
		// The reference is cleared only when the track was still playing; a paused or finished
		// track stays remembered.
		if (!GdxGame.getInstance().is9100 && kLastPlayedMusic != null && kLastPlayedMusic.isPlaying()) {
			kLastPlayedMusic.stop();
			kLastPlayedMusic = null;
		}
	}
}
