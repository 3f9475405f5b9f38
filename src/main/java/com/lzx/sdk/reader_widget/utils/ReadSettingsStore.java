/*
 * Lazily built singleton over one private SharedPreferences file, opened with the context from
 * SdkRoute. Each getter reads its key with a fixed default. Each setter writes with apply, which
 * saves in the background.
 */
package com.lzx.sdk.reader_widget.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzx.sdk.route.SdkRoute;

/** The reading settings (brightness, text size, page mode, line spacing), kept in preferences. */
public class ReadSettingsStore {
    private static final String NAME = "lzx_read_settings";
    /**
     * volatile, together with the double check in getInstance, so the store is built only once and
     * other threads see it fully constructed.
     */
    private static volatile ReadSettingsStore instance;
    private final SharedPreferences prefs;

    private ReadSettingsStore() {
        prefs = SdkRoute.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static ReadSettingsStore getInstance() {
        if (instance == null) {
            synchronized (ReadSettingsStore.class) {
                if (instance == null) {
                    instance = new ReadSettingsStore();
                }
            }
        }
        return instance;
    }

    public boolean isAutoBrightness() {
        return prefs.getBoolean("auto_brightness", false);
    }

    public void setAutoBrightness(boolean auto) {
        prefs.edit().putBoolean("auto_brightness", auto).apply();
    }

    public int getBrightness() {
        // Returns 40 when no brightness is stored.
        return prefs.getInt("brightness", 40);
    }

    public void setBrightness(int brightness) {
        prefs.edit().putInt("brightness", brightness).apply();
    }

    public int getTextSize() {
        // The default is 16dp turned into pixels for this screen; at density 2.0 that is 16 × 2 +
        // 0.5, truncated to 32.
        return prefs.getInt("text_size", DensityUtil.toPx(16));
    }

    public void setTextSize(int size) {
        prefs.edit().putInt("text_size", size).apply();
    }

    public boolean isDefaultTextSize() {
        // No setter in this class writes this key, so it reads true unless the key has been
        // stored.
        return prefs.getBoolean("default_text_size", true);
    }

    /** 0 simulation, 1 cover, 2 slide, 3 none, 4 scroll. */
    public int getPageMode() {
        // With nothing stored, this returns mode 1.
        return prefs.getInt("page_mode", 1);
    }

    public void setPageMode(int mode) {
        prefs.edit().putInt("page_mode", mode).apply();
    }

    public int getLineSpacing() {
        // Defaults to 0, and no setter in this class writes this key.
        return prefs.getInt("line_spacing", 0);
    }
}
