/*
 * OkHttp callback that passes the raw response body to onSuccess with no envelope parsing, used by
 * NJHttpUtil.httpDefaultGet; results arrive on OkHttp's background thread since there is no
 * UI-thread option.
 */
package com.aldano.h5sdk.http;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.common.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * NJHttpUtil.httpXXX 返回数据不走业务逻辑
 */
public abstract class NJHttpRequestDefaultCallback implements Callback {

    public abstract void onSuccess(String msg);

    public void onFail(int errType, String msg) {
    }

    public final void resultFail(final int errType, final String msg) {
        onFail(errType, msg);
    }

    public final void resultSuccess(final String json) {
        onSuccess(json);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        resultFail(NJHttpConstants.UNKNOWN, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        Logger.logDebug("http result:" + result);
        if (TextUtils.isEmpty(result)) {
            // An empty body is reported as NJHttpConstants.REQUEST_RESPONSE_EXCEPTION (101),
            // unlike the -10001 used by NJHttpRequestCallback.
            resultFail(NJHttpConstants.REQUEST_RESPONSE_EXCEPTION, "无响应");
        } else {
            resultSuccess(result);
        }
    }
}
