/*
 * Builds the intent of the system app details screen for this app; the manufacturer providers here
 * fall back to it through super.getMenuIntent.
 */
package com.ixvavel.sixninexiu.common.permission.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ixvavel.sixninexiu.common.permission.menu.intent.MenuIntentProvider;

/**
 * The system's app details screen, where the permissions are listed.
 */
public class Default implements MenuIntentProvider {
    @Override
    public Intent getMenuIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with the app's own package name opens the details screen of this
        // app rather than the list of all apps.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
}
