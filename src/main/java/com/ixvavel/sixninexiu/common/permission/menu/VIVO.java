/*
 * Opens Vivo's per-app permission detail screen, falling back to the app details screen when that
 * activity cannot be resolved.
 */
package com.ixvavel.sixninexiu.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Vivo's per-app permission screen.
 */
public class VIVO extends Default {
    /**
     * Opens MIUI's per-app permission editor through its action, with the package in
     * "extra_pkgname", or the app details screen when nothing answers.
     */
    @Override
    public Intent getMenuIntent(Context context) {
        Intent intent = new Intent();
        // The extra key is the lower-case "packagename", unlike the "packageName" the other
        // providers put.
        intent.putExtra("packagename", context.getPackageName());
        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
        return context.getPackageManager().resolveActivity(intent, 0) != null ? intent : super.getMenuIntent(context);
    }
}
