/*
 * Builds local paths for downloaded game APKs in a NineShowGame folder on external storage,
 * creates that folder and an empty target file, and reports whether a package is installed,
 * outdated or absent. createFile reports its result only through the static isCreateFileSucess
 * flag, which callers read right after the call.
 */
package com.ixvavel.sixninexiu.game;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GameFileUtil {
	public static int INSTALLED = 0; // 安装

	public static int INSTALLED_UPDATE = 2; // 安装更新
	public static int UNINSTALLED = 1; // 未安装
	public static boolean isApkDownload = false;
	public static final String NineShowGame = "NineShowGame";
	public static boolean isCreateFileSucess = false;

	/**
	 * 获取apk本地路径
	 *
	 * @param url apk下载的url
	 * @return apk在本地的路径
	 */
	public static String getApkLocalPath(final String url) {
		// With no usable url the result is just the folder path; otherwise the text after the last
		// slash becomes the file name, so "x/y/game.apk" maps to the folder plus "game.apk".
		String apkLocalPath = Environment.getExternalStorageDirectory() + "/"
				+ NineShowGame + "/";
		if (!TextUtils.isEmpty(url) && url.contains("/")) {
			apkLocalPath = Environment.getExternalStorageDirectory()
					+ "/"
					+ NineShowGame
					+ "/"
					+ url.substring(url.lastIndexOf("/") + 1);
		}
		return apkLocalPath;
	}

	/**
	 * 在存储卡中创建游戏目录及apk文件
	 */
	public static void createFile(final String downloadUrl) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// Set before the work starts, so it stays true unless createNewFile throws.
			isCreateFileSucess = true;
			File fileFolder = new File(Environment.getExternalStorageDirectory() + "/" + NineShowGame + "/");
			File file = new File(getApkLocalPath(downloadUrl));
			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					isCreateFileSucess = false;
					e.printStackTrace();
				}
			}
		} else {
			isCreateFileSucess = false;
		}
	}

	public static int doType(PackageManager pm, String packagename, int version) {
		List<PackageInfo> pkgList = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			String packageName = pI.packageName;
			int installversion = pI.versionCode;
			// Matches when the given name ends with an installed package name, and the first match
			// decides: requested 5 against installed 3 gives INSTALLED_UPDATE, while an equal or
			// higher installed code gives INSTALLED.
			if (packagename.endsWith(packageName)) {
				if (version == installversion) {
					return INSTALLED;
				} else if (version > installversion) {
					return INSTALLED_UPDATE;
				} else if (version < installversion) {
					return INSTALLED;
				}
			}
		}
		return UNINSTALLED;
	}

}
