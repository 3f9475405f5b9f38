/*
 * Listener for room-level events; the manager here calls only onLoginEventOccur, with event 1
 * after a successful login and 3 after leaving.
 */
package com.zego.chatroom.manager.room;

import com.zego.chatroom.manager.entity.ResultCode;
import com.zego.chatroom.manager.entity.ZegoUser;

public interface ZegoRoomManagerCallback {
    void onAutoReconnectStop(int stopReason);

    void onLiveUserJoin(ZegoUser user);

    void onLiveUserLeave(ZegoUser user);

    void onLoginEventOccur(int loginEvent, int loginStatus, ResultCode resultCode);

    void onRecvCustomCommand(ZegoUser user, String content);
}
