/*
 * Xiaomi push receiver. It logs arriving notifications, and a notification tap opens
 * SplashActivity marked as an offline push. Each registration result is handed to PushTokenManager
 * for storing and upload. Only a successful register command updates the remembered id.
 */
package com.ixvavel.sixninexiu.push.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvavel.sixninexiu.activity.SplashActivity;
import com.ixvavel.sixninexiu.push.PushTokenManager;
import com.tencent.qcloud.tim.uikit.PushContants;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiMsgReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaomiMsgReceiver";

    private String mRegId;

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.d(TAG, "onNotificationMessageArrived ------>  miPushMessage: " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.d(TAG, "onNotificationMessageClicked ------>  miPushMessage: " + message.toString());
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("umOfflineMessage", "");
        intent.putExtra("offlineMessageType", PushContants.UmOffMessage);
        // FLAG_ACTIVITY_NEW_TASK is added only when the callback's context is not an Activity;
        // starting from a non-Activity context without it is rejected by the platform.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the argument list is null or empty; for a register
        // command this carries the new registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        Log.d(TAG, "regId: " + mRegId);
        //上传 token
        PushTokenManager.getInstance().setRegId(mRegId);
        PushTokenManager.getInstance().uploadToken();
    }
}
