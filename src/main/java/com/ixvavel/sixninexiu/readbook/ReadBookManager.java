package com.ixvavel.sixninexiu.readbook;

import android.content.Context;
import android.content.IntentFilter;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.thirdfunc.readbook.receiver.ReadBookReceivers;
import com.lzx.reception.LZXReadSDKRute;

/**
 * The app's side of the novel reader SDK: starts it once, hands it the signed-in user and opens its
 * main screen; listens, while the main screen lives, for the reader SDK's events (ReadBookReceivers
 * turns its "balance not enough" into the recharge prompt).
 */
public class ReadBookManager {

    /** The reader SDK's broadcast when the balance does not cover a chapter. */
    public static final String BALANCE_NOT_ENOUGH = "com.lzx.reception_event_on_balance_not_enough";

    private static final String APP_KEY = "YOUR_READER_APP_KEY";
    private static final String CHANNEL = "lkzm11008";

    private static ReadBookReceivers receiver;
    private static boolean inited;

    private static void init() {
        if (!inited) {
            LZXReadSDKRute.init(NineShowApplication.appContext, APP_KEY, CHANNEL, false);
            inited = true;
        }
    }

    /** The reader's user is the signed-in user; the game token of the reader entry is its signature. */
    public static void updateUserInfo(String accessToken) {
        init();
        UserBase user = NineShowApplication.currentUser;
        if (user == null) {
            LZXReadSDKRute.updateClientUserInfo(accessToken);
        } else {
            LZXReadSDKRute.updateClientUserInfo(accessToken, String.valueOf(user.getUid()), user.getToken());
        }
    }

    public static void jumpToReadBook(Context context) {
        init();
        LZXReadSDKRute.jumpToReadMainActivity(context);
    }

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
