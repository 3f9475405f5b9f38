// Stand-in for the in-house rx_retrofit HTTP library: what a request reports, on the main thread.
package com.tb.rx_retrofit.http_receiver;

import android.content.Context;

import com.tb.rx_retrofit.tools.cache.CacheModel;

import retrofit2.Response;

public interface HttpResponseListener {
    CacheModel cacheModel();

    Context getContext();

    void onStart();

    void onFinish();

    void onResponse(Response<String> response);

    void onFailure(int code, String message);
}
