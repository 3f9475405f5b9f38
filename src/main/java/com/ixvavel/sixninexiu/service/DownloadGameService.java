/*
 * Downloads and installs an APK. Each intent names an app, a version and a URL. If a matching APK
 * already exists and PackageManager can parse it, the installer opens at once; otherwise any
 * broken copy is deleted and a fresh download starts. The download runs asynchronously on an
 * OkHttp callback thread and writes into FileUtils.apkFile, refreshing a single ongoing
 * notification with the percent. On completion it switches that notification to a tap-to-install
 * state and launches the installer. Failures turn the notification into a dismissable failure
 * entry, and a main-looper handler shows a timeout toast when the copy loop throws.
 */
package com.ixvavel.sixninexiu.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.senseme.effects.download.OkHttpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadGameService extends IntentService {

    private String app_name;

    private static final String TAG = DownloadGameService.class.getSimpleName();

    /**
     * A fixed id, so each notify() call replaces the same status-bar entry rather than stacking
     * new ones.
     */
    private int downloadNotifyId = 0x3AD;

    private RemoteViews contentView;

    private NotificationManager notificationManager;

    private Notification notification;

    private PendingIntent pendingIntent;

    /**
     * Static and overwritten by each download. It holds the response's content length: -1 when the
     * server sends none, 0 when there is no body.
     */
    static long totalSize = 0;//文件总大小

    private String fileNameString;

    /**
     * Static, so download() uses the URL from the latest handled intent.
     */
    private static String down_url;

    /**
     * Constructor
     */
    public DownloadGameService(){
        // The name labels IntentService's worker thread, where onHandleIntent runs one intent at a
        // time.
        super("download_apk");
    }



    /**
     * 下载文件
     */
    private void download(){
        // Announces the start before the request is queued; the transfer itself continues after
        // this method returns.
        Bundle bundle = new Bundle();
        bundle.putString("appName",app_name);
        BroadcastManager.getInstance().sendBroadcast("tips_start_download_apk",bundle);
        doDownloadFile(down_url,FileUtils.apkFile.toString());
    }

      /**
     * check an APK file without installing
     *
     * @param context application context
     * @param apkPathName APK file name
     * @return true if a package can be read from the APK file, otherwise false.
     */  
    public static boolean getUninatllApkInfo(Context context, String apkPathName) {
		// Parsing succeeds only for a complete, readable archive, which is how onHandleIntent
		// tells a finished download from a truncated one. Any exception counts as not readable.
		boolean isSucess = false;
        try {  
            PackageManager pm = context.getPackageManager();
			Log.e(TAG, apkPathName);
            isSucess = pm.getPackageArchiveInfo(FileUtils.getApkPath(apkPathName),
                    PackageManager.GET_ACTIVITIES) != null;
        } catch (Exception e) {
            Log.e(TAG, "*****  解析未安装的 apk 出现异常 *****+" + "e.getMessage" +  e.toString());
        }
		return isSucess;
    }
    

    /**
     * 安装apk
     */
    private void installAPKByUri() {
		Logger.logError(TAG,"下载完成----installAPKByUri");
        Uri uri = CommonUtils.getUriForFile(getApplicationContext(),FileUtils.apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // This PendingIntent becomes the notification's tap action, so the installer can be
        // reopened from the status bar; FLAG_AUTO_CANCEL removes the entry once it is tapped.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.down_sucess));
        contentView.setTextViewText(R.id.notificationPercent, "100%");
        contentView.setProgressBar(R.id.notificationProgress,100, 100, false);
        notification.contentView = contentView;
        notificationManager.notify(downloadNotifyId, notification);

		// The activity is started from a service, so FLAG_ACTIVITY_NEW_TASK is required; the read
		// grant lets the installer open the file behind the URI.
		Intent install = new Intent();
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setAction(Intent.ACTION_VIEW);
		install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 读取uri的权限
		install.setDataAndType(uri, "application/vnd.android.package-archive");// 打开的文件类型
		startActivity(install);// install为安装Activity对应的Intent

		Bundle bundle = new Bundle();
		bundle.putInt("progress",100);
		bundle.putString("update_file_path",FileUtils.getApkPath(fileNameString));
    }

	/**
	 * Bound to the main looper because the download callback runs on an OkHttp thread without a
	 * looper, where a Toast can't be shown. Message 500 is the only one handled.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 500){
				ToastUtils.showToast(DownloadGameService.this,"链接超时~");
			}
		}
	};

    /**
     * 通知栏显示下载失败
     */
    private void notifyDolownFail() {
        // Does nothing if createNotification failed or never ran. A fresh RemoteViews replaces the
        // progress layout so the bar can be hidden, and auto-cancel makes the failure entry
        // dismissable.
        if (null != notification && null != notificationManager) {
            notification.flags =  Notification.FLAG_AUTO_CANCEL;
            contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
            contentView
                    .setTextViewText(R.id.notificationTitle, app_name + getString(R.string.down_fail));
            contentView.setTextViewText(R.id.notificationPercent, "0%");
            contentView.setViewVisibility(R.id.notificationProgress, View.GONE);
            notification.contentView = contentView;
            notificationManager.notify(downloadNotifyId, notification);
        }
    }

    public void createNotification() {
        // 获取状态通知栏管理
        try {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = null;
            // Android 8.0 (API 26) and later require a channel for every notification, so the
            // low-importance "dlApk" channel is created first; registering the same channel id
            // again does not duplicate it.
            if (Build.VERSION.SDK_INT >= 26 ) {
                //固定写法，可单独拿出来当方法调用
                NotificationChannel channel = new NotificationChannel("dlApk", "正在下载", NotificationManager.IMPORTANCE_LOW);
                channel.setDescription("通知渠道的描述1");
                channel.enableLights(true);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(this, "dlApk");
            } else {
                builder = new NotificationCompat.Builder(this);
            }
            notification = builder
                    .setTicker(app_name + getString(R.string.is_downing))
                    .setSmallIcon(R.drawable.ns_logo_push)
                    .setAutoCancel(true)
                    .setPriority(2)
                    .build();
            // Assigning rather than OR-ing replaces the auto-cancel flag the builder set, so the
            // entry stays pinned while the download runs.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            // 定义Notification的各种属性
            contentView = new RemoteViews(getPackageName(),
                    R.layout.notification_item);
            contentView
                    .setTextViewText(R.id.notificationTitle, app_name + getString(R.string.is_downing));
            contentView.setTextViewText(R.id.notificationPercent, "0%");
            contentView.setProgressBar(R.id.notificationProgress, 100, 0,
                    false);
            notification.contentView = contentView;
            notificationManager.notify(downloadNotifyId, notification);
        }catch (Exception e){
            e.printStackTrace();
        }

    }




    public void doDownloadFile(final String down_url,final String filePath){
		Logger.logError(TAG,"开始下载  下载地址 = " + down_url + "  保存文件路径  == " + filePath);
		   Request request = new Request.Builder()
				   .url(down_url)
				   .build();
		OkHttpManager okHttpManager = new OkHttpManager();
		// enqueue returns at once, so onHandleIntent finishes and the IntentService may be
		// destroyed while this callback still runs. The callback keeps using this instance's
		// notification fields.
		okHttpManager.getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				Logger.logError(TAG,"下载失败 " +  e.toString());
				notifyDolownFail();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Logger.logError(TAG,"开始下载  下载地址 = " + down_url + "  保存文件路径  == " + filePath);
				// Non-2xx responses end here with the failure notification, before any file is
				// opened.
				if (!response.isSuccessful()) {
					Logger.logError(TAG,"下载失败 code = " + response.code());
					response.close();
					notifyDolownFail();
					return;
				}
				// 1572864 bytes is a 1.5 MiB read buffer.
				byte[] bytes = new byte[1572864];//存放下载的一个缓冲数组
				InputStream inputStream =null;
				if (response.body() != null){
					inputStream = response.body().byteStream();//获取数据流
				}else {
					inputStream = new FileInputStream("");
				}
				OutputStream stream = new FileOutputStream(filePath, false);//覆写文件，之前文件若存在，会被删除
				//得到文件总长度
				totalSize = response.body() != null ? response.body().contentLength() : 0;
				Logger.logError(TAG,"----totalSize----" + totalSize);
				long downloadIndex = 0;//用于记录下载索引
				try {
					long lastDowloadProgress = 0;//上次下载完成的进度
					int curDownByte = 0;
					long tempProgress=0;
					while ((curDownByte = inputStream.read(bytes)) != -1) {
						stream.write(bytes, 0, curDownByte);
						downloadIndex += curDownByte;
						tempProgress = totalSize > 0 ? downloadIndex*100/totalSize : 0;
						// With a known length the notification is refreshed once per whole-percent
						// step. For a 31457280-byte file, each full 1.5 MiB chunk adds 5 points,
						// giving updates at 5, 10, 15 and so on. With an unknown length,
						// tempProgress and lastDowloadProgress both stay 0, so every chunk
						// triggers a refresh.
						if (lastDowloadProgress == 0|| (tempProgress - lastDowloadProgress >=1)){//有效地节约wifi以及电量
							contentView.setTextViewText(R.id.notificationPercent, tempProgress + "%");
							contentView.setProgressBar(R.id.notificationProgress, 100, ((Long)tempProgress).intValue(), false);
							notification.contentView = contentView;
							Logger.logError("UpdateApkService", "tempProgress = " + tempProgress + " lastDowloadProgress = " + tempProgress);
							notificationManager.notify(downloadNotifyId, notification);
							lastDowloadProgress = tempProgress;
						}

					}
					// Installs when every announced byte arrived, or when the length was unknown
					// and the stream simply ended. installAPKByUri posts the 100% entry, and that
					// entry is then cancelled, leaving the installer activity as the visible
					// result.
					if (totalSize < 0 || downloadIndex==totalSize){
						installAPKByUri();
						if (null != notificationManager){
							notificationManager.cancel(downloadNotifyId);
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					// onDestroy may already have nulled mHandler, since the service can stop
					// before the download ends.
					if (mHandler != null){
						mHandler.sendEmptyMessage(500);
					}
					notifyDolownFail();
					Logger.logError(TAG, "下载失败    错误信息  == " + e.toString());
					// Removes the partial APK at the path onHandleIntent checks when the next
					// request arrives.
					File file = new File(FileUtils.getApkPath(fileNameString));
					file.delete();

				} finally {
					// Both streams are closed whether the copy succeeded or failed.
					stream.close();
					if (null != inputStream){
						inputStream.close();
					}
				}
			}
		});

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "*****" + " onDestroy*****+");
		// Drops any queued toast message; the download callback's null check covers the handler
		// being gone after this.
		if(mHandler!=null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (null == bundle){
            return;
        }
        // The saved APK is keyed by app name plus version name, so a new version never reuses an
        // older file.
        app_name = bundle.getString("Key_App_Name");
        down_url = bundle.getString("Key_Down_Url");
		fileNameString = app_name + bundle.getString("version_name");
		File file = new File(FileUtils.getApkPath(fileNameString));
        if (file.exists()){

			// 安装包完整，直接安装
			if (getUninatllApkInfo(getApplicationContext(), fileNameString)) {
				Intent installIntent = new Intent();
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setAction(Intent.ACTION_VIEW);
				Uri uri = CommonUtils.getUriForFile(getApplicationContext(), file);
				installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 读取uri的权限
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");// 打开的文件类型
				startActivity(installIntent);// install为安装Activity对应的Intent
				return;
			}else {
				Log.e("UpdateApkService","删除不完整的apk包   路径 == " +  file.getAbsolutePath());
				file.delete();
			}
		}
		// Prepares FileUtils.apkFile for the same name; download() writes into that file.
		FileUtils.initApkFile(app_name + bundle.getString("version_name"));
        // Without external storage, only a toast is shown: no notification is created and no
        // download starts.
        if (FileUtils.sdCardAvailable){
            createNotification();
            download();
        }else {
            Toast.makeText(this, R.string.insert_card, Toast.LENGTH_SHORT).show();
        }
    }
}
