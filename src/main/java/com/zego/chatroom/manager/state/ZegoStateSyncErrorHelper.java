/*
 * Turns integer result codes from the state sync flow into ResultCode objects with a readable
 * message. Codes from the manager's own checks, the live room SDK and the server share one switch.
 * Unknown codes get a generic message, or a retry hint when their decimal form starts with the
 * network prefix.
 */
package com.zego.chatroom.manager.state;

import com.zego.chatroom.manager.entity.ResultCode;

public final class ZegoStateSyncErrorHelper {

    //自定义错误，不存在于服务端

    /**
     * Operation has no effect
     */
    public static final int ERROR_CODE_HAS_NO_EFFECT = 1000;

    /**
     * 其他错误，都走这里了就
     */
    public static final int ERROR_CODE_OTHER = 1001;

    /**
     * Operation illegal operation.
     */
    public static final int ERROR_CODE_ILLEGAL_OPERATION = 1003;


    /// Get state no exist error.
    static final int kZegoStateSyncErrorNoStateType = 2;
    /// Add state already exist error.
    static final int kZegoStateSyncErrorInitStateFailed = 3;
    /// Operation error illegal state.
    public static final int kZegoStateSyncErrorIllegalState = 4;


    /**
     * Returned by the manager when a set is requested for a type that already has a pending task.
     */
    static final int kZegoStateSyncErrorDuplicate = 1; /// Update state task duplication.

    /**
     * Works for any code, including 0 for success. The code is kept unchanged in the result, and
     * only the message depends on the switch. Example: 51200003 matches no case, but its text
     * starts with "512", so the message asks for a retry; 404 gets "undefined error".
     */
    public static ResultCode createSetStateResultCode(int errorCode) {

        String errorMsg;
        switch (errorCode) {
            case 0:                                                          // success
                errorMsg = "success";
                break;
            case kZegoStateSyncErrorDuplicate:                               // kZegoStateSyncErrorDuplicate 1
                errorMsg = "update state task duplication";
                break;
            case kZegoStateSyncErrorNoStateType:                             // kZegoStateSyncErrorNoStateType 2
                errorMsg = "get state no exist error";
                break;
            case kZegoStateSyncErrorInitStateFailed:                         // kZegoStateSyncErrorInitStateFailed 3
                errorMsg = "add state already exist error";
                break;
            case kZegoStateSyncErrorIllegalState:                            // kZegoStateSyncErrorIllegalState 4
                errorMsg = "operation error illegal state";
                break;
            case ERROR_CODE_HAS_NO_EFFECT:                                   // ERROR_CODE_HAS_NO_EFFECT 1000
                errorMsg = "operation has no effect";
                break;
            case ERROR_CODE_OTHER:                                           // ERROR_CODE_OTHER 1001
                errorMsg = "operation error other";
                break;
            case ERROR_CODE_ILLEGAL_OPERATION:                               // ERROR_CODE_ILLEGAL_OPERATION 1003
                errorMsg = "operation error illegal operation";
                break;
            case 10000105:                                                   // not logged in room
                errorMsg = "not logged in room error";
                break;
            case 52001009:                                                   // state seq inconsistent
                errorMsg = "update state seq error";
                break;
            default:
                // Matching is done on the decimal text, so negative codes never match because of
                // their leading minus sign.
                errorMsg = String.valueOf(errorCode).startsWith(NETWORK_ERROR_PREFIX) ? "network error, please retry" : "undefined error";
                break;
        }

        return new ResultCode(errorCode, errorMsg);
    }

    /**
     * A static constant, so it is set before any call even though it is declared below the method.
     */
    private static final String NETWORK_ERROR_PREFIX = "512";
}
