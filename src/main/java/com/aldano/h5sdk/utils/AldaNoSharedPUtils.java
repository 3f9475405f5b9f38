/*
 * Reads and writes text values in one private preferences file, aldano_h5sdk, looked up again
 * through the given Context on every call.
 */
package com.aldano.h5sdk.utils;

import android.content.Context;

/** The SDK's own preferences file. */
public class AldaNoSharedPUtils {
    private static final String NAME = "aldano_h5sdk";

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getString that follows already sees the value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
