// Stand-in for the rewarded-video ad SDK's entry (no ad network here): keeps its config and hands out the manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    public static void init(Context context, TTAdConfig config) {
        manager = new TTAdManager(config);
    }

    /** Null until init ran. */
    public static TTAdManager getAdManager() {
        return manager;
    }
}
