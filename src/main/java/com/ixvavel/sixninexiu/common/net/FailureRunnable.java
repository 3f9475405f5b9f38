/*
 * Sends a fixed request-failed message when the response body is empty or cannot be parsed.
 */
package com.ixvavel.sixninexiu.common.net;

class FailureRunnable implements Runnable {
    final ResponseParseRunnable parent;

    FailureRunnable(ResponseParseRunnable r) {
        this.parent = r;
    }

    @Override
    public void run() {
        parent.handler.onFailure(parent.statusCode, "网络请求失败!");
    }
}
