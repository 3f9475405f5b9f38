/*
 * Thin wrappers over private SharedPreferences that write and read string values by file name and
 * key, plus a reset that removes a fixed set of game keys.
 */
package com.ixvavel.sixninexiu.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 游戏本地保存数据
 */
public class MySharedPrefs {

	public static void write(Context context, String fileName, String valueKey, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(valueKey, value);
		// commit() writes synchronously, so a read that follows the call sees the value.
		editor.commit();
	}

	public static String read(Context context, String fileName, String valueKey) {
		SharedPreferences sharePre = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Returns an empty string when the key is absent.
		return sharePre.getString(valueKey, "");
	}

	/**
	 * 游戏保存数据清除
	 */
	public static void removeGameValue(Context context, String fileName) {
		Log.i("MySharedPrefs", "游戏保存数据清除");
		SharedPreferences sharePre = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharePre.edit();
		// Each key is removed together with its matching "Date" key, and all removals are applied
		// in one commit.
		edit.remove("4005");
		edit.remove("4005Date");
		edit.remove("4009");
		edit.remove("4009Date");
		edit.remove("4010");
		edit.remove("4010Date");
		edit.commit();
	}

}
