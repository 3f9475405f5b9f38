/*
 * Turns SDK integer codes into ResultCode objects, keeping the code and choosing a message by
 * case.
 */
package com.zego.chatroom.manager.room;

import com.zego.chatroom.manager.entity.ResultCode;
import com.zego.zegoavkit2.error.ZegoError;

public final class ZegoRoomManagerErrorHelper {

    public static ResultCode createResultCodeBySendCmdErrorCode(int errorCode) {
        String msg;
        // Zero is checked first, so success never reaches the not-logged-in test.
        if (errorCode == 0) {
            msg = "success";
        } else if (ZegoError.isNotLoginError(errorCode)) {
            msg = "not logged in room error";
        } else {
            msg = "send custom command error";
        }
        return new ResultCode(errorCode, msg);
    }

    public static ResultCode createResultCodeByRoomTempBrokenReason(int reason) {
        // Reason 0 keeps the plain message; any other is appended, e.g. 5 gives "room temp broken,
        // reason 5".
        return new ResultCode(reason, reason == 0 ? "room temp broken" : "room temp broken, reason " + reason);
    }

    public static ResultCode createResultCodeByLoginErrorCode(int errorCode) {
        return new ResultCode(errorCode, errorCode == 0 ? "success" : "login room error");
    }
}
