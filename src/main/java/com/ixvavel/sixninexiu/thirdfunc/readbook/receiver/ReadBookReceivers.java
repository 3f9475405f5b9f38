/*
 * Receiver that turns one incoming low-balance action into an internal "action_show_pay" broadcast
 * through BroadcastManager; it ignores every other action.
 */
package com.ixvavel.sixninexiu.thirdfunc.readbook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvavel.sixninexiu.broadcast.BroadcastManager;

/**
 * @function 广播接收器
 */
public class ReadBookReceivers extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.lzx.reception_event_on_balance_not_enough"))//余额不足广播
        {

            BroadcastManager.getInstance().sendBroadcast("action_show_pay");

        }
    }
}
