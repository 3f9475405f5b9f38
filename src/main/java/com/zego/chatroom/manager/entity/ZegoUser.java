/*
 * SDK-level user with a mutable ID and name; equality and hashing use the ID alone.
 */
package com.zego.chatroom.manager.entity;

import android.text.TextUtils;

public class ZegoUser {
    public String userID;
    public String userName;

    public ZegoUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null IDs as equal, matching hashCode's 0 for a null ID.
        return o instanceof ZegoUser && TextUtils.equals(userID, ((ZegoUser) o).userID);
    }

    @Override
    public int hashCode() {
        return userID == null ? 0 : userID.hashCode();
    }

    @Override
    public String toString() {
        return "ZegoUser{userID=" + userID + ", userName=" + userName + "}";
    }
}
