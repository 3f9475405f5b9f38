/*
 * Opens LG's app access screen inside system settings, falling back to the app details screen when
 * that activity is missing.
 */
package com.ixvavel.sixninexiu.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * LG's app access settings.
 */
public class LG extends Default {
    @Override
    public Intent getMenuIntent(Context context) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity"));
        // The component lives in the common settings package, so the resolve check is what keeps
        // other makers' devices on the Default screen.
        return context.getPackageManager().resolveActivity(intent, 0) != null ? intent : super.getMenuIntent(context);
    }
}
