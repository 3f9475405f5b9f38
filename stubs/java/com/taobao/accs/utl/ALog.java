// Stand-in for the accs logger that ships with Umeng push (SDK, not reachable here): writes to the Android log.
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
