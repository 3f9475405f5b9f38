/*
 * Downloads an app update APK, shows its progress in a custom ongoing notification, and opens the
 * system installer when the download finishes. onHandleIntent reuses an existing file if it parses
 * as a package; otherwise it deletes the file, prepares FileUtils.apkFile and, when storage is
 * available, calls createNotification and then download. The download is enqueued on OkHttp, so
 * its callbacks run on another thread after onHandleIntent has returned. Those callbacks share the
 * notification, contentView and notificationManager fields that createNotification fills. Download
 * state is also published through FileUtils.isDownloading, AppConfig's downloaded flag and failure
 * broadcasts.
 */
package com.ixvavel.sixninexiu.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.senseme.effects.download.OkHttpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateApkService extends IntentService {
    private NotificationManager notificationManager;
    private Notification notification;
    private Intent updateIntent;
    private PendingIntent pendingIntent;
    /**
     * The single RemoteViews that the progress loop mutates; notifyDolownFail replaces it with a
     * fresh layout.
     */
    private RemoteViews contentView;
    public static final String Install_Apk = "Install_Apk";
    public static final int UPDATE_PROGRESS = 0;
    /**
     * Static, so the URL outlives this instance and is overwritten by each new request.
     */
    private static String down_url;
    private String app_name;
    private String fileNameString;
    /**
     * Delegates straight to the platform default verifier, so hostnames are checked exactly as
     * HttpsURLConnection checks them by default.
     */
    final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public UpdateApkService() {
        super("updateapk");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle bundle = intent.getExtras();
        // Without extras there is no name or URL, so the request is dropped silently.
        if (bundle == null) {
            return;
        }
        app_name = bundle.getString("Key_App_Name");
        down_url = bundle.getString("Key_Down_Url");

        // The file name is the app name joined directly to the version name, e.g. "app" and "2.1"
        // give "app2.1"; a missing extra is concatenated as "null".
        fileNameString = app_name + bundle.getString("version_name");
        File apkFile = new File(FileUtils.getApkPath(fileNameString));

        // An existing file counts as complete when it parses as a package archive; the installer
        // then opens at once and no download happens.
        if (apkFile.exists()) {
            if (getUninatllApkInfo(getApplicationContext(), fileNameString)) {
                Intent i = new Intent();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_VIEW);
                Uri data = CommonUtils.getUriForFile(getApplicationContext(), apkFile);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(data, "application/vnd.android.package-archive");
                startActivity(i);
                return;
            } else {
                Log.e("UpdateApkService", "删除不完整的apk包   路径 == " + apkFile.getAbsolutePath());
                // A file that does not parse is taken as a partial download and removed before
                // downloading again.
                apkFile.delete();
            }
        }

        FileUtils.initApkFile(app_name + bundle.getString("version_name"));

        // createNotification must run before download, because the download callbacks use the
        // fields it fills.
        if (FileUtils.sdCardAvailable) {
            createNotification();
            download();
        } else {
            Toast.makeText(this, R.string.insert_card, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static and written by the download callback; a value of 0 or below means the length is
     * unknown.
     */
    static long totalSize;

    private void download() {
        // The target is FileUtils.apkFile, which onHandleIntent prepares through initApkFile just
        // before this call.
        doDownloadFile(down_url, FileUtils.apkFile.toString());
    }

    /**
     * Takes a file name, resolves it with FileUtils.getApkPath and returns true only if
     * PackageManager can read package info from the archive; a missing, truncated or unparsable
     * file, or any exception, gives false.
     */
    public static boolean getUninatllApkInfo(Context context, String archiveFilePath) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            Log.e("UpdateApkService", archiveFilePath);
            PackageInfo info = pm.getPackageArchiveInfo(FileUtils.getApkPath(archiveFilePath), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("UpdateApkService", "*****  解析未安装的 apk 出现异常 *****+e.getMessage" + e.toString());
        }
        return result;
    }


    /**
     * Called from the download callback once the file is complete. It switches the shared
     * notification to a finished, auto-cancelling state whose tap opens the installer, also starts
     * the installer activity directly, then marks the APK downloaded and clears the downloading
     * flag.
     */
    @SuppressLint("NewApi")
    private void installAPKByUri() {


        Logger.logError("UpdateApkService", "下载完成----installAPKByUri");


        Uri data = CommonUtils.getUriForFile(getApplicationContext(), FileUtils.apkFile);

        Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
        // Read permission on the content Uri lets the installer open a file owned by this app.
        installAPKIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installAPKIntent.setDataAndType(data, "application/vnd.android.package-archive");
        pendingIntent = PendingIntent.getActivity(this, 0, installAPKIntent, 0);

        // This assignment replaces the ongoing flag set in createNotification, so the notice
        // becomes dismissable.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.down_sucess));
        contentView.setTextViewText(R.id.notificationPercent, "100%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 100, false);

        notification.contentView = contentView;
        notificationManager.notify(R.layout.notification_item, notification);


        Intent done_intent = new Intent();
        // NEW_TASK is needed because the activity is started from a service context.
        done_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        done_intent.setAction(Intent.ACTION_VIEW);
        done_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        done_intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(done_intent);

        Bundle handlerBundle = new Bundle();
        handlerBundle.putInt("progress", 100);
        handlerBundle.putString("update_file_path", FileUtils.getApkPath(fileNameString));

        // These global flags are updated here, on the success path.
        AppConfig.getInstance().setApkDownloaded(true);
        FileUtils.isDownloading = false;
    }


    /**
     * Does nothing if createNotification failed or never ran. Otherwise it builds a fresh layout
     * showing the failure title at 0% with the progress bar hidden, and reposts it under the same
     * id so it replaces the progress notice.
     */
    private void notifyDolownFail() {
        if (notification == null || notificationManager == null) return;
        // 加入这个flags后，通知会在点击后自动清除
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
        contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.down_fail));
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setViewVisibility(R.id.notificationProgress, View.GONE);
        notification.contentView = contentView;
        notificationManager.notify(R.layout.notification_item, notification);
    }

    /**
     * Builds the ongoing progress notification at 0% and stores it, its RemoteViews and the
     * manager in fields for later updates. Any exception is caught and only printed, leaving
     * whatever fields were set by then.
     */
    public void createNotification() {
        try {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationCompat.Builder noti;

            // From Android O notifications need a channel, so the low-importance "upapk" channel
            // is registered before the builder uses its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("upapk", "正在下载", NotificationManager.IMPORTANCE_LOW);
                mChannel.setDescription("通知渠道的描述1");
                mChannel.enableLights(true);
                notificationManager.createNotificationChannel(mChannel);
                noti = new NotificationCompat.Builder(this, "upapk");
            } else {
                noti = new NotificationCompat.Builder(this);
            }


            notification =
                    noti.setTicker(app_name + getString(R.string.is_downing))
                            .setSmallIcon(R.drawable.ns_logo_push)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .build();
            // Plain assignment replaces the flags that build() produced, including auto-cancel, so
            // the notice stays until it is replaced or cancelled.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
            contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.is_downing));
            contentView.setTextViewText(R.id.notificationPercent, "0%");
            contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
            notification.contentView = contentView;
            // The layout resource id doubles as the notification id, so every later progress,
            // failure or finished update replaces this entry rather than adding another.
            notificationManager.notify(R.layout.notification_item, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Enqueues an asynchronous GET and streams the body to savePath, overwriting any existing
     * file. A network failure, a non-success status or an exception while copying each updates the
     * notification to the failure state and broadcasts action_down_apk_fail.
     */
    public void doDownloadFile(final String url, final String savePath) {

        Logger.logError("UpdateApkService", "开始下载  下载地址 = " + url + "  保存文件路径  == " + savePath);

        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpManager okHttpManager = new OkHttpManager();

        okHttpManager.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Logger.logError("UpdateApkService", "下载失败 " + e.toString());
                notifyDolownFail();
                BroadcastManager.getInstance().sendBroadcast("action_down_apk_fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.logError("UpdateApkService", "开始下载  下载地址 = " + url + "  保存文件路径  == " + savePath);
                // On a non-2xx status the response is closed before the failure is reported.
                if (!response.isSuccessful()) {
                    Logger.logError("UpdateApkService", "下载失败 code = " + response.code());
                    response.close();
                    notifyDolownFail();
                    BroadcastManager.getInstance().sendBroadcast("action_down_apk_fail");
                    return;
                }
                long readsize = 0;
                byte[] bytes = new byte[1024 * 8];
                // The flags are flipped before any bytes are written, so other code sees a
                // download in progress.
                AppConfig.getInstance().setApkDownloaded(false);
                FileUtils.isDownloading = true;
                InputStream is = response.body() != null ? response.body().byteStream() : new FileInputStream("");
                FileOutputStream fos = new FileOutputStream(savePath, false);
                totalSize = response.body() != null ? response.body().contentLength() : 0;
                Logger.logError("UpdateApkService", "----totalSize----" + totalSize);
                long downloadCount = 0;
                long lastDowloadProgress = 0;
                try {
                    while ((readsize = is.read(bytes)) != -1) {
                        fos.write(bytes, 0, (int) readsize);
                        downloadCount += readsize;
                        Logger.logError("UpdateApkService", "readsize  = " + readsize + " downloadCount = " + downloadCount + "  total  = " + totalSize);
                        // Percent uses integer division, e.g. 30000 of 2000000 bytes gives
                        // 3000000/2000000 = 1; with an unknown length it stays 0 and the bar is
                        // never updated.
                        long tempProgress = totalSize > 0 ? (downloadCount * 100) / totalSize : 0;
                        // Posts an update on every chunk while progress is still 0, and after that
                        // only when it has advanced by at least one point, so there is roughly one
                        // post per percent.
                        if (totalSize > 0 && (lastDowloadProgress == 0 || tempProgress - lastDowloadProgress >= 1)) {
					/* 更新通知栏进度  设置 notification*/
                            contentView.setTextViewText(R.id.notificationPercent, tempProgress + "%");
                            contentView.setProgressBar(R.id.notificationProgress, 100, (int) tempProgress, false);
                            notification.contentView = contentView;
                            lastDowloadProgress = tempProgress;
                            Logger.logError("UpdateApkService", "tempProgress = " + tempProgress + " lastDowloadProgress = " + lastDowloadProgress);
                            notificationManager.notify(R.layout.notification_item, notification);
                        }
                    }
                    // Installs when the length was unknown or the byte count matches exactly; a
                    // stream that ends short without an exception reaches neither install nor the
                    // failure branch.
                    if (totalSize <= 0 || totalSize == downloadCount) {
			/* 下载完成，安装 APK */
                        installAPKByUri();
                        if (notificationManager != null) {
                            // This cancels right after installAPKByUri posted the 100% notice
                            // under the same id, so the finished notice is removed and only the
                            // installer activity remains.
                            notificationManager.cancel(R.layout.notification_item);
                        }
                    }
                } catch (Exception e) {
                    notifyDolownFail();
                    BroadcastManager.getInstance().sendBroadcast("action_down_apk_fail");
                    // The partial file at the fileNameString path is deleted, so the next run
                    // downloads afresh instead of finding a broken archive.
                    File file = new File(FileUtils.getApkPath(fileNameString));
                    file.delete();
                    Log.e("UpdateApkService", "下载失败    错误信息  == " + e.toString());


                } finally {
                    // Both streams are closed on every path out of the copy loop.
                    fos.close();
                    if (is != null) {
                        is.close();
                    }
                }
            }
        });
    }

    /**
     * Initialises a context for the "SSL" protocol name with null managers, which selects the
     * platform default key and trust managers. It returns null if the algorithm is unavailable,
     * and an uninitialised context if init throws.
     */
    public SSLContext sslContextForTrustedCertificates() {
        SSLContext sslContext = null;
        try {
            // 使用系统默认的证书校验
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }
}
