package com.ixvavel.sixninexiu.readbook;

import android.content.Context;
import android.content.IntentFilter;

import com.ixvavel.sixninexiu.thirdfunc.readbook.receiver.ReadBookReceivers;

/**
 * Listens, while the main screen lives, for the reader SDK's events (ReadBookReceivers turns its
 * "balance not enough" into the recharge prompt).
 */
public class ReadBookManager {

    /** The reader SDK's broadcast when the balance does not cover a chapter. */
    public static final String BALANCE_NOT_ENOUGH = "com.lzx.reception_event_on_balance_not_enough";

    private static ReadBookReceivers receiver;

    public static void registerReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new ReadBookReceivers();
        IntentFilter filter = new IntentFilter(BALANCE_NOT_ENOUGH);
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
