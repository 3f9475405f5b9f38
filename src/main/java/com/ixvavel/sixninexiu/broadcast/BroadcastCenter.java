/*
 * Lazily creates one shared wrapper around LocalBroadcastManager, bound to the application
 * context. It forwards register, unregister and send calls to that manager unchanged.
 */
package com.ixvavel.sixninexiu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvavel.sixninexiu.application.NineShowApplication;

/**
 * The in-app broadcast bus: intents go only to receivers of this process, delivered on the main
 * thread.
 */
public class BroadcastCenter {

    private static BroadcastCenter instance;
    private final LocalBroadcastManager manager;

    private BroadcastCenter() {
        manager = LocalBroadcastManager.getInstance(NineShowApplication.appContext);
    }

    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized BroadcastCenter getInstance() {
        // Creation waits until the application context exists. If getInstance is called earlier,
        // it returns null and caches nothing, so the next call tries again.
        if (instance == null && NineShowApplication.appContext != null) {
            instance = new BroadcastCenter();
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * Returns false when no registered receiver matched the intent.
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
