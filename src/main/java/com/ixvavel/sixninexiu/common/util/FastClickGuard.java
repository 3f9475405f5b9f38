/*
 * Rejects repeated clicks by comparing each call with the last accepted click, held in static
 * fields shared by every caller. A call counts as a repeat only if it has the same button id and
 * arrives less than diffMs after that click. Accepted calls overwrite the stored time and id;
 * rejected calls leave them unchanged.
 */
package com.ixvavel.sixninexiu.common.util;

import android.util.Log;

/**
 * 有快速点击在短时间内(参数diffMs)时返回true
 */
public class FastClickGuard {

    public static final int CODE_100 = 100, CODE_110 = 110, CODE_120 = 120,
            CODE_130 = 130, CODE_140 = 140, CODE_150 = 150;
    private static long lastClickTime;
    private static int lastButtonId = -1;
    private static long minIntervalMs = 1000;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, minIntervalMs);
    }

    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, minIntervalMs);
    }

	public static boolean isFastDoubleClick(int buttonId, long diffMs) {
		long time = System.currentTimeMillis();
		long timeD = time-lastClickTime;
		Log.e("Other","isFastDoubleClick: lastButtonId = "+lastButtonId + " lastClickTime  =   " + lastClickTime +"   timeD =   "+timeD + "   diff =  "+ diffMs);
		// With 1000 ms, clicks at 0, 800 and 1200 return false, true and false, because 1200 is
		// measured from the accepted click at 0, not from 800. The no-argument form uses id -1.
		if( (lastButtonId == buttonId) && (lastClickTime > 0) && (timeD < diffMs) ){
			Logger.logInfo("isFastDoubleClick","短时间内按钮多次触发");
			return true;
		}
		lastClickTime = time;
		lastButtonId = buttonId;
		return false;
	}

}
