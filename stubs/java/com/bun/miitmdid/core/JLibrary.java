// Stand-in for the MSA device identifier SDK (com.bun.miitmdid, not on Maven Central): its native loader; nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
