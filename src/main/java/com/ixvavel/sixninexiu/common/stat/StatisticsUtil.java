/*
 * Collects usage statistics as short text lines: each public method formats its event and hands it
 * to record, which appends it to a static in-memory list and writes it to the log under the tag
 * "Statistics". The list lives as long as the process. Several methods are aliases: onEvent and
 * recordContextEvent go to trackEvent, onResume and onPause go to the activity calls, and the
 * fragment calls use the activity's simple class name as the page name.
 */
package com.ixvavel.sixninexiu.common.stat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixvavel.sixninexiu.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Usage statistics: click events by id, page and activity timing, ad clicks and push opens. The
 * events are logged and kept in order for the current process.
 */
public class StatisticsUtil {

    private static final String TAG = "Statistics";
    private static final StatisticsUtil instance = new StatisticsUtil();
    /**
     * synchronizedList lets events be added from several threads at once; the list grows by one
     * entry for each recorded event.
     */
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static StatisticsUtil getInstance() {
        return instance;
    }

    /**
     * The entry is added to the list first and then logged, so the list and the log hold the same
     * text in the same order.
     */
    private static void record(String event) {
        events.add(event);
        Logger.logInfo(TAG, event);
    }

    public static void trackEvent(String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(String eventId) {
        trackEvent(eventId);
    }

    public static void recordContextEvent(Context context, String eventId) {
        trackEvent(eventId);
    }

    /** type 1 = splash ad, 2 = banner ad; click 1 = clicked, 0 = shown. */
    public static void submitAdClickEvent(int type, String adId, int click) {
        // For example, submitAdClickEvent(1, "a7", 1) records "ad 1 a7 1".
        record("ad " + type + " " + adId + " " + click);
    }

    public static void submitClickEvent(int type, String eventId, int count) {
        // For example, submitClickEvent(2, "share", 3) records "click 2 share 3".
        record("click " + type + " " + eventId + " " + count);
    }

    public static void onPageStart(String page) {
        record("page start " + page);
    }

    public static void onPageEnd(String page) {
        record("page end " + page);
    }

    public static void onFragmentStart(Activity activity) {
        // For an activity of class MainActivity this records "page start MainActivity".
        onPageStart(activity.getClass().getSimpleName());
    }

    public static void onFragmentEnd(Activity activity) {
        onPageEnd(activity.getClass().getSimpleName());
    }

    public static void onActivityResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onActivityPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        onActivityResume(context);
    }

    public static void onPause(Context context) {
        onActivityPause(context);
    }

    public void reportPush(int type, String sn) {
        // For example, reportPush(2, "sn9") records "push 2 sn9".
        record("push " + type + " " + sn);
    }

    public void reportPushOpen(Context context, Bundle extras, int eventId) {
        record("push open " + eventId);
    }
}
