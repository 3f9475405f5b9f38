// Stand-in for the Baidu account sign-in wrapper: no Baidu client is here, so a login only closes
// the caller's waiting dialog.
package com.ixvavel.sixninexiu.login;

import android.content.Context;

public class BaiduLogin {

    public interface BaiduLoginCallback {
        void baiduLoginCallBack(String openId, String accessToken, String nickname, String extend);

        void dialogDismiss();
    }

    private static BaiduLogin instance;
    private BaiduLoginCallback callback;

    public static synchronized BaiduLogin getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduLogin();
        }
        return instance;
    }

    public void setCallback(BaiduLoginCallback callback) {
        this.callback = callback;
    }

    public void login(BaiduLoginCallback callback) {
        setCallback(callback);
        callback.dialogDismiss();
    }
}
