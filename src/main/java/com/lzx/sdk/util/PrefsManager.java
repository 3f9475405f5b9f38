/*
 * Single access point to the "reader_sp" SharedPreferences file. The first getInstance call opens
 * it through SdkRoute.getContext, so SdkRoute.init must have run before that. Typed getters and
 * putters then read and write the file. All putters share one static Editor and call apply, which
 * updates memory at once and writes to disk in the background.
 */
package com.lzx.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzx.sdk.route.SdkRoute;

public class PrefsManager {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static PrefsManager instance;


    private PrefsManager() {
        prefs = SdkRoute.getContext().getSharedPreferences("reader_sp", Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    public static PrefsManager getInstance() {
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager();
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int def) {
        // Like every getter here, returns the default when the key is absent; a key stored with
        // another type throws ClassCastException.
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int val) {
        editor.putInt(key, val);
        editor.apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long val) {
        editor.putLong(key, val);
        editor.apply();
    }


    public String getString(String key, String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    public void putString(String key, String val) {
        editor.putString(key, val);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    public void putBoolean(String key, boolean val) {
        editor.putBoolean(key, val);
        editor.apply();
    }


}
