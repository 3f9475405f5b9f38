/*
 * Stores rating-prompt state in the private SharedPreferences file "IS_SHOW_RATING_DIALOG" through
 * static getters and setters for three keys: recShowVersion, useRating and firstUseTime. Every
 * accessor lazily opens the preferences into the shared static prefs, so any of them may be called
 * first. All of them need NineShowApplication.appContext to be set already. isRatingEnabled does
 * not consult the stored values.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvavel.sixninexiu.application.NineShowApplication;

/**
 * 好评/评分提示偏好设置管理
 * 记录版本标记、评分标记、首次使用时间
 */
public class RatingPrefs {

    private static final int RATING_PROMPT_INTERVAL = 2 * 60;

    private static int cachedRatingState;

    /** SharedPreferences实例 */
    private static SharedPreferences prefs;

    /**
     * 设置版本推荐显示标记
     *
     * @param recShowVersion 版本标记
     */
    public static void setRecShowVersion(int recShowVersion) {
        if (prefs == null) {
            prefs = NineShowApplication.appContext.getSharedPreferences("IS_SHOW_RATING_DIALOG", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("recShowVersion", recShowVersion);
        // commit writes to disk before returning, so a later read, even after the app restarts,
        // sees the new value.
        editor.commit();
    }

    /**
     * 获取版本推荐显示标记
     */
    public static int getRecShowVersion() {
        if (prefs == null) {
            prefs = NineShowApplication.appContext.getSharedPreferences("IS_SHOW_RATING_DIALOG", Context.MODE_PRIVATE);
        }
        // Returns 0 when the key has never been written.
        return prefs.getInt("recShowVersion", 0);
    }

    /**
     * 获取使用评分标记
     */
    public static int getUseRating() {
        if (prefs == null) {
            prefs = NineShowApplication.appContext.getSharedPreferences("IS_SHOW_RATING_DIALOG", Context.MODE_PRIVATE);
        }
        return prefs.getInt("useRating", 0);
    }

    /**
     * 设置使用评分标记
     *
     * @param useRating 评分标记
     */
    public static void setUseRating(int useRating) {
        if (prefs == null) {
            prefs = NineShowApplication.appContext.getSharedPreferences("IS_SHOW_RATING_DIALOG", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("useRating", useRating);
        editor.commit();
    }

    /**
     * 记录首次使用时间
     */
    public static void setFirstUseTime(long time) {
        if (prefs == null) {
            prefs = NineShowApplication.appContext.getSharedPreferences("IS_SHOW_RATING_DIALOG", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("firstUseTime", time);
        editor.commit();
    }

    /**
     * 获取首次使用时间
     */
    public static long getFirstUseTime() {
        if (prefs == null) {
            prefs = NineShowApplication.appContext.getSharedPreferences("IS_SHOW_RATING_DIALOG", Context.MODE_PRIVATE);
        }
        // A result of 0 means no first-use time has been recorded yet, so callers can test for it
        // before calling setFirstUseTime.
        return prefs.getLong("firstUseTime", 0);
    }

    public static void placeholder() {
        // 占位方法
    }

    /**
     * 评分功能是否启用（当前已关闭）
     */
    public static boolean isRatingEnabled() {
        // Always returns false, whatever the stored flags hold.
        return false;
    }
}
