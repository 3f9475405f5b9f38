/*
 * Room-level user holding an ID and a name, convertible to and from ZegoUser, whose identity for
 * equals and hashCode is the ID alone.
 */
package com.zego.chatroom.entity;

import android.text.TextUtils;

import com.zego.chatroom.manager.entity.ZegoUser;

public class ZegoChatroomUser {
    public String userID;
    public String userName;

    /**
     * A null ZegoUser yields null rather than an empty user.
     */
    public static ZegoChatroomUser initWithZegoUser(ZegoUser zegoUser) {
        if (zegoUser == null) {
            return null;
        }
        ZegoChatroomUser user = new ZegoChatroomUser();
        user.userID = zegoUser.userID;
        user.userName = zegoUser.userName;
        return user;
    }

    public boolean isValid() {
        // Both fields must be non-empty; a user with an ID but an empty name is invalid.
        return !TextUtils.isEmpty(userID) && !TextUtils.isEmpty(userName);
    }

    public ZegoUser toZegoUser() {
        return new ZegoUser(userID, userName);
    }

    @Override
    public ZegoChatroomUser clone() {
        ZegoChatroomUser user = new ZegoChatroomUser();
        user.userID = userID;
        user.userName = userName;
        return user;
    }

    @Override
    public boolean equals(Object o) {
        // Names are ignored: users u1/Ann and u1/Bob are equal, and hashCode uses the same ID, so
        // they also hash alike.
        return o instanceof ZegoChatroomUser && TextUtils.equals(userID, ((ZegoChatroomUser) o).userID);
    }

    @Override
    public int hashCode() {
        return userID == null ? 0 : userID.hashCode();
    }

    @Override
    public String toString() {
        return "ZegoChatroomUser{userID=" + userID + ", userName=" + userName + "}";
    }
}
