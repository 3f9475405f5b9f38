// Stand-in for Umeng share's logger (SDK not reachable here): writes to the Android log.
package com.umeng.socialize.utils;

import android.util.Log;

public class SLog {
    public static void I(String msg) {
        Log.i("umeng", String.valueOf(msg));
    }
}
