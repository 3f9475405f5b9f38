/*
 * Stores one flag for the gift effect in a private SharedPreferences file, defaulting to enabled
 * when the key was never written. Each call fetches the preferences from the held Context, and the
 * setter writes synchronously with commit().
 */
package com.ixvavel.sixninexiu.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ZodiacEffectSettings {
	private final String giftKey = "GIFT";
	private final String prefsName = "ZODIACEFFECTMANAGER";
	private Context context = null;
	
	public ZodiacEffectSettings(Context context) {
		this.context = context;
	}

	public boolean isGiftEffectEnabled(){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(giftKey, true);
	}
	
	public void setGiftEffectEnabled(boolean enabled){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(giftKey, enabled);
		editor.commit();
	}
	
}
