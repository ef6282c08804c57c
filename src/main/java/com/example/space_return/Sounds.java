/*
 * Provides static audio for the whole game: a SoundPool plays six short effects, and a single
 * looping MediaPlayer plays the background music. init must run before any effect or playBGM,
 * because both depend on the pool and context it sets. The volOk flag is set on every tick by
 * MainActivity from the ringer mode. It decides whether effects play and whether the music is
 * muted or restored. curBgm records that music was started, and setVolOk restores the music volume
 * only then.
 */
package com.example.space_return;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public final class Sounds extends MainActivity {

	private static MediaPlayer mediaPlayer;
	private static SoundPool soundPool;
	private static Context context;
	private static int sidSE1;
	private static int sidSE2;
	private static int sidSE3;
	private static int sidSE4;
	private static int sidSE5;
	private static int sidSE6;
	private static int sidSE7;
	private static int sidSE8;
	private static int sidSE9;
	private static int sidSE10;
	private static int sidSE11;
	private static int sidSE12;
	private static boolean volOk = true;
	private static int curBgm;

	public static void init(Context cx) {

		context = cx;

		// Up to three effects play at once; a further play makes the pool drop a stream.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		// Loading is asynchronous, so an effect played before its load finishes may be silent.
		sidSE1 = soundPool.load(cx, R.raw.star_se, 1);
		sidSE2 = soundPool.load(cx, R.raw.item_get_se, 1);
		sidSE3 = soundPool.load(cx, R.raw.shot_se, 1);
		sidSE4 = soundPool.load(cx, R.raw.rocket_se, 1);
		sidSE5 = soundPool.load(cx, R.raw.rocket_start_se, 1);
		sidSE6 = soundPool.load(cx, R.raw.jump_se, 1);
	}

	public static void starSE() {
		if(volOk) {
			// Plays at full left and right volume with priority 0, no loop and normal rate; the
			// other effect methods use the same settings.
			soundPool.play(sidSE1, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	public static void getSE() {
		if(volOk) {
			soundPool.play(sidSE2, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	public static void shotSE() {
		if(volOk) {
			soundPool.play(sidSE3, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	public static void rocketSE() {
		if(volOk) {
			soundPool.play(sidSE4, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	public static void rocketStartSE() {
		if(volOk) {
			soundPool.play(sidSE5, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	public static void jumpSE() {
		if(volOk) {
			soundPool.play(sidSE6, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	public static void playBGM() {
		// Each call releases any current player and restarts the music from the beginning.
		initBGM(R.raw.space_bgm);
		curBgm = 1;
	}

	public static void pauseBGM() {
		if(mediaPlayer!=null) {
			mediaPlayer.pause();
		}
	}

	public static void stopBGM() {
		if(mediaPlayer!=null) {
			// A stopped MediaPlayer cannot resume with start alone, unlike the paused state that
			// pauseBGM leaves.
			mediaPlayer.stop();
		}
	}

	public static void endBGM() {
		if(mediaPlayer!=null) {
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}

	/**
	 * Synchronized so that two callers cannot both create a player. The old player is released
	 * first, so only one exists at a time.
	 */
	private static synchronized void initBGM(int BGMid) {
		if(mediaPlayer!=null) {
			mediaPlayer.release();
			mediaPlayer=null;
		}
		mediaPlayer = MediaPlayer.create(context, BGMid);
		mediaPlayer.setLooping(true);
		// 0.5 is the level that setVolOk restores after a mute.
		mediaPlayer.setVolume(0.5f, 0.5f);
		mediaPlayer.start();
	}

	public static void setVolNothing() {
		// The music is muted by volume rather than paused, so playback keeps running and becomes
		// audible again when volume returns.
		volOk = false;
		if(mediaPlayer!=null) {
			mediaPlayer.setVolume(0f, 0f);
		}
	}

	public static void setVolOk() {
		volOk = true;
		if(mediaPlayer!=null && curBgm==1) {
			mediaPlayer.setVolume(0.5f, 0.5f);
		}
	}	
}
