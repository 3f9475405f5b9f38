/*
 * Adapter for OPPO push registration callbacks. On a successful registration the id goes to
 * PushTokenManager, which stores and uploads it. The same id is also reported to the ACCS
 * NotifManager as a third-party token tagged OPPO_TOKEN.
 */
package com.ixvavel.sixninexiu.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.callback.PushAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.push.PushTokenManager;
import com.taobao.accs.utl.ALog;

import org.android.agoo.control.NotifManager;

/**
 * oppo 辅推
 *
 */
public class OppoPushReceiver extends PushAdapter {


    @Override
    public void onRegister(int code, String regId) {
        // Only result code 0 is treated as success; any other code is just logged with the regId,
        // and nothing is stored or uploaded.
        if (0 == code) {
            ALog.i("OppoPush", "onRegister regid=" + regId);
            PushTokenManager.getInstance().setRegId(regId);
            PushTokenManager.getInstance().uploadToken();
            reportOppoToken(NineShowApplication.appContext, regId);
        } else {
            ALog.e("OppoPush", "onRegister code=" + code + ",regid=" + regId);
        }
    }

    /**
     * 上报token
     */
    private static void reportOppoToken(Context context, String token) {
        // Skips the report when the token is null or empty or no context is available. The
        // application context, not the caller's, is used to initialise a fresh NotifManager for
        // each report.
        if (TextUtils.isEmpty(token) || context == null) {
            return;
        }
        //上报token
        NotifManager notifyManager = new NotifManager();
        notifyManager.init(context.getApplicationContext());
        notifyManager.reportThirdPushToken(token, "OPPO_TOKEN",false);
    }
}
