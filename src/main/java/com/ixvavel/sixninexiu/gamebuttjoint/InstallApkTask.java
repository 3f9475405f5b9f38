/*
 * Runs an ApkOperator install or update on a background thread and shows the result as a toast on
 * the main thread. doInBackground returns the operator's integer code as a string, and
 * onPostExecute parses it and maps it to a message. installOrUn selects both the operation and the
 * wording.
 */
package com.ixvavel.sixninexiu.gamebuttjoint;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.umeng.socialize.utils.SLog;

public class InstallApkTask extends AsyncTask<Void, Void, String> {
	private ApkOperator mApkOperator;
	private String mPackName;
	private String mApkPath;
	private Dialog mDialog;
	private int installOrUn=1;// 1:安装  其他:更新
	
	/**
	 * This constructor keeps installOrUn at 1, so it always installs.
	 */
	public InstallApkTask(ApkOperator apkOperator, String packName, String apkPath){
		this.mApkOperator = apkOperator;
		this.mPackName = packName;
		this.mApkPath = apkPath;
	}
	/**
	 * Any installOrUn other than 1 runs updataInstallApk.
	 */
	public InstallApkTask(ApkOperator apkOperator, String packName, String apkPath,int installOrUn){
		this.mApkOperator = apkOperator;
		this.mPackName = packName;
		this.mApkPath = apkPath;
		this.installOrUn = installOrUn;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Void... params) {
		if (installOrUn==1) {
			// The int code is turned into a String because that is the task's declared result
			// type.
			return "" + mApkOperator.installApk(mPackName, mApkPath);

		}else{
			return "" + mApkOperator.updataInstallApk(mPackName, mApkPath);
		}

	}

	@Override
	protected void onPostExecute(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// The background step always produces an integer string, so parseInt succeeds here.
		int res = Integer.parseInt(result);
		String msg = "";
		// A code outside these cases leaves msg as initialized.
		switch (res) {
		case -3:
			if (installOrUn==1) {
				msg = "安装失败";
			}else{
				msg = "更新失败";
			}
			break;
		case -2:
			msg = "权限不足";
			break;
		case -1:
			msg = "连接失败";
			break;
		case 0:
			if (installOrUn==1) {
				msg = "安装成功";
			}else{
				msg = "更新成功";
			}
			break;
		// Code 1 produces a message only in install mode.
		case 1:
			if (installOrUn==1) {
				msg = "应用已安装";
			}
			break;
		}
		SLog.I(msg);
		ToastUtils.showToast(NineShowApplication.appContext, msg);
	}

}
