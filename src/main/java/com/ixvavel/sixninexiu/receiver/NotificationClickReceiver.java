/*
 * Opens an anchor's live room when a pushed notification is tapped. Taps are refused with a toast
 * while a game process is running. The room data is copied from the AnchorNotification extra into
 * a Bundle and an AnchorInfo stored as mb_anchor. The Bundle goes either to MainTabActivity (app
 * was offline) or straight to MBLiveRoomActivity.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment;


/**
 * 推送消息点击跳转到直播间,游戏进行中需要提示用户游戏中不允许跳转别的直播间
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("NotificationIconService", "通知栏消息被点击");
        // Checked before any extra is read, so while a game runs nothing is parsed and no activity
        // is started.
        if(CommonUtils.isGameProcessRunning()){
            ToastUtils.showToast(context,"当前游戏正在运行，请先关闭游戏");
            return;
        }
        String pushAppstatus = intent.getStringExtra("pushAppstatus");
        String trace_id = intent.getStringExtra("sn");
        AnchorNotification anchorNotification = null;
        // A cast failure is caught and ends the method after logging. An absent extra returns null
        // from getSerializableExtra, which is not caught here.
        try {
            anchorNotification = (AnchorNotification) intent.getSerializableExtra("notification");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("notification error","anchorNotification get error");
            return ;
        }
        Bundle bundle = new Bundle();
        bundle.putString("roomId", anchorNotification.getRoomid());
        bundle.putString("isPlay", anchorNotification.getStatus());
        bundle.putString("nickname", anchorNotification.getName());
        bundle.putInt("roomType", anchorNotification.getRoom_type());
        bundle.putSerializable("notification", anchorNotification);
        bundle.putString("sn",trace_id);
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid(anchorNotification.getRoomid());
        // status is stored as text in the Bundle under isPlay and parsed to an int only when
        // non-empty. An empty status leaves AnchorInfo's status unset, and non-numeric text throws
        // NumberFormatException, which nothing here catches.
        if (!TextUtils.isEmpty(anchorNotification.getStatus())) {
            anchor.setStatus(Integer.parseInt(anchorNotification.getStatus()));
        }
        anchor.setPhonehallposter(anchorNotification.getHostimage());
        anchor.setHeadimage120(anchorNotification.getHostimage());
        bundle.putSerializable("mb_anchor", anchor);
        // Only the exact string offline takes the MainTabActivity route, with notificationtype -1
        // and pushAppstatus added. Null or any other value opens MBLiveRoomActivity directly with
        // notificationtype 0. TextUtils.equals makes the null case safe.
        if (TextUtils.equals(pushAppstatus,"offline")) {
            Log.e("NotificationIconService", "应用外跳转直播间");
            Intent tabintent = new Intent(context, MainTabActivity.class);
            bundle.putInt("notificationtype", -1);
            bundle.putString("pushAppstatus",pushAppstatus);
            tabintent.putExtra("bundle", bundle);
            tabintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tabintent);
        } else {
            Log.e("NotificationIconService", "应用内直播间跳转直播间");
            Intent liveIntent = new Intent(context, MBLiveRoomActivity.class);
            liveIntent.putExtra("CLASSFRAMENT", MBLiveRoomFragment.class);
            bundle.putInt("notificationtype",0);
            liveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            liveIntent.putExtra("bundle",bundle);
            context.startActivity(liveIntent);
        }

    }

}
