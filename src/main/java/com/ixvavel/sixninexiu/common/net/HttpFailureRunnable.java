/*
 * Holds a transport-level failure. When run, it reposts a HttpErrorRunnable through the handler's
 * postRunnable, so the failure callback reaches the handler's own thread.
 */
package com.ixvavel.sixninexiu.common.net;

class HttpFailureRunnable implements Runnable {

    final JsonResponseHandler2 handler;
    final int statusCode;
    final String responseString;

    HttpFailureRunnable(JsonResponseHandler2 handler, int statusCode, String responseString) {
        this.handler = handler;
        this.statusCode = statusCode;
        this.responseString = responseString;
    }

    @Override
    public void run() {
        handler.postRunnable(new HttpErrorRunnable(this));
    }
}
