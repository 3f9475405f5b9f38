/*
 * Uses the app details screen; both branches of the resolve check return a Default intent, the
 * second one newly built.
 */
package com.ixvavel.sixninexiu.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Samsung has no own screen: the app details.
 */
public class SAMSUNG extends Default {
    @Override
    public Intent getMenuIntent(Context context) {
        Intent intent = super.getMenuIntent(context);
        return context.getPackageManager().resolveActivity(intent, 0) != null ? intent : super.getMenuIntent(context);
    }
}
