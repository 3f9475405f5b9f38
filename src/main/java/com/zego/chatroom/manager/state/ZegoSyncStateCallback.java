/*
 * Receives the ResultCode of a state synchronisation attempt.
 */
package com.zego.chatroom.manager.state;

import com.zego.chatroom.manager.entity.ResultCode;

public interface ZegoSyncStateCallback {
    void onSyncState(ResultCode resultCode);
}
