/*
 * Offers one static utility that cancels work queued on a ZegoLiveRoom's internal Handler, logging
 * lookup failures instead of throwing them.
 */
package com.zego.chatroom.manager.utils;

import android.os.Handler;
import android.util.Log;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.lang.reflect.Field;

public final class ZegoLiveRoomHelper {

    private static final String TAG = ZegoLiveRoomHelper.class.getSimpleName();

    public static void uIHandlerRemoveCallbacksAndMessages(ZegoLiveRoom zegoLiveRoom, Object token) {
        // Clears pending callbacks and messages on the SDK's private UI handler through reflection.

        Class clazz = zegoLiveRoom.getClass();
        try {
            // getDeclaredField searches only the runtime class, not its superclasses, so a
            // subclass instance ends in the NoSuchFieldException branch; setAccessible lets the
            // private field be read.
            Field fieldUIHandler = clazz.getDeclaredField("mUIHandler");
            fieldUIHandler.setAccessible(true);
            Handler handler = (Handler) fieldUIHandler.get(zegoLiveRoom);
            // With Android's Handler, a null token removes every pending callback and message, and
            // a non-null token removes only those posted with that token.
            handler.removeCallbacksAndMessages(token);

        } catch (NoSuchFieldException e) {
            // Both failures are logged at debug level and swallowed, so the caller gets no sign
            // that nothing was removed.
            Log.d(TAG, "getDeclaredField mUIHandler e: " + e.getMessage());

        } catch (IllegalAccessException e) {
            Log.d(TAG, "fieldUIHandler.get e: " + e.getMessage());

        }
    }
}
