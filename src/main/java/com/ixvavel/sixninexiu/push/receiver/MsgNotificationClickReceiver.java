/*
 * Broadcast receiver whose onReceive reads the id and nickname string extras from the incoming
 * intent; each is null when the sender did not supply it.
 */
package com.ixvavel.sixninexiu.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 消息点击事件广播
 */

public class MsgNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        String nickname = intent.getStringExtra("nickname");

    }
}
