/*
 * Names a login status code by its position in the five-entry table; others give Unknown(n).
 */
package com.zego.chatroom.constants;

public final class ZegoChatroomLoginStatus {
    private static final String[] NAMES = {"Logout", "StartLogin", "Login", "TempBroken", "WaitSeatsSync"};

    public static String getLoginStatusString(int loginStatus) {
        return loginStatus >= 0 && loginStatus < NAMES.length ? NAMES[loginStatus] : "Unknown(" + loginStatus + ")";
    }
}
