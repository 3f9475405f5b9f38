package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.broadcast.BroadcastManager;

/**
 * Tells the open screens that the app configuration (room privileges, chat words, switches) was
 * reloaded.
 */
public class RoomConfigHelper {

    public static final String ACTION_ROOM_CONFIG_REFRESH = "action_room_config_refresh";

    public static void refresh() {
        if (BroadcastManager.getInstance() != null) {
            BroadcastManager.getInstance().sendBroadcast(ACTION_ROOM_CONFIG_REFRESH);
        }
    }
}
