/*
 * Sets up a reading activity's status bar. applyStatusBar makes the bar transparent and lets the
 * layout extend beneath it. It then calls setLightMode, which picks the icon colour through the
 * light-status-bar flag; that flag needs API 23 (M).
 */
package com.lzx.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/** The reader pages' status bar: transparent over the page, dark or light icons. */
public class StatusBarUtils {

    /** light: dark icons on a light page. */
    public static void setLightMode(Activity activity, boolean light) {
        // The light-status-bar flag exists only from M on, so older versions and a null activity
        // leave the bar unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; the other flags already set on the decor view are
        // kept.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        // Passes dark straight through as light, so dark set to true gives dark icons.
        setLightMode(activity, dark);
    }

    /** Lays the page under a transparent status bar, with dark icons when dark is set. */
    public static void applyStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Translucent status has to be cleared and bar-background drawing enabled, or
            // setStatusBarColor has no effect.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            View decor = activity.getWindow().getDecorView();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend under the status bar while
            // keeping the insets steady.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // Below M the bar is only made translucent, and the setLightMode call that follows
            // does nothing.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setLightMode(activity, dark);
    }

    public static int getScreenWidth(Context context) {
        // Pixel width from the current display metrics, which follows the screen's orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
