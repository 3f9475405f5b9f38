/*
 * Reports the outcome of a seat update as a ResultCode.
 */
package com.zego.chatroom.callback;

import com.zego.chatroom.manager.entity.ResultCode;

public interface ZegoSeatUpdateCallback {
    void onCompletion(ResultCode resultCode);
}
