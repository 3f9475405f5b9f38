package com.zego.chatroom.manager.state;

import androidx.annotation.t0;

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
    @t0
    void onSetState(ResultCode resultCode);
}
