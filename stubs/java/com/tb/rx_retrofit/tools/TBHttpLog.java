// Stand-in for the in-house rx_retrofit HTTP library (not served by any registry): its log.
package com.tb.rx_retrofit.tools;

import android.util.Log;

public class TBHttpLog {
    public static void printI(String tag, String msg) {
        Log.i(tag, msg);
    }
}
