/*
 * Turns a push payload carried in an Intent into a "live now" notification with a custom expanded
 * layout, on the IntentService worker thread. onHandleIntent reads the anchor, text and tracking
 * extras. It downloads the host image through getImageStream, falling back to a bundled drawable
 * on an empty address, a failed download or a null decode, and scales the image to the screen
 * width at a 20:13 ratio. It then wraps the tracking extras in a broadcast PendingIntent, builds
 * the notification with NotificationBuilder, applies sound and vibration from NotifySettings, and
 * posts it under a time-derived id; showTime formats the anchor's time for the expanded view.
 */
package com.ixvavel.sixninexiu.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.storage.NotifySettings;
import com.ixvavel.sixninexiu.common.util.BitmapHelper;
import com.ixvavel.sixninexiu.common.util.NotificationBuilder;
import com.ixvavel.sixninexiu.receiver.NotificationClickReceiver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 *         自定义通知
 *
 */
@TargetApi(16)
public class NotificationIconService extends IntentService {

    /**
     * The string names the worker thread that IntentService creates to run onHandleIntent.
     */
    public NotificationIconService() {
        super("NotificationIconService");
    }


    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns -1, then closes
     * both the buffer and the passed-in stream, so the caller must not reuse inStream; an empty
     * stream yields a zero-length array.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }


    /**
     * Fetches the URL with a GET and a 5-second connect timeout and returns the whole body only
     * when the status is exactly 200; any other status gives null, and malformed URLs or I/O
     * errors propagate as exceptions.
     */
    public byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == 200) {
            return readStream(inStream);
        }
        return null;
    }


    /**
     * Same request as getImage, but hands back the open response stream instead of reading it, so
     * the caller owns closing it; a non-200 status gives null.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == 200) {
            return inStream;
        }
        return null;
    }


    /**
     * Runs once per queued Intent on the worker thread, which is why the blocking image download
     * below can happen here. The data and notification extras must be present, since both are
     * dereferenced without a null check.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("NotificationIconService", "NotificationIconService启动");

        WindowManager mWinManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        Bitmap bitmap = null;
        Anchor data = (Anchor) intent.getSerializableExtra("data");
        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");
        String pushAppStatus = intent.getStringExtra("pushAppstatus");
        String SN = intent.getStringExtra("sn");
        String TASKID = intent.getStringExtra("taskid");
        String MESSAGEID = intent.getStringExtra("messageid");
        // Defaults to true when the extra is absent, so sound and vibration then depend only on
        // NotifySettings.
        boolean isPush = intent.getBooleanExtra("notifysound", true);
        AnchorNotification notification = (AnchorNotification) intent.getSerializableExtra("notification");
        Log.e("NotificationIconService", "推送主播信息  主播名称：" + notification.getName() + "  房间id:" + notification.getRoomid());
        final int version = Build.VERSION.SDK_INT;
        // Below API 16 the bitmap stays null; together with the API 17 gate further down, nothing
        // is posted unless the device runs API 17 or higher.
        if (version >= 16) {
            int width = mWinManager.getDefaultDisplay().getWidth();
            // Height is 13/20 of the screen width, e.g. 1080 wide gives 1080*13/20 = 702; getWidth
            // is called on both lines, so both dimensions come from the width.
            int height = mWinManager.getDefaultDisplay().getWidth() * 13 / 20;
            Bitmap pushHostIcon = null;
            if (TextUtils.isEmpty(data.getHostImage())) {
				/* 主播头像地址为空 */
                pushHostIcon = BitmapHelper.fromResource(this, R.drawable.pushanchor_default);
            } else {
				/* 主播头像地址不为空  判断是否下载失败 */
                InputStream is = null;
                // Any exception from the connection is logged and swallowed, leaving is null so
                // the default drawable is used.
                try {
                    is = getImageStream(data.getHostImage());
                } catch (Exception e) {
                    Log.e("NotificationIconService", "Exception：" + e.toString());
                }
                if (is == null) {
					/* 主播头像不为空，下载图片失败*/
                    pushHostIcon = BitmapHelper.fromResource(this, R.drawable.pushanchor_default);
                } else {
					/* 主播头像不为空，下载图片成功*/
                    pushHostIcon = BitmapHelper.fromStream(this, is);
                }
            }
            // This second fallback covers a stream that decoded to null, so resize gets the
            // default drawable instead of a null bitmap.
            pushHostIcon = (pushHostIcon == null) ? BitmapHelper.fromResource(this, R.drawable.pushanchor_default) : pushHostIcon;
            bitmap = BitmapHelper.resize(pushHostIcon, width, height);
        }

        NotifySettings notifySettings = new NotifySettings(getApplicationContext());
        // Taps go to a broadcast receiver rather than an activity, carrying the push tracking
        // extras sn, taskid and messageid plus the anchor and notification objects.
        Intent nIntent = new Intent(getApplicationContext(), NotificationClickReceiver.class);
        nIntent.putExtra("pushAppstatus", pushAppStatus);
        nIntent.putExtra("notification", notification);
        nIntent.putExtra("data", data);
        nIntent.putExtra("sn", SN);
        nIntent.putExtra("taskid", TASKID);
        nIntent.putExtra("messageid", MESSAGEID);
        nIntent.setAction("notification_clicked");
        // The request code is the current millisecond count modulo 1000000 (0 to 999999); with
        // FLAG_UPDATE_CURRENT, two pushes landing on the same code would share one PendingIntent
        // whose extras are replaced by the newer push.
        final PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) (System.currentTimeMillis() % 1000000), nIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (version >= 17) {
            RemoteViews contentBigViews = new RemoteViews(getPackageName(), R.layout.ns_notification_item);
            contentBigViews.setImageViewBitmap(R.id.anthor_poster_icon, bitmap);
            contentBigViews.setTextViewText(R.id.anthor_name, title);
            contentBigViews.setTextViewText(R.id.anthor_describe, body);
            contentBigViews.setTextViewText(R.id.anthor_isplay, "正在开播");
            // The anchor's time is formatted by showTime; a null Long here would fail on unboxing.
            contentBigViews.setTextViewText(R.id.anthor_time, showTime(data.getTime()));
            String notificationSecondTitle = "主播开播";
			/*  推送默认属性设置 */
            Notification no = NotificationBuilder.buildAnchorBuilder(this, notificationManager)
					.setTicker(notificationSecondTitle)
					.setSmallIcon(R.drawable.ns_logo_push)
					.setContentTitle(title)
					.setContentText(body)
					.setAutoCancel(true)
					.setPriority(2).build();
            // The custom layout is attached after build, so the collapsed notification shows the
            // builder's title and body while the expanded view shows the poster layout.
            no.bigContentView = contentBigViews;
            no.contentIntent = pIntent;
            // Sound plays only when the user setting is on and the push asked for sound; otherwise
            // the field is set to null, removing any sound set by the builder.
            if (notifySettings.isSound() && isPush) {
                no.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_sound);
            } else {
                no.sound = null;
            }
            // Vibration is cleared if either the vibrate setting is off or the push disabled
            // sound; when both allow it, the vibrate value from the builder is left as built.
            if (!notifySettings.isShock() || !isPush) {
                no.vibrate = null;
            }
            // The notification id uses the same millis-modulo scheme, so separate pushes normally
            // appear as separate entries instead of replacing each other.
            int MSGKey = (int) (System.currentTimeMillis() % 1000000);
            notificationManager.notify(MSGKey, no);
        }
    }

    /**
     * Converts a count of seconds into an H:MM string: seconds become whole minutes, the minute
     * within the hour is taken, and the total hours are shifted by 8 and wrapped to 0-23. E.g.
     * 36300 gives 605 minutes, minute 5 and 10 hours, so hour 18 and "18:05"; the hour is not
     * zero-padded, so it can print as "3:07".
     */
    public String showTime(Long second) {
        long minute = second / 60;
        long minuteOfHour = minute % 60;
        long totalHours = minute / 60;// 小时
        long hour = (totalHours + 8) % 24;// 小时
        if (minuteOfHour < 10) {
            return hour + ":" + "0" + minuteOfHour;
        } else {
            return hour + ":" + minuteOfHour;
        }
    }
}
