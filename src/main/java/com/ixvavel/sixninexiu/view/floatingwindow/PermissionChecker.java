/*
 * Checks and requests the overlay permission, which counts as granted before Android M. When it is
 * not granted, requestPermission registers an application-wide lifecycle listener and then opens
 * the system overlay settings page for this package. The callback fires when that same activity
 * resumes, whatever the user chose there, so the caller should check hasPermission again inside
 * it.
 */
package com.ixvavel.sixninexiu.view.floatingwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The floating window's overlay permission: whether it is granted, and the system page that grants
 * it (the callback runs when the asking activity is back in front).
 */
public class PermissionChecker {

    public interface OnPermissionResult {
        void onResult();
    }

    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Calls back at once when already granted. If the activity is destroyed before it resumes, the
     * callback never fires.
     */
    public static void requestPermission(final Activity activity, final OnPermissionResult callback) {
        if (hasPermission(activity)) {
            callback.onResult();
            return;
        }
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    // Unregistering first makes the callback run only once, not on every later
                    // resume of the activity.
                    app.unregisterActivityLifecycleCallbacks(this);
                    callback.onResult();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Drops the listener if the activity goes away without resuming, so the listener
                // does not stay registered.
                if (a == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
