/*
 * Downloads a game APK in a background thread, shows progress in an ongoing notification and
 * starts installation when the download finishes. onStartCommand reads the download details from
 * the intent, creates the local file through GameFileUtil, then builds the notification and starts
 * the thread. The thread sends DOWNING, DOWN_OK or DOWN_ERROR messages to a Handler, which updates
 * the notification and stops the service. The static isDownloading flag lets only one download run
 * at a time across service starts.
 */
package com.ixvavel.sixninexiu.game;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.NotificationBuilder;
import com.ixvavel.sixninexiu.gamebuttjoint.GameValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

    private static final int NOTIFICATION_ID = 1000;//游戏下载
    /**
     * Used for both the connect timeout and the read timeout, 25 seconds each.
     */
    private static final int TIMEOUT = 25 * 1000;// 超时
    private static final int DOWN_ERROR = 0;//下载失败
    private static final int DOWN_OK = 1;//下载完成
    private static final int DOWNING = 2;//下载中
    /**
     * Also sets the read buffer size: 4 * 256 = 1024 bytes.
     */
    private static final int down_step_custom = 4;//进度条增长百分比
    private NotificationManager nm;
    private Notification notification;
    private PendingIntent pendingIntent;
    private RemoteViews contentView;
    /**
     * Static, so a later service start overwrites the values used by the statistics event for the
     * download in progress.
     */
    private static String gameId;
    private static int appVersion;
    private String downUrl;
    private String gameName;
    private String fileNameString;
    private int gameForm;
    private int installPattern;
    /**
     * Set when a download thread starts and cleared only in the DOWN_OK and DOWN_ERROR branches,
     * so starts that arrive in between are ignored.
     */
    public static boolean isDownloading = false;
    private int fromType = 0;//1是拍摄小视频的下载进度

    /**
     * Records a download event named by where the game was opened from; other origins record
     * nothing.
     */
    private void hasGameFromByDownLoad() {
        if (gameForm == GameCenterHelper.GAME_TYPE_FIND) {
            StatisticsUtil.trackEvent("FIND-DL-" + gameId);
        } else if (gameForm == GameCenterHelper.GAME_TYPE_LIVE) {
            StatisticsUtil.trackEvent("LIVE-DL-" + gameId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with a null intent, or a start while a download is running, only falls through
        // to the default handling.
        if (intent == null || isDownloading) {
            return super.onStartCommand(intent, flags, startId);
        }
        downUrl = intent.getStringExtra("KeyDownUrl");
        gameName = intent.getStringExtra("KeyGameName");
        installPattern = intent.getIntExtra("installpattern", 0);
        appVersion = intent.getIntExtra("KeyVersion", 0);
        gameId = intent.getStringExtra("KeyGameId");
        gameForm = intent.getIntExtra("KeyGameFrom", 0);
        fromType = intent.getIntExtra("fromType", 0);
        fileNameString = downUrl;
        // Removes the version query so the local file is named after the path only, e.g.
        // "dir/game.apk?v=1111" becomes "dir/game.apk".
        if (fileNameString.contains("?v=1111")) {
            fileNameString = fileNameString.substring(0,
                    fileNameString.lastIndexOf("?v=1111"));
        }
        // 下载地址不为空时才开始下载
        if (!TextUtils.isEmpty(fileNameString)) {
            //创建文件
            GameFileUtil.createFile(fileNameString);
            // createFile reports its result only through this static flag, so it must be read
            // right after the call.
            if (GameFileUtil.isCreateFileSucess) {
                // The notification must exist before the thread starts, because every handler
                // branch updates it and createThread sets the flag that makes createNotification
                // return early.
                createNotification();//创建通知
                createThread();//开线程
            } else {
                Toast.makeText(this, R.string.insert_card, Toast.LENGTH_SHORT)
                        .show();
                this.stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 創建點擊狀態下拉欄的通知窗口
     */
    public void createNotification() {
        // 创建下拉状态栏
        if (isDownloading) {
            return;
        }
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification id R.layout.notification_item is reused by every later notify, so each
        // progress or result update replaces this notification.
        notification = NotificationBuilder.buildGameBuilder(getApplicationContext(), nm)
                .setTicker(gameName + getString(R.string.is_downing))
                .setSmallIcon(R.drawable.ns_logo_push)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .build();
        // Assigning replaces every flag set by the builder, including auto-cancel, so the user
        // cannot swipe the notification away while the download is running.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        Intent intent = new Intent();
        // Wraps an empty intent, so tapping during the download opens nothing.
        notification.contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID,
                intent, 0);
        contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
        contentView.setTextViewText(R.id.notificationTitle, gameName
                + getString(R.string.is_downing));
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        // The bar's maximum is 100, matching the percentage steps the download thread sends.
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = contentView;
        nm.notify(R.layout.notification_item, notification);
    }

    /**
     * 开启下载子线程
     */
    public void createThread() {
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        new DownLoadThread().start();// 新开线程下载
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_OK:
                    Log.i("UpdateService", "下载完成");
                    isDownloading = false;
                    File file = new File(GameFileUtil.getApkLocalPath(fileNameString));
                    if (file.exists()) {
                        hasGameFromByDownLoad();
                        // The install intent uses a URI from CommonUtils.getUriForFile, not a raw
                        // file path.
                        Uri uri = CommonUtils.getUriForFile(UpdateService.this, file);
                        Intent installIntent;
                        if (installPattern == 0) {
                            installIntent = new Intent(Intent.ACTION_VIEW);
                            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        } else {
                            installIntent = new Intent();
                        }
                        pendingIntent = PendingIntent.getActivity(
                                UpdateService.this, NOTIFICATION_ID, installIntent, 0);
                        // Replaces the ongoing flag, so the finished notification can be dismissed
                        // and is cleared when tapped.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notification.contentIntent = pendingIntent;
                        contentView.setTextViewText(R.id.notificationTitle,
                                gameName + getString(R.string.down_sucess));
                        nm.notify(R.layout.notification_item, notification);
                        // 下载完成
                        GameFileUtil.isApkDownload = true;
                        String apkPath = GameFileUtil.getApkLocalPath(fileNameString);
                        if (installPattern == 0) {
                            // 下载完成自动安装
                            installApk(UpdateService.this, file);
                        } else if (installPattern == 1) {
                            // Patterns 1 and 2 pass the saved path and a fixed package name from
                            // GameValue to the application instead of opening the system installer
                            // here.
                            NineShowApplication.getInstance().installApk(GameValue.GUODONG_APK_PACKNAME, apkPath);
                        } else if (installPattern == 2) {
                            NineShowApplication.getInstance().updataInstallApk(GameValue.GUODONG_APK_PACKNAME, apkPath);
                        }
                    } else {
                        Log.i("UpdateService", "下载完成   apk文件丢失");
                        Toast.makeText(getBaseContext(), "文件已丢失，请重新下载!", Toast.LENGTH_SHORT).show();
                        // A missing file is turned into a DOWN_ERROR message, so the failure
                        // notice and file removal happen in that branch.
                        Message message = handler.obtainMessage();
                        message.what = DOWN_ERROR;
                        handler.sendMessage(message);
                    }
                    stopSelf();// 停掉服務自身
                    break;
                case DOWN_ERROR:
                    Log.i("UpdateService", "下载失败");
                    isDownloading = false;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    contentView.setTextViewText(R.id.notificationTitle,
                            gameName + getString(R.string.down_fail));
                    nm.notify(R.layout.notification_item, notification);
                    // Deletes the partial or empty file so a retry starts from an empty file.
                    new File(GameFileUtil.getApkLocalPath(fileNameString)).delete();
                    stopSelf();// 停掉服務自身
                    break;
                case DOWNING:
                    // Only in this mode is the progress also broadcast to listeners outside the
                    // notification.
                    if (fromType == 1) {// 拍摄小视频下载进度
                        Bundle bundle = new Bundle();
                        bundle.putInt("progress", msg.arg1);
                        BroadcastManager.getInstance().sendBroadcast("download_short_video_progress", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                    }
                    Log.i("UpdateService", "下载进度" + msg.arg1);
                    contentView.setTextViewText(R.id.notificationPercent,
                            msg.arg1 + "%");
                    contentView.setProgressBar(R.id.notificationProgress, 100,
                            msg.arg1, false);
                    notification.contentView = contentView;
                    nm.notify(R.layout.notification_item, notification);
                    break;
            }
        }

    };

    private class DownLoadThread extends Thread {
        @Override
        public void run() {
            // Set again here as well as in createThread.
            isDownloading = true;
            downloadUpdateFile(downUrl, GameFileUtil.getApkLocalPath(fileNameString));
        }
    }

    /**
     * 下载文件
     */
    public void downloadUpdateFile(String down_url, String file) {
        int down_step = 0;// 提示step
        long totalSize;// 文件总大小
        long downloadCount = 0;// 已经下载好的大小
        InputStream inputStream;
        OutputStream os;
        HttpURLConnection httpConnection;
        try {
            URL url = new URL(down_url);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setConnectTimeout(TIMEOUT);
            httpConnection.setReadTimeout(TIMEOUT);
            totalSize = httpConnection.getContentLength();
            // Any status other than 200 ends the download through DOWN_ERROR before the output
            // file is opened.
            if (httpConnection.getResponseCode() != 200) {
                Message message = handler.obtainMessage();
                message.what = DOWN_ERROR;
                handler.sendMessage(message);
                return;
            }
            inputStream = httpConnection.getInputStream();
            // Opened with append false, so the file created earlier is overwritten from the start.
            os = new FileOutputStream(file, false);
            byte buffer[] = new byte[down_step_custom * 256];
            int readsize;
            while ((readsize = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, readsize);
                downloadCount += readsize;// 时时获取下载到的大小
                // 每增长4%通知一次进度
                if (down_step == 0 || 100 * downloadCount / totalSize - down_step_custom >= down_step) {
                    down_step += down_step_custom;
                    Message message = handler.obtainMessage();
                    message.what = DOWNING;
                    // Reports the step counter, not the exact percentage, so the value shown moves
                    // in steps of 4.
                    message.arg1 = down_step;
                    handler.sendMessage(message);
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            inputStream.close();
            os.close();
            // DOWN_OK is sent only after both streams are closed, so the handler sees the complete
            // file.
            Message message = handler.obtainMessage();
            message.what = DOWN_OK;
            handler.sendMessage(message);
        } catch (IOException e) {
            // Any IOException, from opening the connection or during the copy, leads to the
            // DOWN_ERROR cleanup.
            Message message = handler.obtainMessage();
            message.what = DOWN_ERROR;
            handler.sendMessage(message);
        }
    }

    /**
     * 安装apk文件
     */
    public static void installApk(Context context, File file) {
        if (file == null || !file.exists()) {
            Toast.makeText(context, "文件已丢失，请重新下载!", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = CommonUtils.getUriForFile(context, file);
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may be a service, and the read-grant flag lets
        // the installer open the content URI.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    public interface onVideoDownProgress {
        void onProgress(int progress);
    }

    private onVideoDownProgress onVideoDownProgress;

    public void setOnVideoDownProgress(onVideoDownProgress onVideoDownProgress) {
        this.onVideoDownProgress = onVideoDownProgress;
    }
}
