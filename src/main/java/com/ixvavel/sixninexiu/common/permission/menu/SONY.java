/*
 * Opens Sony's permission screen, falling back to the app details screen when that activity is not
 * installed on the device.
 */
package com.ixvavel.sixninexiu.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sony's permission screen.
 */
public class SONY extends Default {
    @Override
    public Intent getMenuIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity"));
        // Starting an unresolved explicit intent would throw, so the Default intent is returned
        // when resolveActivity finds nothing.
        return context.getPackageManager().resolveActivity(intent, 0) != null ? intent : super.getMenuIntent(context);
    }
}
