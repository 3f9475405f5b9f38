/*
 * Opens Flyme's app security screen through its action rather than a named component, or the app
 * details screen when nothing answers the action.
 */
package com.ixvavel.sixninexiu.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Flyme's app security screen.
 */
public class MEIZU extends Default {
    @Override
    public Intent getMenuIntent(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        // Any installed activity that declares the action can answer it; when none does, the
        // Default intent is used.
        return context.getPackageManager().resolveActivity(intent, 0) != null ? intent : super.getMenuIntent(context);
    }
}
