/*
 * Creates NotificationCompat builders tied to a notification channel. On Android O and later
 * buildChannelBuilder first registers a channel with the given id, name and importance, a fixed
 * description and lights on, and then builds against that id. On older versions it builds without
 * a channel and ignores the importance. The low and default helpers only pick IMPORTANCE_LOW or
 * IMPORTANCE_HIGH, and the game, anchor and activity helpers fix the id and name strings.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationBuilder {
    /**
     * Each kind uses one string as channel id and another as channel name; a fixed id keeps one
     * channel per kind even though the channel is registered on every build.
     */
    private static String nxtIdKey = "nxtId";
    private static String actNameKey = "actName";
    private static String anchorIdKey = "anchorId";
    private static String anchorNameKey = "anchorName";
    private static String gameIdKey = "gameId";
    private static String gameNameKey = "gameName";

    /**
     * 构造渠道
     */
    public static NotificationCompat.Builder buildChannelBuilder(Context context, String id, String name, NotificationManager mManager, int type) {
        NotificationCompat.Builder notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // type is used directly as the channel importance, so it must be a valid
            // NotificationManager importance on O and later.
            NotificationChannel channel = new NotificationChannel(id, name, type);
            channel.setDescription("通知渠道的描述1");
            channel.enableLights(true);
            // Registering an existing id again does not add a second channel; Android keeps the
            // importance the channel already has.
            mManager.createNotificationChannel(channel);
            // The application context is used, so the builder does not keep the caller's context.
            notification = new NotificationCompat.Builder(context.getApplicationContext(), id);
        } else {
            // Pre-O builders carry no channel, so id, name and importance have no effect here.
            notification = new NotificationCompat.Builder(context.getApplicationContext());
        }
        return notification;

    }

    /**
     * 构造低重要程度的渠道
     */
    public static NotificationCompat.Builder buildLowChannelBuilder(Context context, String id, String name, NotificationManager mManager) {
        // -1 is only a placeholder below O, where buildChannelBuilder never reads the importance.
        int lowImportance = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lowImportance = NotificationManager.IMPORTANCE_LOW;
        }
        return buildChannelBuilder(context, id, name, mManager, lowImportance);

    }

    public static NotificationCompat.Builder buildGameBuilder(Context context, NotificationManager mManager) {
        return buildLowChannelBuilder(context, gameIdKey, gameNameKey, mManager);
    }

    public static NotificationCompat.Builder buildAnchorBuilder(Context context, NotificationManager mManager) {
        return buildDefaultChannelBuilder(context, anchorIdKey, anchorNameKey, mManager);

    }

    /**
     * 构造重要程度最高的渠道
     */
    public static NotificationCompat.Builder buildDefaultChannelBuilder(Context context, String id, String name, NotificationManager mManager) {
        // As in the low helper, -1 is only read on versions where no channel is created.
        int importance = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        }
        return buildChannelBuilder(context, id, name, mManager, importance);
    }

    /**
     * 构造活动通知Builder
     */
    public static NotificationCompat.Builder buildActBuilder(Context context, NotificationManager mManager) {
        return buildDefaultChannelBuilder(context, nxtIdKey, actNameKey, mManager);
    }


}
