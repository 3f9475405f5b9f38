/*
 * Names a reconnect stop reason by its position in the five-entry table; others give Unknown(n).
 */
package com.zego.chatroom.constants;

public final class ZegoChatroomReconnectStopReason {
    private static final String[] NAMES = {"Logout", "Timeout", "KickOut", "Disconnect", "SeatsSyncError"};

    public static String getReconnectStopReasonString(int stopReason) {
        return stopReason >= 0 && stopReason < NAMES.length ? NAMES[stopReason] : "Unknown(" + stopReason + ")";
    }
}
