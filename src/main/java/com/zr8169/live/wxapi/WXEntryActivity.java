/*
 * Activity that runs its parent's onCreate setup, logs any Exception from it instead of letting it
 * propagate, then logs an info line.
 */
package com.zr8169.live.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.ixvavel.sixninexiu.common.util.Logger;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


    @Override
    public void onCreate(Bundle bundle) {

        try{
            super.onCreate(bundle);
        }catch (Exception e){
            Log.e("WX", "微信exception" + e.toString());
        }
        // Runs whether or not super.onCreate threw.
        Logger.logInfo("WXEntryActivity is clicked");
    }

}
