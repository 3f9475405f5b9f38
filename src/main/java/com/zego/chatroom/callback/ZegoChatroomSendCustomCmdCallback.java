/*
 * Reports the outcome of sending a custom command as a ResultCode.
 */
package com.zego.chatroom.callback;

import com.zego.chatroom.manager.entity.ResultCode;

public interface ZegoChatroomSendCustomCmdCallback {
    void onSendCustomCmd(ResultCode resultCode);
}
