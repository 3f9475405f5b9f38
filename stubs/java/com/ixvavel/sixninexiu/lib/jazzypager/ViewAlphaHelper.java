// Stands in for JazzyViewPager's view helper (repackaged here), not served by a registry: sets a view's alpha.
package com.ixvavel.sixninexiu.lib.jazzypager;

import android.view.View;

public class ViewAlphaHelper {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
