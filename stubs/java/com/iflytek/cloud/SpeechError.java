// Stand-in for the iFlytek speech SDK's error (speech engine, not reachable here): code and text.
package com.iflytek.cloud;

public class SpeechError {
    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        String text = errorCode == ErrorCode.MSP_ERROR_NO_DATA ? "没有听到声音" : "语音识别出错";
        return withCode ? text + "（错误码：" + errorCode + "）" : text;
    }

    public String getHtmlDescription(boolean withCode) {
        return getPlainDescription(withCode);
    }
}
