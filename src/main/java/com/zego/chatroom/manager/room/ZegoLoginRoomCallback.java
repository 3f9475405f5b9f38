/*
 * Receives the ResultCode of a login attempt started by ZegoRoomManager.joinRoom.
 */
package com.zego.chatroom.manager.room;

import com.zego.chatroom.manager.entity.ResultCode;

public interface ZegoLoginRoomCallback {
    void onLoginRoom(ResultCode resultCode);
}
