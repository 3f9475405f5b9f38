/*
 * Room-wide listener: joins, leaves and received messages arrive as arrays, so one call may carry
 * several, alongside the online user count.
 */
package com.zego.chatroom.callback;

import com.zego.chatroom.entity.ZegoChatroomMessage;
import com.zego.chatroom.entity.ZegoChatroomUser;

public interface ZegoChatroomIMCallback {
    void onUserJoin(ZegoChatroomUser[] users);

    void onUserLeave(ZegoChatroomUser[] users);

    void onRecvRoomMessage(ZegoChatroomMessage[] messages);

    void onOnlineCountUpdate(int count);
}
