/*
 * Relays system and app broadcasts into the in-app BroadcastManager and starts teens-mode screens.
 * A connectivity change refreshes NineShowApplication.netType, notifies listeners with
 * action_switch_network and reloads the stream IP list. nineshow_voice_off and
 * nineshow_coin_updata are re-sent under the same action name. The two teens-mode actions open
 * TeensModelVerActivity with mode 0 or 1.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixvavel.sixninexiu.activity.TeensModelVerActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.HttpRequestHelper;
import com.ixvavel.sixninexiu.common.util.StreamIpResolver;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;

/**
 * 广播
 * 1.网络
 * 2.静音
 */
public class SystemInfoReceivers extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(TextUtils.equals(intent.getAction(),ConnectivityManager.CONNECTIVITY_ACTION)){// 网络连接
            NineShowApplication.netType = HttpRequestHelper.getNetType(context);
            // BroadcastManager.init() is called before every getInstance() in this receiver, in
            // each of the three relaying branches.
            BroadcastManager.init();
            BroadcastManager.getInstance().sendBroadcast("action_switch_network", BroadcastDispatcher.DEFAULT_TYPE, null);
            StreamIpResolver.initQiniuIpList();
            Log.i("sys","SystemInfoReceivers  onReceive");
        }else if(TextUtils.equals(intent.getAction(),"nineshow_voice_off")){
            BroadcastManager.init();
            BroadcastManager.getInstance().sendBroadcast("nineshow_voice_off", BroadcastDispatcher.DEFAULT_TYPE, null);
        }else if(TextUtils.equals(intent.getAction(),"nineshow_coin_updata")){
            BroadcastManager.init();
            BroadcastManager.getInstance().sendBroadcast("nineshow_coin_updata", BroadcastDispatcher.DEFAULT_TYPE, null);
        }
        else if(TextUtils.equals(intent.getAction(),"action_childrenmodle_night")){
            // At night the verification screen opens only when TeensModeManager reports a night
            // restriction; otherwise the broadcast is ignored.
            if (TeensModeManager.INSTANCE.isNightRestricted()) {
                TeensModelVerActivity.startFlags(context, false,0);
            }
        }
        else if(TextUtils.equals(intent.getAction(),"action_teens_model_timer")){
            // The timer action always opens the screen, in mode 1. Before that, the children
            // statistics value is set to 2400000L.
            AppConfig.getInstance().setChildrenStatistics(2400000L);
            TeensModelVerActivity.startFlags(context, false,1);
        }
    }
}
