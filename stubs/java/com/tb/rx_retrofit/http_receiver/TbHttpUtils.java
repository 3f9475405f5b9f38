// Stand-in for the in-house rx_retrofit HTTP library: GET with query and POST form requests over OkHttp.
package com.tb.rx_retrofit.http_receiver;

import android.os.Handler;
import android.os.Looper;

import com.tb.rx_retrofit.http_excuter.HttpClientFactory;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class TbHttpUtils {
    /** The code onFailure reports when the request got no answer. */
    public static final int NETWORK_ERROR = -100;
    private static TbHttpUtils httpApi;
    private final OkHttpClient client;
    private final Handler main = new Handler(Looper.getMainLooper());

    private TbHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    public static void init(OkHttpClient client) {
        httpApi = new TbHttpUtils(client);
    }

    public static TbHttpUtils getHttpApi() {
        if (httpApi == null) {
            init(HttpClientFactory.getOkHttpClient());
        }
        return httpApi;
    }

    public void get(String url, Map<String, Object> params, HttpResponseListener listener) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        send(new Request.Builder().url(builder.build()).build(), listener);
    }

    public void postFormData(String url, Map<String, Object> params, HttpResponseListener listener) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                body.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        send(new Request.Builder().url(url).post(body.build()).build(), listener);
    }

    private void send(Request request, final HttpResponseListener listener) {
        listener.onStart();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> {
                    listener.onFailure(NETWORK_ERROR, String.valueOf(e.getMessage()));
                    listener.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) throws IOException {
                String text;
                try (ResponseBody body = raw.body()) {
                    text = body == null ? null : body.string();
                }
                final Response<String> response = raw.isSuccessful()
                        ? Response.success(text, raw)
                        : Response.error(ResponseBody.create(null, text == null ? "" : text), raw);
                main.post(() -> {
                    listener.onResponse(response);
                    listener.onFinish();
                });
            }
        });
    }
}
