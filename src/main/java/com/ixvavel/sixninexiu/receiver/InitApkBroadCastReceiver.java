/*
 * Receiver for package install, removal and replacement broadcasts. It writes a short tag (add,
 * del or rep) to the error log and ignores every other action.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvavel.sixninexiu.common.util.Logger;

/**
 * 接收安装 卸载apk的广播
 */
public class InitApkBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The three checks are exclusive: an intent whose action is none of these produces no log
        // line.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            //添加一个新包
            Logger.logError("InitApkBroadCastReceiver", "add");
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            //从系统中删除一个包
            Logger.logError("InitApkBroadCastReceiver", "del");
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            //更新一个包
            Logger.logError("InitApkBroadCastReceiver", "rep");
        }
    }
}
