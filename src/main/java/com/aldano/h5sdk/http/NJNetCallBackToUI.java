package com.aldano.h5sdk.http;

/** Result of one of NJNetUtils' requests. */
public interface NJNetCallBackToUI {
    void success(int code, String body);

    void fail(int code, String message);
}
