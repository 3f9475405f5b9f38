/*
 * Installs, updates, uninstalls and opens game plugins through RePlugin. Install and update return
 * 0 on success and -3 on failure, and uninstall returns 1 on success; InstallApkTask turns these
 * codes into toasts. openApk decides what to do from the installed plugin info. With no plugin, it
 * installs an APK already on disk or hands off to GameCenterHelper. With a newer server version
 * and the force flag set, it deletes cached APKs and starts an update. Otherwise it requests a
 * token and launches the game activity from the callback.
 */
package com.ixvavel.sixninexiu.gamebuttjoint;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.GameFileUtil;
import com.ixvavel.sixninexiu.game.UpdateService;
import com.ixvavel.sixninexiu.game.Version;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.util.List;

public class ApkOperator {

	/**
	 * Context captured at construction; the token callback starts the game with it, not with
	 * openApk's context argument.
	 */
	private Context mContext;
	public static final int TYPE_STORE = 0;				// 应用商店
	public static final int TYPE_START = 1;				// 启动
	public ApkOperator(Context context){
		this.mContext = context;
	}
	
	/**
	 * 安装插件
	 */
	public int installApk(String pluginName, String path){
		File downFile = new File(path);
		PluginInfo info = null;
		// A missing file skips RePlugin.install, so info stays null and -3 is returned.
		if (downFile.exists()) {
			info = RePlugin.install(path);
		}
		// A successful install also switches the application to one-key registration before the
		// game is entered.
		if (info != null) {
			// 注册使用一件注册方式进入游戏
			NineShowApplication.setUseOnkeyRegist(true);
			ToastUtils.showAppToast("安装完成!");
		}
		return info != null ? 0 : -3;
	}
	
	/**
	 * 更新安装插件
	 */
	public int updataInstallApk(String pluginName,String srcPath){
		File newFile = new File(srcPath);
		PluginInfo info = null;
		if (newFile.exists()) {
			info = RePlugin.install(srcPath);
		}
		if (info != null) {
			// 注册使用一件注册方式进入游戏
			NineShowApplication.setUseOnkeyRegist(true);
			ToastUtils.showAppToast("更新完成!");
		}
		return info != null ? 0 : -3;
	}
	
	/**
	 * 卸载插件
	 */
	public int uninstallApk(String pluginName){
		// The plugin name is the one RePlugin registered at install time.
		boolean flag = RePlugin.uninstall(pluginName);
		if (flag) {
			return 1;
		} else {
			return -3;
		}
	}

	/**
	 * Returns null when RePlugin has no plugin under that name, which openApk treats as not
	 * installed.
	 */
	private PluginInfo isApkInstall(String packageName){
		return RePlugin.getPluginInfo(packageName);
	}

	/**
	 * A null version means the game is gone from the list, so the user only gets a toast.
	 */
	public void openApk(Context context, final Version version, final String rid, final int requestCode){
		if(version == null){
			ToastUtils.showToast(NineShowApplication.appContext, "很抱歉，游戏已下线；如有问题，请联系客服");
			return;
		}
		RePlugin.getPluginInfoList();
		final PluginInfo isInstall = isApkInstall(version.getPackage_name());
		if(isInstall==null){//不存在插件，需要安装
			Log.i("ApkOperator","未安装成功");
			// While UpdateService reports a download in progress, the method only shows a toast
			// and starts no second download or install.
			if(!UpdateService.isDownloading){
				String apkPath = GameFileUtil.getApkLocalPath(version.getApp_download_url());
				File apk = new File(apkPath);
				// An APK already downloaded is installed immediately on the calling thread through
				// the application's shared ApkOperator.
				if (apk.exists()){
					ToastUtils.showToast(NineShowApplication.appContext, "正在安装，请稍后再试...");
					NineShowApplication.getApkOperator().installApk(version.getPackage_name(), apkPath);
				}else{
					// With no local file, GameCenterHelper is asked to download and install in
					// TYPE_START mode.
					GameCenterHelper.installApk(context, version,context.getString(R.string.dialog_title_install, version.getGame_name()), false,TYPE_START, requestCode);
				}
			}else{
				Log.i("ApkOperator","正在下载，请稍后再试...");
				ToastUtils.showToast(NineShowApplication.appContext, "正在下载，请稍后再试...");
			}


		}else{
			if(version.getIs_force_update()==1){
				if (version.getVersion_code()>isInstall.getVersion()){
					Logger.logDebug("ApkOperator","强制更新");
					// Example: a URL ending in "/abcde_v2.apk" gives the file name "abcde_v2.apk"
					// and the prefix "abcde". Every file in the NineShowGame folder on external
					// storage that starts with "abcde" is then deleted.
					String fileNameStr = version.getApp_download_url().substring(version.getApp_download_url().lastIndexOf("/") + 1);
					final String prefix  = fileNameStr.substring(0, 5);  //文件名前五个字符
					final List<String > filelist = FileUtils.listFilesWithPrefix(Environment.getExternalStorageDirectory()+"/"+"NineShowGame",prefix);
					  for(String filename:filelist){
						  Logger.logDebug("ApkOperator","删除文件的名称"+filename);
						  File apkFile= new File(Environment.getExternalStorageDirectory()+"/"+"NineShowGame/"+filename);
						  if(apkFile.exists()){
							  apkFile.delete();
						  };
					  }


					// Mode 2 marks an update install; returning here keeps the outdated version
					// from launching.
					GameCenterHelper.installApk(context, version,context.getString(R.string.dialog_title_update), false, 2, requestCode);
					return;
				}
			}


			// The token is requested from GUODONG_GETTOKEN_URL for every game id, and the game
			// starts only when getTokenSuccess fires.
			GameCenterHelper.thirdGameAuthorize(context, version.getGameId(), GameValue.GUODONG_GETTOKEN_URL, new GameCenterHelper.GetTokenCallBack() {
				@Override
				public void getTokenSuccess(String token) {
					StatisticsUtil.recordContextEvent(context, "90114");

						Log.i("Tag","开始启动游戏");
						ToastUtils.showToast(NineShowApplication.appContext, "正在启动游戏，请稍等...");
						Intent intent = new Intent();
						intent.setComponent(new ComponentName(version.getPackage_name(), version.getLaunch_activity_name()));//参数1：包名packagename，参数2：启动Activity的路径
						intent.setAction(Intent.ACTION_MAIN);
						// The payload is built by plain string concatenation and needs a non-null
						// currentUser. With uid 1001, token t, game 4009 and rid r, it yields
						// {'openid':'1001','session':'t','gameid':'4009','rid':'r'}.
						intent.putExtra("login", "{'openid':'"+NineShowApplication.currentUser.getUid()+"','session':'"+token+"','gameid':'"+version.getGameId()+"','rid':'"+rid+"'}");

						// 如果是服务调用，不是在Activity中调用的话需要添加：Intent.FLAG_ACTIVITY_NEW_TASK
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);    //真正开始启动游戏
				}
			});
		}

	}
}
