/*
 * Service whose start shows the floating window through the controller and whose destruction
 * removes it; when the controller finds no permission, it broadcasts ACTION_WINDOW_BROADCAST for
 * FloatingWindowManager to ask the user.
 */
package com.ixvavel.sixninexiu.view.floatingwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class FloatingWindowShowService extends Service implements FloatingWindowController.PermissionDialogCallback {


    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatingWindowController.getInstance().removeFloatingView();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start; while a window exists the controller does nothing.
        FloatingWindowController.getInstance().showIfPermitted(this,this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void showPermissionDialog() {
        Intent intent = new Intent(FloatingWindowManager.ACTION_WINDOW_BROADCAST);
        sendBroadcast(intent);
    }
}
