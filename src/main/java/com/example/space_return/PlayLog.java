/*
 * Holds the last and best scores for nine slots in static arrays, and persists only the best
 * scores to a private SharedPreferences file under one key per slot. init must run before anything
 * else, because save and load both use the context it stores.
 */
package com.example.space_return;

import android.content.Context;
import android.content.SharedPreferences;

public final class PlayLog {
	
	private static final String FILENAME_PLAYLOG_SCORE = "GameScore";
	
	private static final int SCORE_IDX = 9;
	private static Context context;
	private static int[] lastScore = new int[SCORE_IDX];
	private static int[] highScore = new int[SCORE_IDX];
	
	public static void init(Context c) {
		PlayLog.context = c;
		for (int i=0 ; i<=8 ; i++) {
			load(i);
		}
	}
	
	/**
	 * With updFlg true the best score only rises: with a best of 120, a score of 100 changes
	 * nothing and saves nothing, while 150 is stored and saved. With false, the score overwrites
	 * the best even when lower. idx must be 0 to 8, or the array access throws.
	 */
	public static void logScore(int idx, int score, boolean updFlg) {
		PlayLog.lastScore[idx] = score;
		if (updFlg) {
			if (PlayLog.highScore[idx] < PlayLog.lastScore[idx]) {
				PlayLog.highScore[idx] = score;
				PlayLog.save(idx);
			}
		} else {
			PlayLog.highScore[idx] = score;
			PlayLog.save(idx);
		}
	}
	
	public static int bestScore(int idx) {
		return PlayLog.highScore[idx];
	}

	public static void save(int idx) {
		SharedPreferences pref = context.getSharedPreferences(FILENAME_PLAYLOG_SCORE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(FILENAME_PLAYLOG_SCORE + idx, highScore[idx]);
		// commit writes synchronously, so the caller waits until the value is stored.
		edit.commit();
	}

	public static void load(int idx) {
		SharedPreferences pref = context.getSharedPreferences(FILENAME_PLAYLOG_SCORE, Context.MODE_PRIVATE);
		// A slot that was never saved reads as 0.
		highScore[idx] =  pref.getInt(FILENAME_PLAYLOG_SCORE + idx, 0);
	}
}
