/*
 * Sends info, debug and error messages to Android's log, all under the one tag NJH5SDK, so a
 * single filter catches them.
 */
package com.aldano.h5sdk.utils;

import android.util.Log;

/** The SDK's log, under one tag. */
public class LogUtil {
    private static final String TAG = "NJH5SDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
