package com.rg.function.customview.swipebaklayout;

import android.app.Activity;

/**
 * Window helpers for swipe-back: the activity below shows through while the top one slides.
 */
public class SwipeBackUtils {

    /** Makes the activity translucent (API 30+ only), so the one beneath is drawn while swiping. */
    public static void convertToTranslucent(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
