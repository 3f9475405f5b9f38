/*
 * Turns phone call events into app broadcasts for the live room. Outgoing calls are only logged.
 * For other phone-state broadcasts, the current call state is read and action_phone_comein or
 * action_phone_cacel is sent through BroadcastManager. The static MBLiveRoomFragment.isOpen flag
 * is shared with the room and marks that a ring was seen.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment;

public class PhoneStatReceiver extends BroadcastReceiver {

    private static final String TAG = "PhoneStatReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            Logger.logInfo(TAG, "call OUT:" + intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
        } else {
            int callState = ((TelephonyManager) context.getSystemService("phone")).getCallState();

            // The isOpen flag ties the states together. RINGING sets it and sends comein. OFFHOOK
            // sends comein only while it is set. IDLE sends cacel and clears it only while it is
            // set. A ring, answer and hang-up gives comein, comein, cacel. An OFFHOOK then IDLE
            // with isOpen false sends nothing.
            switch (callState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (MBLiveRoomFragment.isOpen) {
                        MBLiveRoomFragment.isOpen = false;
                        Logger.logInfo(TAG, "incoming IDLE");
                        BroadcastManager.getInstance().sendBroadcast("action_phone_cacel", BroadcastDispatcher.DEFAULT_TYPE, null);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (MBLiveRoomFragment.isOpen) {
                        Logger.logInfo(TAG, "incoming ACCEPT :");
                        BroadcastManager.getInstance().sendBroadcast("action_phone_comein", BroadcastDispatcher.DEFAULT_TYPE, null);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    MBLiveRoomFragment.isOpen = true;
                    Logger.logInfo(TAG, "RINGING :");
                    BroadcastManager.getInstance().sendBroadcast("action_phone_comein", BroadcastDispatcher.DEFAULT_TYPE, null);
                    break;
            }
        }
    }

}
