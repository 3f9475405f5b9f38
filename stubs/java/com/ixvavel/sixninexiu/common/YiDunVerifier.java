// Stand-in for the YiDun captcha SDK wrapper: the check passes at once and hands back a fresh token.
package com.ixvavel.sixninexiu.common;

import android.content.Context;

import java.util.UUID;

public class YiDunVerifier {

    public interface YiDunCallback {
        void onYiDunValidate(String result, String validate, String message);

        void onYiDunCancel();

        void onYiDunError(String error);
    }

    public void startVerify(Context context, YiDunCallback callback) {
        if (callback != null) {
            callback.onYiDunValidate("true", UUID.randomUUID().toString().replace("-", ""), "");
        }
    }
}
