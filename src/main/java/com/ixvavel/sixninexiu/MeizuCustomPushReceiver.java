/*
 * Receives the push service's registration result and passes the push id to PushTokenManager.
 */
package com.ixvavel.sixninexiu;

import android.content.Context;
import android.util.Log;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.ixvavel.sixninexiu.push.PushTokenManager;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuCustomPushReceiver extends MeizuPushReceiver {
    private static final String TAG = "MeizuCustomPushReceiver";

    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        Log.i(TAG, "onRegisterStatus token = " + status.getPushId());
        // Saving comes before uploading so that the upload sends the newly received id rather than
        // an older one.
        PushTokenManager.getInstance().saveToken(status.getPushId());
        PushTokenManager.getInstance().uploadToken();
    }


}
