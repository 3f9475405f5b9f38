/*
 * Checks a server endpoint for a newer app build and, when one exists, shows an update dialog that
 * can start a background APK download. checkUpdate records whether the user asked for the check,
 * then requestUpdateInfo sends a signed GET with the install channel. parseResponse turns the JSON
 * into an UpdateInfo, and onSuccess compares its version code with the built-in one to choose
 * between a toast, silence or showUpdateDialog. The dialog's ignore checkbox and the cancel button
 * share the ignoreUpdate field through setIgnoreChecked, and cancelling writes that choice to the
 * application-wide ignored-version store.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UpdateInfo;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.service.UpdateApkService;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONObject;

public class AppUpdateManager {

    /**
     * Build number of the running app, compared as an integer against the server's version_code.
     */
    private int currentVersionCode;

    /**
     * Set by checkUpdate before the request and read in onSuccess: a manual check shows the dialog
     * even for an ignored version, and toasts when the app is already current.
     */
    private boolean isManualCheck; // 是否手动检测版本更新
    /**
     * Created lazily by getInstance and reused for every later check.
     */
    private static AppUpdateManager instance;
    private AppUpdateManager(){

    }
    /**
     * Current state of the dialog's ignore checkbox; only setIgnoreChecked writes it, and it is
     * persisted only when the cancel button is pressed.
     */
    private boolean ignoreUpdate = false; 

    public static AppUpdateManager getInstance(){
        if(instance == null){
            instance = new AppUpdateManager();
        }
        return instance;
    }

    public void checkUpdate(Context c, boolean isCheckManual, UpdateCallback callback) {
        isManualCheck = isCheckManual;
        // Fixed local build number, so a server version_code of 247 counts as newer and 246 or
        // lower does not.
        currentVersionCode = 246; // 当前版本
        requestUpdateInfo(callback,c);
    }
    
    private void requestUpdateInfo(final UpdateCallback callback, final Context context) {
    	NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
    	nsAsyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // The install channel is the only parameter sent.
        params.put("channel", NineShowApplication.currentChannel);
        nsAsyncHttpClient.getSigned("https://api.liveshow.example/common/appVersion",params,new BaseJsonHttpResponseHandler<UpdateInfo>(){

			@Override
			public void onSuccess(int statusCode,
					Header[] headers, 
					String rawJsonResponse,
					UpdateInfo response) {
				// The caller is told the request finished before the result is examined, on
				// success and on failure alike, so a loading indicator can be cleared even when no
				// dialog follows.
				if(callback != null ){
					callback.onReqFinish();
				}
				// Null means parseResponse could not use the body, for example a code other than
				// "200"; the check then ends silently.
				if(response == null){
					return;
				}
                try {
                    // Integer.valueOf throws NumberFormatException for a non-numeric version, and
                    // the catch below only logs it, so neither a dialog nor a toast appears.
                    if (Integer.valueOf(response.getVersion()) > currentVersionCode) {
                    	
                    	// Status 1 is written only if the stored update status neither contains
                    	// the current account id nor equals that id followed by "1"; for account
                    	// 88, a stored "12" passes both tests and is overwritten.
                    	if(!AppConfig.getInstance().getMineUpdateStatus().contains(DeviceInfoHelper.getInstance().deviceInfo.getAccountId())
                    			&&!TextUtils.equals(AppConfig.getInstance().getMineUpdateStatus(),DeviceInfoHelper.getInstance().deviceInfo.getAccountId() + "1")){
                    		
                    		AppConfig.getInstance().setMineUpdateStatus(1);
                    		
                    	}
                        // 如果忽略此此版本则直常返回
                        if (!isManualCheck && NineShowApplication.isIgnoredVersion(response.getVersion())) {
                            // An automatic check stops here for a version the user chose to
                            // ignore, while a manual check falls through and still shows the
                            // dialog.
                            return;
                        }
                        showUpdateDialog(context,response);

                    }else{
                    	// Automatic checks stay silent when no newer build exists.
                    	if (isManualCheck) {
                    		Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                	  Logger.logError("update  info  = "+ e.toString());
                }
            }

			@Override
			public void onFailure(
					int statusCode,
					Header[] headers, 
					Throwable throwable,
					String rawJsonData,
					UpdateInfo errorResponse) {
				if(callback != null ){
					callback.onReqFinish();
				}
			}

			@Override
			protected UpdateInfo parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				 // Anything isValidString rejects skips parsing and yields null for onSuccess.
				 if (CommonUtils.isValidString(rawJsonData)) {
                     JSONObject json = new JSONObject(rawJsonData);
                     String code = json.optString("code");
                     // The code is compared as a string, and optString also turns a numeric 200 in
                     // the JSON into "200".
                     if ("200".equals(code)) {
                         JSONObject zaobao = json.optJSONObject("data");
                         UpdateInfo updateInfo = new UpdateInfo();
                         updateInfo.setVersion(zaobao.optString("version_code")); // 版本号
                         updateInfo.setDownloadUrl(zaobao.optString("app_download_url")); // 安装包下载地址
                         updateInfo.setContent(zaobao.optString("version_info")); // 版本信息
                         updateInfo.setApp_size(zaobao.optString("app_size")); // 安装包大小
                         updateInfo.setApp_version(zaobao.optString("app_version")); // 版本名称
                         // optInt gives 0 for a missing key, so only a present non-zero value,
                         // such as 1 or 2, forces the update.
                         int isForceUpdate = zaobao.optInt("is_force_update"); // 是否强制更新
                         if (isForceUpdate == 0) {
                             updateInfo.setForceUpdate(false);
                         } else {
                             updateInfo.setForceUpdate(true);
                         }
                         return updateInfo;
                     }
                 }
				return null;
			} 
        });
    }
    
    /**
     * 更新安装包提示
     */
    protected void showUpdateDialog(final Context context,final UpdateInfo info) {
        final AlertDialog builder = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        // Nothing is shown once the context is null or its activity is finishing; the cast
        // requires the context to be an Activity.
        if (context == null || ((Activity) context).isFinishing()) {
        	return;
        }
        builder.show();
        Window window = builder.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.ns_checkupdate_util_new, null);
        window.setContentView(view);
        // Outside touches never close the dialog, and a forced update also ignores the back key,
        // so only the buttons can leave it.
        builder.setCanceledOnTouchOutside(false);
        if (info.isForceUpdate()) {
            builder.setCancelable(false);
        }
        ((TextView) view.findViewById(R.id.update_content)).setText(info.getContent());// 显示版本信息
        ((TextView) view.findViewById(R.id.tv_latest_vercode)).setText(context.getResources().getString(R.string.update_dialog_new_versioncode, info.getApp_version()));// 显示版本号
        ((TextView) view.findViewById(R.id.tv_updatesize)).setText(context.getResources().getString(R.string.update_dialog_updatesize, info.getApp_size()));// 显示应用大小
        final ImageView ignoreIcon = (ImageView) view.findViewById(R.id.iv_ignore);
        View ignoreView = view.findViewById(R.id.ll_ignore_view);
        // A forced update starts unchecked and gets no click listener, so it cannot be ignored;
        // otherwise the box shows whether this version was ignored before and flips on each tap.
        if (info.isForceUpdate()) {
            setIgnoreChecked(ignoreIcon, false);
        } else {
            setIgnoreChecked(ignoreIcon, NineShowApplication.isIgnoredVersion(info.getVersion()));
            ignoreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setIgnoreChecked(ignoreIcon, !ignoreUpdate);
                }
            });
        }

        TextView updateButton = (TextView) view.findViewById(R.id.update);
        final View cancelButton = view.findViewById(R.id.iv_cancel);
        // 强制更新时不显示取消按钮
        if(info.isForceUpdate()){
        	cancelButton.setVisibility(View.GONE);
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The APK path is built from the app name plus the version, so each version has
                // its own file.
                File file = new File(FileUtils.getApkPath(context.getString(R.string.app_name) + info.getVersion()));
                // A leftover file for this version is deleted and the update flag is set, so in
                // that case the download below always starts fresh.
                if (file.exists()) {
                    file.delete();
                    AppConfig.getInstance().setUpdataFlag(true);
                }
                // The download service starts only when the stored update flag is set and external
                // storage is available.
                if (AppConfig.getInstance().isUpdataFlag()) {
                    if (FileUtils.sdCardAvailable) {
                        Intent services = new Intent(context, UpdateApkService.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("Key_App_Name", context.getString(R.string.app_name));
                        mBundle.putString("Key_Down_Url", info.getDownloadUrl());
                        mBundle.putString("version_name", info.getVersion());
                        services.putExtras(mBundle);
                        context.startService(services);
                    }
                }
                // A forced update keeps the dialog open after the tap, so the user cannot continue
                // without updating.
                if (!info.isForceUpdate()) {
                    builder.dismiss();
                }
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Cancelling a forced update closes the hosting activity, which must then be a
                // BaseActivity.
                if (info.isForceUpdate()) {
                	((BaseActivity)context).finish();
                }
                // The checkbox state is persisted only on this path; tapping update never records
                // an ignore choice.
                NineShowApplication.setIgnoredVersion(ignoreUpdate, info.getVersion());
            }
        });
    }
    /**
     * 是否忽略更新
     */
    private void setIgnoreChecked(ImageView v, boolean checked) {
        if (checked) {
            v.setImageResource(R.drawable.update_dialog_checked);
        } else {
            v.setImageDrawable(null);
        }
        // Keeping the field in step with the icon lets the toggle listener invert it and lets the
        // cancel handler read it.
        ignoreUpdate = checked;
    }
    
    /**
     * Lets the caller learn when the version request has ended, whatever its outcome.
     */
    public interface UpdateCallback {
        public void onReqFinish();
    }
}
