/*
 * Receives the result of ZegoRoomManager.sendCustomCommand, from the SDK or synchronously.
 */
package com.zego.chatroom.manager.room;

import com.zego.chatroom.manager.entity.ResultCode;

public interface ZegoSendCustomCmdCallback {
    void onSendCustomCmd(ResultCode resultCode);
}
