/*
 * Opens LeTV's permission and apps screen, falling back to the app details screen when that
 * activity cannot be resolved.
 */
package com.ixvavel.sixninexiu.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * LeTV's permission and apps screen.
 */
public class LETV extends Default {
    @Override
    public Intent getMenuIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps"));
        // A null resolveActivity means the LeTV component is absent on this device, so the Default
        // intent is returned instead.
        return context.getPackageManager().resolveActivity(intent, 0) != null ? intent : super.getMenuIntent(context);
    }
}
