/*
 * Formatting front end for SDK logging. The varargs helpers build the message with String.format
 * and pass it to logErrorMessage or logInfoMessage, with logHttp prefixing "filter_http". logError
 * alone writes straight to android.util.Log at error level.
 */
package com.lzx.sdk.util;

import android.util.Log;

public class LogUtils {

    static public void logWarnMessage(String text, String msg) {

    }

    static public void logErrorMessage(String text, String msg) {

    }

    static public void logInfoMessage(String text, String msg) {

    }

    static public void logSimple(String msg) {
        logErrorMessage("filter_simple", msg);
    }

    static public void logInfo(String text, String format, Object... args) {
        logInfoMessage(text, String.format(format, args));
    }

    static public void logWarn(String text, String format, Object... args) {
        // Warn-level calls are routed to logErrorMessage, not to logWarnMessage.
        logErrorMessage(text, String.format(format, args));
    }

    static public void logHttp(String text, String format, Object... args) {
        logErrorMessage(text, "filter_http" + String.format(format, args));
    }


    static public void logSimpleFormatted(String format, Object... args) {
        logWarn("filter_simple", format, args);
    }

    static public void logError(String text, String format, Object... args) {
        Log.e(text, String.format(format, args));
    }
}
