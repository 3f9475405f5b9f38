/*
 * Downloads short videos in the background. Each start request that carries a videoUrl and a
 * videoId hands a DownloadTask to a five-thread pool. The task streams the HTTP response into a
 * file under PathConfig.SHORT_VIDEO_DIR, named after the URL's last path segment. Worker threads
 * never touch the shared caches directly: they post start, progress, success and failure messages
 * to mHandler. mHandler updates AppCache.intCounts (videoId to percent) and AppCache.stringKeys
 * (finished ids) and sends the matching broadcast. For each task a start message is posted before
 * any progress message, and the task ends by posting either a success or a failure message.
 */
package com.ixvavel.sixninexiu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.storage.AppCache;
import com.ixvavel.sixninexiu.view.storage.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载视频
 */
public class DownLoadVideoService extends Service {
    private static String TAG = "DownLoadVideoService";
    /**
     * Applied to both connecting and reading, so a stalled server fails the task after 10 seconds
     * instead of blocking a pool thread indefinitely.
     */
    private static final int TIMEOUT = 10 * 1000;// 超时
    private static final int download_progress = 0x0A;//下载进度
    private static final int download_success = 0x0B;//下载成功
    private static final int download_start = 0x0D;//开始下载
    private static final int download_failed = 0x0C;//下载失败
    private static final int down_step_custom = 2;// 更新进度条的步长(即百分之几的时候更新进度条)
    /**
     * Caps concurrent downloads at five; further requests wait in the pool's queue until a thread
     * frees up.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(5);//固定五个线程来执行任务

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent. Requests without both a URL and an id are
        // dropped without any broadcast.
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            // 下载文件名
            if (null != bundle && !TextUtils.isEmpty(bundle.getString("videoUrl")) && !TextUtils.isEmpty(bundle.getString("videoId"))) {
                executorService.execute(new DownloadTask(bundle.getString("videoUrl"), bundle.getString("videoId")));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created along with the service, so it uses the main thread's looper. All AppCache updates
     * and broadcasts therefore run on that one thread, in the order the workers posted them.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            switch (msg.what) {

                case download_progress:
                    Logger.logInfo(TAG, "更新下载进度" + " 视频id = " + msg.obj + "  下载进度 = " + msg.arg1);
                    // intCounts holds the last reported percent for each video while it downloads;
                    // the broadcast carries only the id, not the percent.
                    AppCache.intCounts.put((String) msg.obj, msg.arg1);
                    bundle.putString("videoId", (String) msg.obj);
                    BroadcastManager.getInstance().sendBroadcast("short_video_download", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                    break;
                case download_start:
                    Logger.logInfo(TAG, "开始下载" + "  视频id = " + msg.obj);
                    AppCache.intCounts.put((String) msg.obj, 0);
                    bundle.putString("videoId", (String) msg.obj);
                    BroadcastManager.getInstance().sendBroadcast("short_video_download", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                    break;
                case download_success:
                    Logger.logInfo(TAG, "下载成功" + "  视频id = " + msg.obj);
                    // A finished id leaves intCounts and is recorded in stringKeys; the contains
                    // check keeps a repeated download of the same id from adding it twice.
                    AppCache.intCounts.remove((String) msg.obj);
                    if (!AppCache.stringKeys.contains(msg.obj)) {
                        AppCache.stringKeys.add((String) msg.obj);
                    }
                    bundle.putString("videoId", (String) msg.obj);
                    BroadcastManager.getInstance().sendBroadcast("short_video_download_success", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                    break;
                case download_failed:
                    Logger.logInfo(TAG, "下载失败" + " 视频id = " + msg.obj);
                    // The failure payload is "videoId,savePath". If either part contains a comma,
                    // the split yields more than two parts and the message is ignored, leaving the
                    // count and the partial file in place.
                    String[] array = ((String) msg.obj).split(",");
                    if (array.length == 2) {
                        AppCache.intCounts.remove(array[0]);
                        new File(array[1]).delete();
                        bundle.putString("videoId", array[0]);
                        BroadcastManager.getInstance().sendBroadcast("short_video_download_failed", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                    }
                    break;
            }
        }
    };

    /**
     * Handed to the executor, which calls run() on a pool thread; it is never started as a thread
     * of its own.
     */
    class DownloadTask extends Thread {
        private String url;
        private String videoId;

        public DownloadTask(String url, String videoId) {
            this.url = url;
            this.videoId = videoId;
        }

        /**
         * 下载视频
         *
         * @param path         文件地址
         * @param savePathFile 保存的文件路径+文件名
         * @return 下载完成时返回100
         * @throws Exception 响应404或下载出错时抛出
         */
        public long downloadVideo(String path, String savePathFile) throws Exception {
            Logger.logInfo(TAG, "开始下载" + "  下载地址 = " + path + "  保存文件路径  == " + savePathFile);
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);// 设置超时时间为n毫秒
            conn.setReadTimeout(TIMEOUT);
            //得到文件总长度
            long fileTotalSize = conn.getContentLength();
            // A 404 posts a failure message and aborts by throwing. Other error codes fall through
            // to getInputStream, which throws for responses of 400 and above.
            if (conn.getResponseCode() == 404)
                //错误消息封装
            {
                Message message = mHandler.obtainMessage();
                message.what = download_failed;
                message.obj = videoId + "," + savePathFile;
                mHandler.sendMessage(message);
                throw new Exception("fail!");
            } else {
                InputStream inputStream = conn.getInputStream();// 获取数据流

                //如果之前下载过同名的文件，先删除掉
                FileUtils.deleteFile(savePathFile);
                FileUtils.createFile(savePathFile);
                OutputStream stream = new FileOutputStream(savePathFile, false);
                int len = 0;//读取的位数
                int loadIndex = 0;//已下载的字节数
                int progress = 0;//已通知的下载进度
                byte[] buffer = new byte[1024];
                while ((len = inputStream.read(buffer)) != -1) {
                    stream.write(buffer, 0, len);
                    loadIndex += len;
                    //当下载的比例到达下载条的步长百分比时候更新下载条
                    if (progress == 0 || (loadIndex * 100L / fileTotalSize) - down_step_custom >= progress) {
                        progress += down_step_custom;
                        Message message = mHandler.obtainMessage();
                        message.what = download_progress;
                        message.arg1 = progress;
                        message.obj = videoId;
                        mHandler.sendMessage(message);
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                inputStream.close();
                stream.close();
                Message message = mHandler.obtainMessage();
                message.what = download_success;
                message.obj = videoId;
                mHandler.sendMessage(message);
                return 100;
            }

        }


        @Override
        public void run() {
            // The name is taken from the last URL segment, so two URLs ending in the same segment
            // share one file, and any query string stays part of the name.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String savePathFile = PathConfig.SHORT_VIDEO_DIR + "/" + fileName;
            try {
                // Posting the start message first resets the percent to 0 before any progress
                // message from this task can arrive.
                Message message = mHandler.obtainMessage();
                message.what = download_start;
                message.obj = videoId;
                mHandler.sendMessage(message);
                downloadVideo(url, savePathFile);
            } catch (final Exception e) {
                e.printStackTrace();
                Message message = mHandler.obtainMessage();
                message.what = download_failed;
                message.obj = videoId + "," + savePathFile;
                mHandler.sendMessage(message);
            }

            super.run();
        }


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
