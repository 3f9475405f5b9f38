/*
 * Resolves resource ids by name and type against the host app's package at run time, and converts
 * dp to pixels.
 */
package com.aldano.h5sdk.utils;

import android.content.Context;

/** Looks the SDK's resources up by name in the host app's package. */
public class NJH5ResourceUtil {

    /**
     * getIdentifier returns 0 when the package has no resource of that name and type, so callers
     * must check for 0 before using the id.
     */
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return get(context, name, "color");
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density 1.5
     * gives 15.5, which becomes 15, and 3 dp gives 5.0, which becomes 5.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
