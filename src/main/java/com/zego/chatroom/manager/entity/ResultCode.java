/*
 * Immutable pair of a numeric result code and a message, with a shared constant for success.
 */
package com.zego.chatroom.manager.entity;

public class ResultCode {
    public static final ResultCode RESULT_CODE_SUCCESS = new ResultCode(0, "success");

    private final int mCode;
    private final String mMsg;

    public ResultCode(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    /**
     * Success depends only on the code being 0; the message is not consulted.
     */
    public boolean isSuccess() {
        return mCode == 0;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    @Override
    public String toString() {
        return "ResultCode{code=" + mCode + ", msg=" + mMsg + "}";
    }
}
