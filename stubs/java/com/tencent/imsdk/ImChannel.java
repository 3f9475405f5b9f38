// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): its link to the IM service, here JSON over HTTP to the backend stand-in.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ImChannel {
    /** The IM service; the app's proxy setting routes it to the backend stand-in. */
    static final String BASE = System.getProperty("imsdk.server", "http://im.host.example");
    static final int ERR_NETWORK = 6012;

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "imsdk-io");
        t.setDaemon(true);
        return t;
    });

    private ImChannel() {
    }

    /** Posts body to path and returns the envelope {code, message, data}; a failed call gives code ERR_NETWORK. */
    static JSONObject call(String path, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            c.disconnect();
            return new JSONObject(buf.toString("UTF-8"));
        } catch (Exception e) {
            JSONObject err = new JSONObject();
            try {
                err.put("code", ERR_NETWORK).put("message", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
            return err;
        }
    }

    static boolean ok(JSONObject r) {
        return r.optInt("code") == 200;
    }

    static void fail(TIMCallBack cb, JSONObject r) {
        if (cb != null) {
            MAIN.post(() -> cb.onError(r.optInt("code"), r.optString("message")));
        }
    }

    static void done(TIMCallBack cb) {
        if (cb != null) {
            MAIN.post(cb::onSuccess);
        }
    }

    static <T> void fail(TIMValueCallBack<T> cb, JSONObject r) {
        if (cb != null) {
            MAIN.post(() -> cb.onError(r.optInt("code"), r.optString("message")));
        }
    }

    static <T> void done(TIMValueCallBack<T> cb, T value) {
        if (cb != null) {
            MAIN.post(() -> cb.onSuccess(value));
        }
    }
}
