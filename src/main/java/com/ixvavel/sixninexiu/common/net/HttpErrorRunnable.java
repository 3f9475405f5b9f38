/*
 * Final step of the transport-failure path: logs the HTTP status and the raw body, then calls
 * onFailure with a message that carries only the status code.
 */
package com.ixvavel.sixninexiu.common.net;

import com.ixvavel.sixninexiu.common.util.LogHelper;

class HttpErrorRunnable implements Runnable {
    final HttpFailureRunnable parent;

    HttpErrorRunnable(HttpFailureRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        LogHelper.logFormat("网络错误! 错误码:   statusCode  "
                + parent.statusCode + "    responseString    "
                + parent.responseString);
        parent.handler.onFailure(parent.statusCode, "网络错误! 错误码:"
                + parent.statusCode);
    }
}
