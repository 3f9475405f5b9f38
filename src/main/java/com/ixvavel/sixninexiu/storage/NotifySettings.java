/*
 * Reads and writes notification, hint and music-list preferences in one private SharedPreferences
 * file. Every method fetches the preferences from the stored Context on each call, and every
 * setter writes synchronously with commit(). Boolean flags default to true when absent. The guide,
 * liveAnchor, hintAnchor and blacklistToken flags can only be set to false here, while sound,
 * shock and liveMsg take any value. The music list is stored as a Gson JSON string.
 */
package com.ixvavel.sixninexiu.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.sixninexiu.common.util.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class NotifySettings {

	/**
	 * STATE_OFF (0) is the value getTimeQuantum returns when nothing has been stored.
	 */
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	public static final int STATE_MAX = 2;

	private final String prefsName = "NOTIFYSETTINGMANAGER";
	private final String timeQuantumKey = "TIMEQUANTUM";
	private final String soundKey = "SOUND";
	private final String shockKey = "SHOCK";
	private final String liveMsgKey = "LIVEMSG";
	private final String nearbyKey = "NEARBY";
	private final String guideKey = "GUIDE";
	private final String liveAnchorKey = "LIVEANCHOR";
	private final String hintAnchorKey = "HINTANCHOR";
	private final String musicKey = "MUSIC";
	private final String blacklistTokenKey = "BLACKLISTTOKEN";
	/**
	 * Used by every method; only getMusicList checks it for null.
	 */
	private Context context = null;

	public NotifySettings(Context context) {
		this.context = context;
	}

	public void setTimeQuantum(int timeQuantum) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(timeQuantumKey, timeQuantum);
		// commit() blocks until the write finishes and returns whether it succeeded; that result
		// is ignored here.
		editor.commit();
	}

	public void setShock(boolean shock) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(shockKey, shock);
		editor.commit();
	}

	public void setSound(boolean sound) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(soundKey, sound);
		editor.commit();
	}

	/**
	 * Returns null when the context is null, and also when no list was saved, because Gson returns
	 * null for a null JSON string. Gson builds an ArrayList for a List type, so the result fits
	 * the return type.
	 */
	public ArrayList<SongInfo> getMusicList(){
		if(null==context){
			return null;
		}else{
			SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			String jsonString = sp.getString(musicKey, null);
			Gson gson = new Gson();
			return gson.fromJson(jsonString, new TypeToken<List<SongInfo>>() {}.getType());
		}
	}
	
	public int getTimeQuantum() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns STATE_OFF (0) until setTimeQuantum has been called.
		return sp.getInt(timeQuantumKey, STATE_OFF);
	}

	public Boolean getHintAnchor() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(hintAnchorKey, true);
	}

	public boolean isLiveMsg() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(liveMsgKey, true);
	}

	public boolean isShock() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(shockKey, true);
	}

	public boolean isSound() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(soundKey, true);
	}

	/**
	 * Only writes false; nothing in this class sets the flag back to true, so getBlacklistToken
	 * stays false afterwards.
	 */
	public void disableBlacklistToken() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(blacklistTokenKey, false);
		editor.commit();
	}

	public void disableGuide() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(guideKey, false);
		editor.commit();
		
	}

	public void disableLiveAnchor() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(liveAnchorKey, false);
		editor.commit();
	}

	public void disableHintAnchor() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(hintAnchorKey, false);
		editor.commit();
	}

	public void setLiveMsg(boolean liveMsg) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(liveMsgKey, liveMsg);
		editor.commit();
	}

	public Boolean getGuide() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(guideKey, true);
	}

	public Boolean getLiveAnchor() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(liveAnchorKey, true);
	}

	/**
	 * Passing null stores the JSON text "null", which getMusicList reads back as null.
	 */
	public void setMusicList(ArrayList<SongInfo> musicList){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		Gson gson = new Gson();
		String jsonString = gson.toJson(musicList);
		editor.putString(musicKey, jsonString);
		editor.commit();
	}
	
	public Boolean getBlacklistToken() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(blacklistTokenKey, true);
	}

}
