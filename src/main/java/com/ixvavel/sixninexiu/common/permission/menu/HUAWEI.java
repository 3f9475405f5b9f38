/*
 * Opens the permission manager in Huawei's system manager, or the app details screen when that
 * activity is not installed.
 */
package com.ixvavel.sixninexiu.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The permission manager of Huawei's system manager.
 */
public class HUAWEI extends Default {
    @Override
    public Intent getMenuIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        // resolveActivity is null when no installed activity matches, and starting the explicit
        // intent would then throw ActivityNotFoundException; the Default intent is used instead.
        return context.getPackageManager().resolveActivity(intent, 0) != null ? intent : super.getMenuIntent(context);
    }
}
