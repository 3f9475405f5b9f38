/*
 * Reports the outcome of sending a room message, along with that message.
 */
package com.zego.chatroom.callback;

import com.zego.chatroom.entity.ZegoChatroomMessage;
import com.zego.chatroom.manager.entity.ResultCode;

public interface ZegoChatroomSendRoomMessageCallback {
    void onSendRoomMessage(ResultCode resultCode, ZegoChatroomMessage message);
}
