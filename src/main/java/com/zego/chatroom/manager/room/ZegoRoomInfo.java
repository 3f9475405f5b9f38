/*
 * Immutable room description; ZegoRoomManager compares rooms by the ID, builds stream IDs from it
 * and publishes under the name.
 */
package com.zego.chatroom.manager.room;

import com.zego.chatroom.manager.entity.ZegoUser;

public class ZegoRoomInfo {
    public final String mRoomID;
    public final String mRoomName;
    public final ZegoUser mUser;

    public ZegoRoomInfo(String roomID, String roomName, ZegoUser user) {
        mRoomID = roomID;
        mRoomName = roomName;
        mUser = user;
    }
}
