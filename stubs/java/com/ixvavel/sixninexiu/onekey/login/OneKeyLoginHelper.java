// Stand-in for the one-key (carrier number) sign-in wrapper: no carrier token can be had here, so a
// start ends as failed and the caller falls back to the account login.
package com.ixvavel.sixninexiu.onekey.login;

import android.app.Activity;

public class OneKeyLoginHelper {
    public static boolean oneKeyLoginStarted;

    private final OneKeyLoginCallback callback;

    public OneKeyLoginHelper(OneKeyLoginCallback callback) {
        this.callback = callback;
    }

    public void startOneKeyLogin(Activity activity) {
        oneKeyLoginStarted = false;
        callback.dissLoading();
        callback.gotoFailed();
    }
}
