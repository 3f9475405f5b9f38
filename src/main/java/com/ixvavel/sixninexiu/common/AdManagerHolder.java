/*
 * Initializes the ByteDance ad SDK on the first init call and skips later calls, guarded by a
 * static flag, and hands out its TTAdManager. Callers must run init before getAdManager, which
 * returns null until then.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdManagerHolder {

    private static boolean sInited;

    /**
     * Returns null instead of touching TTAdSdk when init has not run, so callers need a null
     * check.
     */
    public static TTAdManager getAdManager() {
        if (!sInited) {
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    private static void initSdk(Context context) {
        if (!sInited) {
            // If TTAdSdk.init throws, the flag stays false and the next init call tries again.
            TTAdSdk.init(context, buildConfig(context));
            sInited = true;
        }
    }


    public static void init(Context context) {
        initSdk(context);
    }

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(true)
                .appName("DemoLive_android")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .directDownloadNetworkType(4, 5, 3)
                .supportMultiProcess(false)
                .build();
    }
}
