/*
 * Base for broadcast listeners. On construction it initialises the broadcast manager. Only when a
 * subclass returns true from shouldRegister does it create a receiver bound to itself, let the
 * subclass fill an IntentFilter, and register both with the shared dispatcher.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;

public abstract class BaseBroadcastPanel implements BroadcastDispatcher.BroadcastListener {
    public BroadcastReceiver receiver;

    public BaseBroadcastPanel() {
        BroadcastManager.init();
        if (shouldRegister()) {
            receiver = getRegistry().createReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            configureFilter(intentFilter);
            getRegistry().registerReceiver(receiver, intentFilter);
        }
    }

    private BroadcastDispatcher getRegistry() {
        return BroadcastManager.getInstance().getDispatcher();
    }

    public abstract void onReceiverReady();

    @Override
    public void onReceive(String action, int type, Bundle extras) {
    }

    public void configureFilter(IntentFilter intentFilter) {
    }

    /**
     * The default of false skips registration entirely, so receiver stays null unless a subclass
     * overrides this to return true.
     */
    public boolean shouldRegister() {
        return false;
    }

}
