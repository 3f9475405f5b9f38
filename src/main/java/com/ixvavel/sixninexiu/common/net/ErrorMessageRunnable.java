/*
 * Reports a server-side business error to the handler's short onFailure. It uses the server's
 * message when there is one, and otherwise a generic retry text that carries the result code.
 */
package com.ixvavel.sixninexiu.common.net;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.BaseResultInfo;

class ErrorMessageRunnable implements Runnable {

    final ResponseParseRunnable parent;
    final BaseResultInfo info;

    ErrorMessageRunnable(ResponseParseRunnable r, BaseResultInfo info) {
        this.parent = r;
        this.info = info;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(info.getMessage())) {
            parent.handler.onFailure(parent.statusCode, "请求失败!请重试 错误码 = " + info.getCode());
        } else {
            parent.handler.onFailure(parent.statusCode, info.getMessage());
        }
    }
}
