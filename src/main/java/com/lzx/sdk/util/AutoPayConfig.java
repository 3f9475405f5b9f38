/*
 * Stores the user's auto-pay choice as a boolean in PrefsManager under one key; when nothing has
 * been stored it reads as false, meaning manual payment.
 */
package com.lzx.sdk.util;

public class AutoPayConfig {

    private final static String AUTO_PAY_KEY = "lzx..utils_key_auto_pay";

    //false 不自动支付 true 自动支付
    public static void setAutoPayEnabled(boolean autoPayEnabled) {
        PrefsManager.getInstance().putBoolean(AUTO_PAY_KEY, autoPayEnabled);
    }

    public static boolean isAutoPayEnabled() {
        // 默认手动支付
        return PrefsManager.getInstance().getBoolean(AUTO_PAY_KEY, false);

    }
}
