/*
 * Singleton that keeps string properties in the private "properties_config" SharedPreferences,
 * fetched again from the application context on every call. getProperty returns null for a key
 * that was never set.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvavel.sixninexiu.application.NineShowApplication;

/**
 * 应用级的键值配置 (如注册计数 "RC"), 存于 SharedPreferences。
 */
public class PropertiesConfig {

    private static final PropertiesConfig instance = new PropertiesConfig();

    public static PropertiesConfig getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // NineShowApplication.appContext must be set before any property is read or written.
        return NineShowApplication.appContext.getSharedPreferences("properties_config", Context.MODE_PRIVATE);
    }

    public String getProperty(String key) {
        return prefs().getString(key, null);
    }

    public void setProperty(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so an immediate
        // getProperty sees the new value.
        prefs().edit().putString(key, value).apply();
    }
}
