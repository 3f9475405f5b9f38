/*
 * Same WeChat callback entry under this package: exceptions from super.onCreate are logged rather
 * than rethrown, and the open is logged either way.
 */
package com.ns.mmlive.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.ixvavel.sixninexiu.common.util.Logger;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onCreate(Bundle arg0) {
        try {
            super.onCreate(arg0);
        } catch (Exception e) {
            Log.e("WX","微信exception"+e.toString());
        }
        Logger.logInfo("WXEntryActivity is clicked");
    }

}
