/*
 * Static helpers with no state for an Android app. They look up the current process name, the
 * screen and status-bar sizes and the app version name, show and hide the soft keyboard, copy the
 * window's decor view into a bitmap, simulate a back key press, and ask the media scanner to index
 * a file. The private constructor throws, so even reflective instantiation fails. Several helpers
 * catch exceptions and return null, 0 or "" instead, so callers must handle those values. Both
 * capture methods size their crop from getScreenWidth and getScreenHeight.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

public class AndroidUtils {

	private AndroidUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 获取当前进程名
	 *
	 * @param context
	 * @return 进程名
	 */
	public static String getProcessName(Context context) {
		// Matches this process's pid against the running app processes. It returns null when no
		// entry matches or when any step throws.
		try {
			int pid = android.os.Process.myPid();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
				if (processInfo.pid == pid) {
					return processInfo.processName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get screen height
	 * @param context
	 * @return Screen height
	 */
	public static int getScreenHeight(Context context) {
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);

			// Full pixel height of the default display. If the lookup throws, the method falls
			// through to return 0 below.
			return metrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Get screen width
	 * @param context
	 * @return Screen width
	 */
	public static int getScreenWidth(Context context) {
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);

			return metrics.widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Get status bar height
	 * @param context
	 * @return Status bar height
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the framework's dimen by name. getIdentifier yields 0 when the name is not
		// found, so the check below leaves the result at 0 in that case.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Crops the decor view's drawing cache below the visible frame's top edge. For example, with a
	 * 1080x1920 screen and frame.top = 72, the crop starts at y = 72 and is 1080x1848. The crop is
	 * taken before the cache is destroyed.
	 */
	public static Bitmap captureWindow(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, getScreenWidth(activity),
				getScreenHeight(activity) - statusBarHeight);
		view.destroyDrawingCache();
		return bitmap;
	}

	/**
	 * Get version name
	 * @param context
	 * @return Version name
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An empty string means the package lookup failed.
		return "";
	}

	/**
	 * Hide keyboard
	 * @param activity
	 */
	public static void hideKeyboard(Activity activity) {
		// peekDecorView does not create the decor, so before the window is set up this is null and
		// the call does nothing.
		final View decorView = activity.getWindow().peekDecorView();
		final InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (decorView != null && imm != null) {
			imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		}
	}

	/**
	 * Same as captureWindow but without removing the status bar. The crop starts at the origin and
	 * spans the full screen width and height.
	 */
	public static Bitmap captureScreen(Activity activity) {
		View v = activity.getWindow().getDecorView();
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bitmap = v.getDrawingCache();
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, getScreenWidth(activity), getScreenHeight(activity));
		v.destroyDrawingCache();
		return bitmap;
	}

	/**
	 * Show keyboard
	 * @param view
	 */
	public static void showKeyboard(EditText view) {
		// The view is made focusable and focused first because the input method shows only for the
		// focused view.
		if(view != null){
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			Context context = view.getContext();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null){
				imm.showSoftInput(view, 0);
			}
		}
	}

	/**
	 * hide keyboard
	 * @param context
	 * @param view
	 */
	public static void hideKeyboard(Context context, EditText view) {
		if (view != null) {
			// The service comes from the application context, while the window token comes from
			// the view being hidden.
			Context appContext = context.getApplicationContext();
			InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	public static void exitApp(final Activity activity){
		// sendKeyDownUpSync may not run on the main thread, so it runs on a new thread. It injects
		// a BACK key press into the app. If injection throws, the activity is finished instead.
		new Thread(){
			@Override
			public void run() {
				try{
					Instrumentation instrumentation = new Instrumentation();
					instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				}catch(Exception e){
					activity.finish();
				}
			}
		}.start();
	}
	public static void scanMediaFile(Context context, String filePath) {
		// Wraps the path as a file Uri and broadcasts a media-scanner scan request for it.
		Uri uri = Uri.fromFile(new File(filePath));
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		context.sendBroadcast(scanIntent);
	}
}
