package com.aldano.h5sdk.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

/** Keeps a page's root clear of the system navigation bar. */
public class NavigationBarUtil {

    public static boolean hasNavigationBar(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** Pads the root's bottom by the navigation bar's height. */
    public static void initActivity(View root, boolean hasNavigationBar) {
        if (root == null || !hasNavigationBar) {
            return;
        }
        Resources res = root.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), height);
    }
}
