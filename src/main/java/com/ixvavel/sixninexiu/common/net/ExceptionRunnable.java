/*
 * Sends a fixed network-exception message to onFailure when classifying a successful HTTP response
 * throws.
 */
package com.ixvavel.sixninexiu.common.net;

class ExceptionRunnable implements Runnable {

    final ResponseParseRunnable parent;

    ExceptionRunnable(ResponseParseRunnable r) {
        this.parent = r;
    }

    @Override
    public void run() {
        parent.handler.onFailure(parent.statusCode, "网络异常!请重试");
    }
}
