/*
 * Classifies a successful HTTP response by its JSON result code and posts the outcome back through
 * the handler. Parsing runs on the thread JsonResponseHandler2.onSuccess chose; only the posted
 * runnables call the handler's callbacks.
 */
package com.ixvavel.sixninexiu.common.net;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.login.SessionChecker;

class ResponseParseRunnable implements Runnable {
    final JsonResponseHandler2 handler;
    final String responseString;
    final int statusCode;

    ResponseParseRunnable(JsonResponseHandler2 h, String responseString, int statusCode) {
        this.handler = h;
        this.responseString = responseString;
        this.statusCode = statusCode;
    }

    @Override
    public void run() {
        BaseResultInfo baseResultInfo;
        // An empty body is treated like unparseable JSON and ends in FailureRunnable.
        if (TextUtils.isEmpty(responseString)) {
            baseResultInfo = null;
        } else {
            baseResultInfo = handler.parseBaseResponse(responseString);
        }
        try {
            if (baseResultInfo == null) {
                handler.postRunnable(new FailureRunnable(this));
            } else if (baseResultInfo.getCode() == 200) {
                // Code 200 parses the same text a second time, into T. A syntax error there yields
                // null, which is still delivered as a success.
                final Object response = handler.parseResponse(responseString);
                handler.postRunnable(new SuccessRunnable(this, response));
            } else if (baseResultInfo.getCode() == 4101) {

                // Code 4101 runs a token check before posting a timeout-style failure; if
                // checkToken throws, the catch below posts ExceptionRunnable instead.
                SessionChecker sessionChecker = new SessionChecker();
                sessionChecker.checkToken();
                final String message = "网络连接超时，请重试 错误码 = " + baseResultInfo.getCode();
                handler.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(statusCode, message);
                    }
                });
                AsyncHttpClient.log.e("RRRRRR", "token 过期了!!!!");
            }  else {
                handler.postRunnable(new ErrorMessageRunnable(this, baseResultInfo));
            }
        } catch (Throwable t) {
            // Any throwable from parsing, the token check or posting is reported as the generic
            // network-exception failure.
            AsyncHttpClient.log.d("JsonHttpRH", "parseResponse thrown an problem", t);
            handler.postRunnable(new ExceptionRunnable(this));
        }
    }
}
