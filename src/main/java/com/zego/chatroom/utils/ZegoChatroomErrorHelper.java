/*
 * Turns numeric error codes into ResultCode objects that keep the code unchanged and add a short
 * debug message. One mapper serves chatroom reasons and the other serves IM send errors.
 */
package com.zego.chatroom.utils;

import com.zego.chatroom.manager.entity.ResultCode;
import com.zego.zegoavkit2.error.ZegoError;

public class ZegoChatroomErrorHelper {

    public static final int kZegoChatroomErrorLoginParamInvalid = 1;

    public static final int kZegoChatroomIMErrorParamInvalid = -69906;

    /**
     * 0 maps to "success", 1 maps to the login-parameter message, and every other code, negative
     * ones included, maps to "undefined error".
     */
    public static ResultCode createResultCodeByChatroomReason(int errorCode) {

        String debugMsg = "";
        switch (errorCode) {
            case 0:
                debugMsg = "success";
                break;
            case kZegoChatroomErrorLoginParamInvalid:
                debugMsg = "login param invalid";
                break;
            default:
                debugMsg = "undefined error";
        }

        return new ResultCode(errorCode, debugMsg);
    }

    public static ResultCode createResultCodeByIMErrorCode(int errorCode) {
        String debugMsg = "";

        // The not-logged-in check runs first, so a code that ZegoError classes as not-login takes
        // that message even when it equals kZegoChatroomIMErrorParamInvalid.
        if (ZegoError.isNotLoginError(errorCode)) {
            debugMsg = "未登录就发送IM消息";
        } else if (errorCode == kZegoChatroomIMErrorParamInvalid) {
            debugMsg = "msg param invalid";
        } else {
            debugMsg = "undefined error";
        }

        return new ResultCode(errorCode, debugMsg);
    }
}
