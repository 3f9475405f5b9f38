package com.ixvavel.sixninexiu.common.net;

import android.net.Proxy;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp client for the signed GET requests whose results JsonResultCallback parses; the callback
 * posts its results to getHandler(), the main thread. Like NSAsyncHttpClient it goes through the
 * system proxy when NineShowApplication.useSystemProxy is on.
 */
public class HttpClient {

    private static HttpClient instance;

    private final OkHttpClient okHttpClient;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        if (NineShowApplication.useSystemProxy) {
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                builder.proxy(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
            }
        }
        okHttpClient = builder.build();
    }

    public Handler getHandler() {
        return handler;
    }

    public OkHttpClient.Builder newBuilder() {
        return okHttpClient.newBuilder();
    }

    /** GET url with the params and the common signed params (HttpRequestHelper.fillCommonParams). */
    public void request(String url, NSRequestParams params, Callback callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : HttpRequestHelper.fillCommonParams(params).getMaps().entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        okHttpClient.newCall(new Request.Builder().url(urlBuilder.build()).get().build()).enqueue(callback);
    }
}
