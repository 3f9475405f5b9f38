/*
 * Names a login event code by its position in the ten-entry table; any other code prints as
 * Unknown(n).
 */
package com.zego.chatroom.constants;

public final class ZegoChatroomLoginEvent {
    private static final String[] NAMES = {"Login", "LoginSuccess", "LoginFailed", "Logout", "TempBroken",
            "Reconnect", "Disconnect", "KickOut", "SyncSeatsSuccess", "SyncSeatsFailed"};

    public static String getLoginEventString(int loginEvent) {
        return loginEvent >= 0 && loginEvent < NAMES.length ? NAMES[loginEvent] : "Unknown(" + loginEvent + ")";
    }
}
