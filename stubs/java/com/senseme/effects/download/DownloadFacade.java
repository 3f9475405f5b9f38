// Stand-in for the beauty SDK's download facade (not served): downloads url into dir/fileName with OkHttp,
// reporting progress, then success or failure.
package com.senseme.effects.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFacade {
    private static final DownloadFacade FACADE = new DownloadFacade();

    public static DownloadFacade getFacade() {
        return FACADE;
    }

    public void startDownload(String url, String fileName, String dir, final DownloadCallback callback) {
        final File target = new File(dir, fileName);
        Request request = new Request.Builder().url(url).build();
        new OkHttpManager().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        throw new IOException("HTTP " + r.code());
                    }
                    long total = r.body().contentLength();
                    File part = new File(target.getPath() + ".part");
                    target.getParentFile().mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            callback.onProgress(current, total);
                        }
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot move " + part + " to " + target);
                    }
                    callback.onSuccess(target);
                } catch (IOException e) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
