/*
 * Downloads SVGA files over HTTP with OkHttp into a gift folder on external storage, naming each
 * file after its gift id plus ".svga". download empties the target file on the calling thread,
 * enqueues the request, and streams the body to the file on OkHttp's worker thread. The dispatcher
 * allows only one running request, so queued downloads run one at a time. Each handled failure
 * adds the gift/URL pair to CacheRecordStore, and a completed write removes it, so the store lists
 * downloads that did not finish. Callbacks are posted to the main thread through a Handler.
 */
package com.ixvavel.sixninexiu.common.util.svga.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载器。
 */
public class SvgaDownloader {
    private static final String DOWNLOAD_TAG = "okdownload";
    private static final int CONNECT_TIMEOUT_SECONDS = 30;                                      // 连接超时的时间
    private static final int WRITE_TIMEOUT_SECONDS = 30;                                        // 写的超时时间
    private static final int READ_TIMEOUT_SECONDS = 30;                                         // 读的超时时间
    private static final String GIFT_DIR = "/nineShow/.gift";                           // 资源文件记录文件夹
    private static final String SVGA_SUFFIX = ".svga";                                          // 动画文件的后缀
    /**
     * Applied to the dispatcher in createClient. Further enqueued calls wait until the running one
     * finishes.
     */
    private static final int MAX_REQUESTS = 1;                                                  // 最大的请求数

    private OkHttpClient client;
    /**
     * Bound to the main looper, so every DownloadCallback2 method runs on the UI thread even
     * though OkHttp calls back on its own threads.
     */
    private Handler mainHandler;
    private Context context;
    private File cacheDir;

    public SvgaDownloader(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        // Keeps the application context, so the Context passed in, such as an Activity, is not
        // held by this object.
        this.context = context.getApplicationContext();
        this.client = createClient();
        this.cacheDir = createCacheDir();
    }

    private File createCacheDir() {
        File cacheDirNew = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                GIFT_DIR);
        if (!cacheDirNew.exists()) {
            // The result of mkdirs is ignored. If the folder cannot be created, the error only
            // surfaces later, in prepareFile's catch or when the file stream is opened.
            cacheDirNew.mkdirs();
        }
        return cacheDirNew;
    }

    // 构造OkHttpClient
    private OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        // 最大请求数
        client.dispatcher().setMaxRequests(MAX_REQUESTS);
        return client;
    }

    /**
     * 下载文件。
     * @param url
     */
    public void download(final String url, final String name,
                         final DownloadCallback2 callback) {
        requestStartTime = System.currentTimeMillis();
        // Runs before the request is sent, so an existing file for this gift id is replaced by an
        // empty one at once. A failed download leaves that empty or partly written file in place.
        File file = prepareFile(url, name);
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Connection-level failure, such as a timeout or no network: the record is kept so
                // the download can be retried later.
                CacheRecordStore.addRecord(context, url, name);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    CacheRecordStore.addRecord(context, url, name);
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(response.message().toString());
                            }
                        });
                    }
                    return;
                }
                // isSuccessful accepts any 2xx code, and this check then narrows it to 200 alone.
                // For example, a 204 response passes the first check, is reported here as a
                // failure, and writes nothing.
                if (response.code() != 200) {
                    CacheRecordStore.addRecord(context, url, name);
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(response.message().toString());
                            }
                        });
                    }
                    return;
                }
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                byte[] buffer = new byte[2048];
                int len;
                try {
                    response.body().contentLength();
                    inputStream = response.body().byteStream();
                    outputStream = new FileOutputStream(file);
                    // Copies the body in 2048-byte chunks until read returns -1.
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    requestEndTime = System.currentTimeMillis();
                    // The record is removed only after the whole body has been written and
                    // flushed.
                    CacheRecordStore.removeRecord(context, url, name);
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    }
                } catch (final IOException e) {
                    // A read or write error partway through leaves a partial file on disk and
                    // restores the record.
                    CacheRecordStore.addRecord(context, url, name);
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(e.getMessage());
                            }
                        });
                    }
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (final IOException e) {
                        // This catch runs after the success path, too. A close error re-adds the
                        // record and posts onFailure after onSuccess has already been posted.
                        CacheRecordStore.addRecord(context, url, name);
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(e.getMessage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * The file name comes from the gift id alone, so two URLs with the same id share one file. The
     * URL is used only for the failure record.
     */
    private File prepareFile(String url, String giftId) {
        String fileName = giftId + SVGA_SUFFIX;
        File file = new File(cacheDir, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            CacheRecordStore.addRecord(context, url, giftId);
        }
        return file;
    }

    /**
     * 下载文件。
     * @param url
     */
    public void download(String url, String name) {
        // Downloads without a callback. The outcome is visible only through CacheRecordStore.
        download(url, name, null);
    }

    long requestStartTime = 0;
    long requestEndTime = 0;
}
