/*
 * Carries share results through an Android broadcast. sendShareBroad packs a Parcelable ShareBean
 * and a platform code into an intent with the ACTION_SHARE action, and onReceive in a subclass
 * unpacks them and hands them to the abstract shareHandler. The platform constants are the codes
 * passed as from, and a subclass only receives the call once it is registered for ACTION_SHARE.
 */
package com.lzx.sdk.reader_business.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lzx.sdk.reader_business.entity.ShareBean;

/**
 * 分享后的回调事件广播接收者
 */

public abstract class SDKShareBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = "SDKShareBroadCastReceiver";

    /** 微信好友 */
    public static final int PLATFORM_WEIXIN = 201;

    /** 微信朋友圈 */
    public static final int PLATFORM_WEIXINZONE = 202;

    /** QQ */
    public static final int PLATFORM_QQ = 204;

    /** QQ空间 */
    public static final int PLATFORM_QQZONE = 205;

    /** 微博 */
    public static final int PLATFORM_WEIBO = 203;


    public static final String ACTION_SHARE = "com.lzx.sdk.reader_business.receiver.share";

    public static void sendShareBroad(Context context, ShareBean bean, int from) {
        // 这里写要发接收广播的内容
        Intent shareIntent = new Intent(ACTION_SHARE);
        shareIntent.putExtra("extra", bean);
        shareIntent.putExtra("platform", from);
        context.sendBroadcast(shareIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // 这里要定义接收的action
        if (TextUtils.equals(action, ACTION_SHARE)) {
            ShareBean bean = intent.getParcelableExtra("extra");
            // A broadcast that lacks the platform extra yields -1, which matches none of the
            // platform constants.
            int platform = intent.getIntExtra("platform", -1);
            shareHandler(bean,platform);
        }
    }

    public abstract void shareHandler(ShareBean bean,int from);
}
