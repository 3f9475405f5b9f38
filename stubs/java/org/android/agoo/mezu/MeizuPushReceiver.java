// Stand-in for the Umeng/agoo Meizu channel receiver (push SDK, not reachable here): nothing delivers to it.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

public abstract class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
    }
}
