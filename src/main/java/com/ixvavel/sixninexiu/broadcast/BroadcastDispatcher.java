/*
 * Wraps a BroadcastCenter fetched once in the constructor. send packs an action, an int type and
 * an optional Bundle into an Intent, and receivers made by createReceiver unpack those same extras
 * and pass them to a BroadcastListener. A receiver built here hears nothing until it is given to
 * registerReceiver, and it stops after unregisterReceiver.
 */
package com.ixvavel.sixninexiu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class BroadcastDispatcher {

    /**
     * Type handed to listeners when an Intent carries no "type" extra.
     */
    public static final int DEFAULT_TYPE = 0x100005;

    private BroadcastCenter manager = null;

    public BroadcastDispatcher() {
        manager = BroadcastCenter.getInstance();
    }

    /**
     * 注册广播监听器
     */
    public void registerReceiver(BroadcastReceiver rec, IntentFilter filter) {
        if (manager != null) {
            manager.registerReceiver(rec, filter);
        }
    }

    public BroadcastReceiver createReceiver(final BroadcastListener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener != null) {
                    String action = intent.getStringExtra("action");
                    int t = intent.getIntExtra("type", DEFAULT_TYPE);
                    // The Bundle handed on holds every extra, including the "action" and "type"
                    // keys that send writes.
                    Bundle data = intent.getExtras();
                    listener.onReceive(action, t, data);
                }
            }
        };
    }

    /**
     * 发送广播
     */
    public void send(String action, int t, Bundle bundle) {
        Intent i = new Intent();
        i.setAction(action);
        // Caller extras go in first so that the "action" and "type" puts below overwrite any keys
        // of the same name in the bundle.
        if (bundle != null) {
            i.putExtras(bundle);
        }
        i.putExtra("action", action);
        i.putExtra("type", t);
        manager.sendBroadcast(i);
    }

    /**
     * 发送广播
     */
    public void send(String action, int t) {
        send(action, t, null);
    }

    /**
     * 注销广播
     */
    public void unregisterReceiver(BroadcastReceiver rec) {
        manager.unregisterReceiver(rec);
    }

    public interface BroadcastListener {
        /**
         * 接收广播
         */
        void onReceive(String action, int type, Bundle extras);
    }

}
