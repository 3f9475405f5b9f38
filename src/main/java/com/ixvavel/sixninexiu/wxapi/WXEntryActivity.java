/*
 * WeChat callback activity that runs the library's WXCallbackActivity startup, logs any exception
 * it throws instead of rethrowing, then logs the open.
 */
package com.ixvavel.sixninexiu.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.ixvavel.sixninexiu.common.util.Logger;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            Log.e("WX","微信exception"+e.toString());
        }
        Logger.logInfo("WXEntryActivity is clicked");
    }

}
