package com.ixvavel.sixninexiu.common.net;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The OkHttp client of the requests answered through JsonResultCallback: signed like
 * NSAsyncHttpClient's (the common parameters of HttpRequestHelper), callbacks on OkHttp's threads,
 * with getHandler for going back to the main thread.
 */
public class HttpClient {

    private static HttpClient instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public OkHttpClient.Builder newBuilder() {
        return client.newBuilder();
    }

    /** GET with params and the common parameters in the query. */
    public void request(String url, NSRequestParams params, Callback callback) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> e : HttpRequestHelper.fillCommonParams(params).getMaps().entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(callback);
    }

    /** POST of params as a form, the common parameters in the query. */
    public void postRequest(String url, NSRequestParams params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.getMaps().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        Request request = new Request.Builder().url(HttpRequestHelper.appendCommonParams(url)).post(form.build()).build();
        client.newCall(request).enqueue(callback);
    }
}
