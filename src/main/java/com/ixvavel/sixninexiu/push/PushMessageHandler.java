/*
 * Turns a push message into a system notification whose tap broadcasts to
 * NotificationClickReceiver. handleMessage decodes the JSON with Gson and picks the sender id: the
 * uid, or else a non-zero msgtype. It then passes the id to showNotification, which builds the
 * click intent. Both the PendingIntent request code and the notification id are id.hashCode(), so
 * a newer message from the same sender replaces the earlier notification and its tap extras. One
 * lazily created instance is shared through getInstance.
 */
package com.ixvavel.sixninexiu.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.bean.NotificeEntiry;
import com.ixvavel.sixninexiu.push.receiver.NotificationClickReceiver;

/**
 * Shows the notifications of new IM messages; a tap goes to NotificationClickReceiver, which
 * opens the chat, or for a system account (100000, 200000, 500000, ...) its own page.
 */
public class PushMessageHandler {

    /**
     * Re-creating a channel with the same id does not add a second one, so showNotification can
     * register it on every call.
     */
    private static final String CHANNEL_ID = "im_message";
    private static PushMessageHandler instance;

    /**
     * Synchronized so that concurrent first calls get the same instance.
     */
    public static synchronized PushMessageHandler getInstance() {
        if (instance == null) {
            instance = new PushMessageHandler();
        }
        return instance;
    }

    /**
     * A push delivered by the push service: the Umeng message JSON (body: title, text; extra: msgtype,
     * rid, uid). title and text, when given, replace the body's; extras are added to the tap's.
     */
    public void handleMessage(Context context, String message, String title, String text, Bundle extras) {
        NotificeEntiry entry;
        try {
            // Malformed JSON drops the message; Gson returns null for null or empty input, which
            // the next check handles.
            entry = new Gson().fromJson(message, NotificeEntiry.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (entry == null || entry.getBody() == null) {
            return;
        }
        // Works on a copy, so putting rid does not write into the caller's bundle.
        Bundle tap = extras == null ? new Bundle() : new Bundle(extras);
        NotificeEntiry.ExtraBean extra = entry.getExtra();
        String id = null;
        if (extra != null) {
            tap.putString("rid", extra.getRid());
            // The uid wins; otherwise msgtype becomes the id as text, e.g. msgtype 200000 gives
            // "200000". A msgtype of 0 leaves id null, and showNotification then shows nothing.
            if (!TextUtils.isEmpty(extra.getUid())) {
                id = extra.getUid();
            } else if (extra.getMsgtype() != 0) {
                id = String.valueOf(extra.getMsgtype());
            }
        }
        // Only null falls back to the body, so an empty title or text passed in still replaces it.
        showNotification(context, tap, id, title != null ? title : entry.getBody().getTitle(),
                text != null ? text : entry.getBody().getText());
    }

    /**
     * @param extras extra values for the click receiver, or null
     * @param id the sender's IM id
     */
    public void showNotification(Context context, Bundle extras, String id, String title, String message) {
        // Without a sender id there is nothing to key the notification on, so nothing is shown.
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        Intent click = new Intent(context, NotificationClickReceiver.class);
        if (extras != null) {
            click.putExtras(extras);
        }
        click.putExtra("pushAppstatus", true);
        click.putExtra("title", title);
        // A six-character id ending in five zeros, e.g. "500000", is sent as the int msgtype and
        // without the message text. "1200000" has seven characters and takes the uid path.
        if (id.length() == 6 && id.endsWith("00000")) {
            click.putExtra("msgtype", Integer.parseInt(id));
        } else {
            click.putExtra("uid", id);
            click.putExtra("msgtitle", message);
        }
        // FLAG_UPDATE_CURRENT puts the newest extras into the existing intent for this request
        // code; recent Android versions require an explicit mutability flag.
        PendingIntent pending = PendingIntent.getBroadcast(context, id.hashCode(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel; older versions use the builder without
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pending);
        // Using the same key as the request code makes a later message from this sender replace
        // the shown one instead of stacking.
        manager.notify(id.hashCode(), builder.build());
    }
}
