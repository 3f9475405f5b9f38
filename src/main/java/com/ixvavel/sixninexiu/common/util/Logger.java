/*
 * Wraps android.util.Log with a shared severity filter and an optional thread-name prefix. Each
 * method compares the static logLevel with its own severity, swaps a null or empty message for a
 * fixed placeholder text, and prepends "[threadName]" when showThreadName is set. It then writes
 * to Log under the caller's tag or the default TAG. All state is static and shared by every
 * caller.
 */
package com.ixvavel.sixninexiu.common.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
	/**
	 * Starts at LEVEL_NONE (8), which is above every severity, so only logErrorBf prints until
	 * setLogLevel lowers this.
	 */
	public static int logLevel = Logger.LEVEL_NONE;
	public static final String TAG = "LiveApp";
	/**
	 * A call prints only when logLevel <= its severity; e.g. logLevel 1 lets info and error
	 * through and drops debug.
	 */
	public static final int LEVEL_DEBUG = 0;
	public static final int LEVEL_INFO = 1;
	public static final int LEVEL_ERROR = 2;
	public static final int LEVEL_NONE = 8;
	public static boolean fileLogEnabled;
	public static boolean debugEnabled;
	public static boolean showThreadName = false;

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void logError(String tag, String msg) {
		if (logLevel > LEVEL_ERROR)
			return;
		msg = orEmptyPlaceholder(msg);
		String m = msg;
		if (showThreadName) {
			m = "[" + currentThreadName() + "]" + m;
		}
		Log.e(tag, m);
	}

	public static void logInfo(String tag, String msg) {
		if (logLevel > LEVEL_INFO)
			return;
		msg = orEmptyPlaceholder(msg);
		String m = msg;
		if (showThreadName) {
			m = "[" + currentThreadName() + "]" + m;
		}
		Log.i(tag, m);
	}

	public static void logError(String msg) {
		if (logLevel > LEVEL_ERROR)
			return;
		msg = orEmptyPlaceholder(msg);
		String m = msg;
		if (showThreadName) {
			m = "[" + currentThreadName() + "]" + m;
		}
		Log.e(TAG, m);
	}

	public static void logInfo(String msg) {
		if (logLevel > LEVEL_INFO)
			return;
		msg = orEmptyPlaceholder(msg);
		String m = msg;
		if (showThreadName) {
			m = "[" + currentThreadName() + "]" + m;
		}
		Log.i(TAG, m);
	}

	public static void setFlags(boolean fileLogEnabled, boolean debugEnabled) {
		Logger.fileLogEnabled = fileLogEnabled;
		Logger.debugEnabled = debugEnabled;
	}

	public static void logInfoWithClass(Object where, String tag, String msg) {
		// Prefixes the simple name of where's runtime class; unlike the other methods, it applies
		// no empty-message placeholder or thread-name prefix.
		if (logLevel <= LEVEL_INFO)
			Log.i(tag, "[" + where.getClass().getSimpleName() + "]"+ msg);
	}

	public static void logInfoFormat(String tag, String msg,
			Object...arguments) {
		if (logLevel > LEVEL_INFO)
			return;
		// The message is the format pattern, so it is formatted first and never gets the
		// empty-message placeholder.
		msg = String.format(msg, arguments);
		String m = msg;
		if (showThreadName) {
			m = "[" + currentThreadName() + "]" + m;
		}
		Log.i(tag, m);
	}

	private static String orEmptyPlaceholder(String msg) {
		// TextUtils.isEmpty treats both null and "" as empty.
		return TextUtils.isEmpty(msg) ? "输出内容为空" : msg;
	}

	public static void logDebug(String msg) {
		if (logLevel > LEVEL_DEBUG)
			return;
		msg = orEmptyPlaceholder(msg);
		String m = msg;
		if (showThreadName) {
			m = "[" + currentThreadName() + "]" + m;
		}
		Log.d(TAG, m);
	}

	public static void logDebug(String tag, String msg) {
		if (logLevel > LEVEL_DEBUG)
			return;
		msg = orEmptyPlaceholder(msg);
		String m = msg;
		if (showThreadName) {
			m = "[" + currentThreadName() + "]" + m;
		}
		Log.d(tag, m);
	}

	public static void logError(String tag, String msg, Throwable e) {
		if (logLevel > LEVEL_ERROR)
			return;
		msg = orEmptyPlaceholder(msg);
		String m = msg;
		if (showThreadName) {
			m = "[" + currentThreadName() + "]" + m;
		}
		Log.e(tag, m, e);
	}
	

	private static String currentThreadName() {
		return Thread.currentThread().getName();
	}
	
	/**
	 * Skips the logLevel check, so it prints even at LEVEL_NONE, always under the fixed tag "BF".
	 */
	public static void logErrorBf(String m) {
		m = orEmptyPlaceholder(m);
		if (showThreadName) {
			m = "[" + currentThreadName() + "]" + m;
		}
		Log.e("BF", m);
	}
	
}
