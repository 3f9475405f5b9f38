package com.zego.chatroom.manager.state;

import androidx.annotation.MainThread;

import com.zego.chatroom.manager.entity.ResultCode;

/**
 * Called once per set request, with success or an error code built by the error helper.
 */
public interface ZegoSetStateCallback {


    /**
     * Set state callback
     *
     * @param resultCode see section {@link ZegoStateSyncErrorHelper}
     */
    @MainThread
    void onSetState(ResultCode resultCode);
}
