/*
 * Posts a status-bar notification naming the anchor whose live room the user is watching, and
 * removes it again. showLiveNotification packs the room details into an intent that reopens the
 * calling activity's class. cancelLiveNotification clears the same notification id 1.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment;

public class LiveNotifier {
    private Activity activity;
    public LiveNotifier(Activity activity) {
        this.activity = activity;
    }

    public void showLiveNotification(AnchorInfo mAnchorInfo)
    {
        NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = "您正在观看"+mAnchorInfo.getNickname()+"的直播";
        // The intent targets the activity's own class and carries the fragment class plus a bundle
        // with the room id, play state, nickname and the whole AnchorInfo, which must be
        // Serializable.
        Intent mIntent = new Intent(activity,activity.getClass());
        Bundle bundle = new Bundle();
        bundle.putString("roomId", mAnchorInfo.getRid());
        bundle.putString("isPlay",mAnchorInfo.getIsplay()+"");
        bundle.putString("nickname",mAnchorInfo.getNickname());
        bundle.putSerializable("mb_anchor", mAnchorInfo);
        bundle.putBoolean("ishome", true);
        mIntent.putExtra("CLASSFRAMENT",MBLiveRoomFragment.class);
        mIntent.putExtra("bundle", bundle);
        

      mIntent.setAction(Intent.ACTION_MAIN);
      mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses the same PendingIntent
        // and replaces its extras with the newest room.
        PendingIntent pi = PendingIntent.getActivity(activity, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 构成一个Notification对象
        Notification notification = new Notification.Builder(activity).setAutoCancel(true)
                // 设置是否自动删除
                .setContentTitle(title).setContentText("点击返回直播间").setContentIntent(pi) // 设置PendingIntent
                .setSmallIcon(R.drawable.logo).setWhen(System.currentTimeMillis()).getNotification(); // 构建并返回Notification对象
            
        // 在消息栏中显示
        notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away, while FLAG_AUTO_CANCEL
        // removes it when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
        notification.flags |= Notification.FLAG_SHOW_LIGHTS; //LED闪烁
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;//闪光时间，毫秒

        // 用notificationManager的notify方法通知用户生成标题栏消息通知
        notificationManager.notify(1, notification);

    }
    
    public void cancelLiveNotification(){
        // The application context is used so the notification can still be cleared after the
        // activity that posted it is gone.
        NotificationManager notificationManager = (NotificationManager) NineShowApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }
}
