// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): toasts.
package com.tencent.qcloud.tim.uikit.utils;

import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {
    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    private static void show(String message, int duration) {
        if (TUIKit.getAppContext() != null) {
            // Shows the toast directly on the calling thread, and only when the kit has an app
            // context, whereas TUIKit's ToastUtil posts the toast to the UI thread first.
            Toast.makeText(TUIKit.getAppContext(), message, duration).show();
        }
    }
}
