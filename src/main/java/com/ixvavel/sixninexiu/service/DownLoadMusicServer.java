/*
 * Each start request that carries a non-empty musicId and musicUrl queues one download on a
 * five-thread pool. The worker streams the URL into PathConfig.MUSIC_DIR and posts start,
 * progress, success or failure messages to mHandler, which runs on the main thread because it is
 * built while the service is constructed there. Within this service only the handler touches
 * AppCache: intValues holds the latest progress per id, stringList gathers finished ids, and a
 * failure removes the progress entry and deletes the partial file. Broadcasts carry just the id,
 * so the progress value itself is read from AppCache.intValues.
 */
package com.ixvavel.sixninexiu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.storage.AppCache;
import com.ixvavel.sixninexiu.view.storage.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Started with a music id and URL in the extras; downloads into PathConfig.MUSIC_DIR and reports
 * start, progress, success and failure as "record_music_download" broadcasts carrying the id.
 */
public class DownLoadMusicServer extends Service {
    /**
     * Milliseconds, applied to both the connect and the read timeout, so a stream that stays
     * silent for 10 s fails.
     */
    private static final int TIMEOUT = 10000;// 超时时间
    private static String TAG = "DownLoadMusicServer";
    /**
     * Message.what codes that the worker posts and that mHandler's switch dispatches on; they only
     * need to be distinct.
     */
    private static final int download_progress = 10;
    private static final int download_success = 11;
    private static final int download_failed = 12;
    private static final int download_start = 13;
    /**
     * Progress step in percentage points: each progress notification raises the reported value by
     * this much, giving 2, 4, 6 and so on.
     */
    private static final int down_step_custom = 2;
    /**
     * At most five downloads run at once and later requests wait in the pool's queue.
     * MusicDownloadThread is only submitted as a Runnable, so its run executes on a pool thread
     * and the Thread itself is never started.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(5);
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Both extras must be non-empty; otherwise nothing is queued and the request gets
                // the default return value, as a null intent or missing extras do.
                if (!TextUtils.isEmpty(bundle.getString("musicId"))&&!TextUtils.isEmpty(bundle.getString("musicUrl"))){
                    executorService.execute(new MusicDownloadThread(bundle.getString("musicId"),bundle.getString("musicUrl")));
                }else {
                    return super.onStartCommand(intent, flags, startId);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Holds one id and URL. run derives the target path, announces the start and downloads,
     * turning any exception into a failure message that includes the path so the handler can
     * remove the partial file.
     */
    class MusicDownloadThread extends Thread{
        private String musicUrl;
        private String musicId;
        public MusicDownloadThread(String musicId,String musicUrl){
            this.musicUrl = musicUrl;
            this.musicId = musicId;
        }
        @Override
        public void run() {
            // The name is the id, an underscore and everything after the URL's last slash. For
            // example, id 42 and a URL ending in /song.mp3 give 42_song.mp3, so two ids with the
            // same URL get separate files.
            String fileName = musicId+"_"+musicUrl.substring(musicUrl.lastIndexOf("/")+1);
            String filePath = PathConfig.MUSIC_DIR+"/"+fileName;
            try {
                // The start message goes out before download(), which returns only after the
                // whole body is written and its success posted.
                Message message = mHandler.obtainMessage();
                message.what = download_start;
                message.obj = musicId;
                mHandler.sendMessage(message);
                download(musicUrl, filePath);
            } catch (Exception e) {
                Message message = mHandler.obtainMessage();
                message.what = download_failed;
                // The failure payload is "id,path" in one string; mHandler splits it on the comma,
                // so an id or path containing a comma is dropped there.
                message.obj = musicId+","+filePath;
                mHandler.sendMessage(message);
                e.printStackTrace();
            }
        }
        /**
         * Blocks until the whole body is written, posting progress along the way and success at
         * the end. It returns 100 on completion and throws on a 404 or any I/O error.
         */
        public long download(String url, String filePath) throws Exception {
            Log.e(TAG, "开始下载  下载地址 = " + url+"  保存文件路径  == "+filePath);
            URL downloadUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int size = connection.getContentLength();
            int sum = 0;
            int progress = 0;
            // Only 404 is rejected here; other error statuses reach getInputStream, which throws
            // for them, so they end in run's catch.
            int rode = connection.getResponseCode();
            if (rode == 404) {
                Message message = mHandler.obtainMessage();
                message.what = download_failed;
                message.obj = musicId+","+filePath;
                mHandler.sendMessage(message);
                throw new Exception("fail!");
            }
            InputStream is = connection.getInputStream();
            FileUtils.createFile(filePath);
            // append is false, so downloading the same id and URL again overwrites the earlier
            // file instead of extending it.
            FileOutputStream fos = new FileOutputStream(filePath, false);
            byte[] b = new byte[1024];
            int len;
            while ((len = is.read(b)) != -1) {
                fos.write(b, 0, len);
                sum += len;
                // 每前进 down_step_custom 个百分点通知一次进度
                if(progress==0||((sum * 100 / size - down_step_custom) >= progress)) {
                    // The first chunk always reports 2 because progress starts at 0; after that
                    // each chunk adds at most one step. With size 10000, the second 1 KB chunk
                    // gives sum 2048, 2048*100/10000 = 20, and 20 - 2 >= 2, so progress becomes 4.
                    // The reported value therefore lags and catches up 2 points per chunk.
                    progress += down_step_custom;
                    Message message = mHandler.obtainMessage();
                    message.what = download_progress;
                    message.arg1 = progress;
                    message.obj = musicId;
                    mHandler.sendMessage(message);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            is.close();
            fos.close();
            // Success is posted only after both streams are closed, so the file is complete when
            // the handler records the id as finished.
            Message down_message = mHandler.obtainMessage();
            down_message.what = download_success;
            down_message.obj = musicId;
            mHandler.sendMessage(down_message);
            return 100;
        }
    }
    /**
     * Handles every event on the main thread, so AppCache updates from several pool workers are
     * applied one at a time in posting order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            switch (msg.what) {
                case download_progress:
                    Log.e(TAG, "更新下载进度 音乐id = "+(String) msg.obj+"  下载进度 = "+msg.arg1);
                    // intValues keeps the newest progress per id; the broadcast bundle carries
                    // only the id.
                    AppCache.intValues.put((String) msg.obj, msg.arg1);
                    bundle.putString("musicId",(String) msg.obj);
                    BroadcastManager.getInstance().sendBroadcast("record_music_download", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                    break;
                case download_success:
                    Log.e(TAG, "下载成功 音乐id = "+(String) msg.obj);
                    AppCache.intValues.remove((String) msg.obj);
                    // The contains check keeps stringList free of duplicates when the same id is
                    // downloaded again.
                    if (!AppCache.stringList.contains(msg.obj)){
                        AppCache.stringList.add((String) msg.obj);
                    }
                    bundle.putString("musicId",(String) msg.obj);
                    BroadcastManager.getInstance().sendBroadcast("record_music_download", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                    break;
                case download_failed:
                    Log.e(TAG, "下载失败 音乐id = "+(String) msg.obj);
                    // 内容格式为 "音乐id,文件路径"
                    String[] erroMessage = ((String) msg.obj).split(",");
                    // Anything other than exactly two parts, such as an id containing a comma, is
                    // ignored: there is no cleanup and no broadcast.
                    if (erroMessage.length==2){
                        AppCache.intValues.remove(erroMessage[0]);
                        // Removes whatever part of the file was written. The result of delete is
                        // ignored, so a missing file is not an error.
                        new File(erroMessage[1]).delete();
                        bundle.putString("musicId",erroMessage[0]);
                        BroadcastManager.getInstance().sendBroadcast("record_music_download", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                    }
                    break;
                case download_start:
                    Log.e(TAG, "开始下载  音乐id = "+(String) msg.obj);
                    // Starting resets progress to 0, overwriting any value left by an earlier
                    // download of the same id.
                    AppCache.intValues.put((String) msg.obj, 0);
                    bundle.putString("musicId",(String) msg.obj);
                    BroadcastManager.getInstance().sendBroadcast("record_music_download", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                    break;
            }
        }
    };
}
