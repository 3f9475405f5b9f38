// Stands in for JazzyViewPager's Util (repackaged here), not served by a registry: dp to pixels.
package com.ixvavel.sixninexiu.lib.jazzypager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

    public static int dpToPx(Resources res, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
