package com.lzx.sdk.reader_widget.utils;

import android.content.res.Resources;

public class DensityUtil {

    /** dp to pixels of this screen. */
    public static int toPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
