/*
 * Passes the parsed payload to the short onSuccess, together with the original status code and the
 * raw response text.
 */
package com.ixvavel.sixninexiu.common.net;

class SuccessRunnable implements Runnable {
    final ResponseParseRunnable parent;
    final Object response;

    SuccessRunnable(ResponseParseRunnable r, Object response) {
        this.parent = r;
        this.response = response;
    }

    @Override
    public void run() {
        parent.handler.onSuccess(parent.statusCode, parent.responseString, response);
    }
}
