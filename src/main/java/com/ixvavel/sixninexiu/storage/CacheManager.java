/*
 * Reads and writes two on/off switches, gift effect and prize effect, in one SharedPreferences
 * file. Each call looks the file up again through the stored Context, so this object holds no copy
 * of the values.
 */
package com.ixvavel.sixninexiu.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheManager {
    // 上下文对象
    private Context context = null;
    // 开启礼物效果在 Prefs 中的键名
    private final String giftKey = "GIFT";
    // 开启抽奖效果在 Prefs 中的键名
    private final String prizeKey = "PRIZE";

    private final String speedUpKey = "speedUp";

    private final String videoLineKey = "videoLine";

    // 配置名称
    private final String prefsName = "EFFECTSETTINGMANAGER";

    /**
     * 构造方法
     */
    public CacheManager(Context context) {
        this.context = context;
    }

    /**
     * 获取礼物动画效果
     */
    public boolean isGiftEffectEnabled() {
        // Mode 0 is Context.MODE_PRIVATE. A key that was never written reads as true, so both
        // effects start out enabled.
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        if (prefs.getBoolean(giftKey, true)) {
            return true;
        }
        return false;
    }

    /**
     * 获取抽奖动画效果
     */
    public boolean isPrizeEffectEnabled() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        if (prefs.getBoolean(prizeKey, true)) {
            return true;
        }
        return false;
    }


    /**
     * 设置礼物动画效果开关
     */
    public void setGiftEffectEnabled(boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(giftKey, flag);
        // commit writes synchronously and its boolean result is ignored. The next read through
        // getSharedPreferences already sees the new value.
        editor.commit();
    }

    /**
     * 设置抽奖动画效果开关
     */
    public void setPrizeEffectEnabled(boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(prizeKey, flag);
        editor.commit();
    }

}
