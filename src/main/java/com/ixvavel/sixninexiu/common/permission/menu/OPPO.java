/*
 * Opens ColorOS's permission manager for this app, falling back to the app details screen when
 * that activity cannot be resolved.
 */
package com.ixvavel.sixninexiu.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * ColorOS's permission manager.
 */
public class OPPO extends Default {
    @Override
    public Intent getMenuIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity"));
        // A null result means the safe center component is absent, so the explicit intent is
        // replaced with the Default one.
        return context.getPackageManager().resolveActivity(intent, 0) != null ? intent : super.getMenuIntent(context);
    }
}
