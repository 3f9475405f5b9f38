/*
 * Global push settings kept as static fields, some of them mutable and shared across the app,
 * including a stored Context.
 */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

/**
 * 推送
 * */
public class PushContants {
    public static final String OFFLINEMESSAGETYPE = "offlineMessageType";
    public static int UmOffMessage = 1;//友盟推送离线消息
    public static int IMoffMessage = 2;//TIM离线消息
    public static int IMBACKMessage = 3;//TIM前台点击
    public static final String UMOFFLINEMESSAGE = "umOfflineMessage";

    /**
     * Mutable and public, so whichever code last writes it sets the value every reader sees.
     */
    public static int INTERACTIVE_ACTION_TYPE = 0;//判断是否需要跳转走的是哪里的消息
    public static boolean isShowPush = false;
    public static Context context;
}
