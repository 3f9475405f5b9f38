/*
 * Sets up the process and keeps static state that the rest of the app reads. onCreate runs at
 * process start and sets the contexts, screen width, broadcasts, activity tracking, image loader
 * and app state. onCreate(Application) then runs the deferred part once, guarded by needLazyInit:
 * the device id and IM set-up. The tracked activity list lets exitApp and
 * finishActivitiesExceptMain finish screens, lazy getters create shared helpers on first use, and
 * small values persist in one private preferences file.
 */
package com.ixvavel.sixninexiu.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.ixvavel.sixninexiu.BuildInfo;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.GetAnchorGameInfo;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.util.AppState;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.gamebuttjoint.ApkOperator;
import com.danikula.videocache.HttpProxyCacheServer;
import com.ixvavel.sixninexiu.login.LoginStateHolder;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The application: holds the process-wide state that the screens read (current user, context,
 * app state, image loader, device and channel) and sets up what they expect to find ready.
 */
public class NineShowApplication extends Application {

    /**
     * netType starts as WIFI until other code assigns it.
     */
    public enum NetType { WIFI, MOBILE, NONET }

    /**
     * Set in onCreate, so getInstance returns null before the application object has been created.
     */
    private static NineShowApplication sInstance;

    /**
     * Set in onCreate. prefs(), the screen helpers given a null context, and the lazy getters all
     * read it.
     */
    public static Context appContext;
    /** The application object, for the SDKs that ask for an Application. */
    public static Application application;
    public static UserBase currentUser;
    public static AppState appState;
    public static ImageLoader imageLoader;
    public static ImageLoaderConfiguration imageLoaderConfig;

    /**
     * Empty until onCreate(Application) loads the stored id or creates one.
     */
    public static String deviceId = "";
    /** The device-fingerprint id, sent as shuMeiDeviceId. */
    public static String deviceIdentity = "";
    public static String macAddress = "";
    public static String appChannel = "official";
    /** The push client id. */
    public static String currentChannel = "";
    /** The sub channel, sent as sub_channel. */
    public static String verifiedPhone = "";
    public static String sdkAppKey = "";
    public static String province = "";
    public static String latitude = "";
    public static String longitude = "";
    /** The gift resource version. */
    public static String giftVersion = "";
    public static String unusedText = "";
    public static String oneArAnchorImg = "";

    public static NetType netType = NetType.WIFI;
    /** The proxy switch: requests go through the system proxy (http.proxyHost/Port) when set. */
    public static boolean useSystemProxy = false;
    /**
     * Set to true in onCreate and to false at the start of onCreate(Application), so the deferred
     * set-up runs at most once per process.
     */
    public static boolean needLazyInit = true;
    public static boolean startupFlag = true;
    public static boolean initDataFlag = false;
    public static boolean signInfoLoadFailed = false;
    /**
     * Written only by initLocation.
     */
    public static boolean locationReady = false;
    public static boolean isDoupic = false;
    public static boolean flagY = false;
    public static boolean debugEnabled = false;
    public static boolean appInForeground = false;
    public static boolean showDoutu = false;

    public static int showGiftIdent = 0;
    public static int anchorNotifyCount = 0;
    public static int activityNotifyCount = 0;
    public static int unreadNotices = 0;
    public static int unreadMessages = 0;
    /**
     * Holds the shorter screen side, not the current width, so the value does not depend on
     * orientation.
     */
    public static int screenWidth = 0;

    /**
     * Emptied by clearNotifications together with the two notification counters above.
     */
    public static List<ActivityNotification> activityNotifications = new ArrayList<>();
    /** The anchor game shown in the home gift dialog. */
    public static GetAnchorGameInfo.DataBean anchorGameInfo;

    /**
     * These four are created on first request by their getters.
     */
    private static LoginStateHolder loginHelper;
    private static UploadManager uploadManager;
    private static HttpProxyCacheServer anchorTools;
    /**
     * loadNativeVideos hands out this list itself, so callers read and change the same list.
     */
    private static final List<NativeVideo> nativeVideos = new ArrayList<>();
    /**
     * Linked, so entries keep insertion order here. getUsernameUrls returns a HashMap copy, which
     * does not keep that order.
     */
    private static final Map<String, String> usernameUrls = new LinkedHashMap<>();
    private static final List<String> hotWords = new ArrayList<>();

    /**
     * Public so that other code can call setAppStartTime and saveTodayPlayTime on it.
     */
    public AppLifecycleCallbacks lifecycleCallbacks;
    /**
     * Activities that have been created and not yet destroyed, in creation order. It holds
     * references to them until onActivityDestroyed removes them.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static NineShowApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context and instance are set first, because the screen-size and image-loader
        // steps below read appContext.
        sInstance = this;
        appContext = getApplicationContext();
        application = this;
        screenWidth = getScreenShortSide(this);
        BroadcastManager.init();
        lifecycleCallbacks = new AppLifecycleCallbacks();
        // Registered at process start, so activities opened before the deferred set-up are tracked
        // too.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        initImageLoaderConfig();
        ImageLoaderUtil.getInstance();
        appState = AppState.getInstance();
        // The rest waits until the user has confirmed the privacy dialog (SplashActivity or
        // MainTabActivity call onCreate(Application) then).
        needLazyInit = true;
    }

    /**
     * Completes the set-up that may run only after the privacy dialog was confirmed: device id,
     * the IM SDK (activity tracking for the teens-mode timer is registered in onCreate()).
     */
    public void onCreate(Application app) {
        // A second call returns here without doing anything.
        if (!needLazyInit) {
            return;
        }
        needLazyInit = false;
        SharedPreferences sp = prefs();
        deviceId = sp.getString("deviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            // Created only when no stored id exists: a random UUID without dashes, 32 hex
            // characters. It is saved so later starts reuse it.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", deviceId).apply();
        }
        // onCreate has already registered the callbacks, so this branch runs only if the field is
        // null again. It then registers on the application passed in.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new AppLifecycleCallbacks();
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        // the IM SDK and its UI kit, before AppState logs the user in to IM
        com.ixvavel.sixninexiu.messaging.ImManager.getInstance().initTuiKit();
        // Runs after initTuiKit, so the UI kit is set up before the user configuration.
        com.ixvavel.sixninexiu.messaging.ImManager.getInstance().initUserConfig();
    }

    private static SharedPreferences prefs() {
        // One private file holds the device id, the boolean flags, the ignored version and the
        // music types.
        return appContext.getSharedPreferences("nineshow_app", Context.MODE_PRIVATE);
    }

    /** Tracks the open activities, the foreground state and the time played today. */
    public class AppLifecycleCallbacks implements ActivityLifecycleCallbacks {
        /**
         * Started minus stopped activities. For example, A starts (1), B starts (2) and A stops
         * (1): the app is still in the foreground.
         */
        private int started;
        /**
         * Set when the callbacks object is created in onCreate, and moved on by setAppStartTime
         * and saveTodayPlayTime.
         */
        private long appStartTime = System.currentTimeMillis();

        public void setAppStartTime(long time) {
            appStartTime = time;
        }

        /** Adds the time since the app start to today's total and starts a new period. */
        public void saveTodayPlayTime(Context context) {
            long now = System.currentTimeMillis();
            Long played = AppConfig.getInstance().getChildrenStatistics();
            // A null total counts as 0. For example, 600000 ms stored plus 120000 ms since the
            // start stores 720000, and the next period starts now.
            AppConfig.getInstance().setChildrenStatistics((played == null ? 0L : played) + (now - appStartTime));
            appStartTime = now;
        }

        @Override public void onActivityCreated(Activity activity, Bundle bundle) { activities.add(activity); }
        /**
         * The foreground flag is true while at least one activity is between onStart and onStop.
         */
        @Override public void onActivityStarted(Activity activity) { appInForeground = ++started > 0; }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { appInForeground = --started > 0; }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
        @Override public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
    }

    public void exitApp() {
        // Iterates a copy, so activities removed from the list on destroy cannot disturb the loop.
        for (Activity a : new ArrayList<>(activities)) {
            a.finish();
        }
    }

    /** The main screen, which finishActivitiesExceptMain keeps. */
    public static final String MAIN_ACTIVITY = "com.ixvavel.sixninexiu.activity.MainTabActivity";

    public void finishActivitiesExceptMain() {
        for (Activity a : new ArrayList<>(activities)) {
            // Matched by exact class name, so a subclass of the main activity is finished.
            if (!MAIN_ACTIVITY.equals(a.getClass().getName())) {
                a.finish();
            }
        }
    }

    /** Location is not available here: the hall's city list falls back to the chosen province. */
    public void initLocation() {
        // Location counts as ready only when a province has been chosen.
        locationReady = !TextUtils.isEmpty(province);
    }

    public void installApk(String packageName, String apkPath) {
        File apk = new File(apkPath);
        // A missing file returns without any message.
        if (!apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start an activity from the application context. The read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FileProvider requires this authority to match a provider declared for the app.
        Uri uri = FileProvider.getUriForFile(this, BuildInfo.APPLICATION_ID + ".fileprovider", apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    public void updataInstallApk(String packageName, String apkPath) {
        installApk(packageName, apkPath);
    }

    // ---- image loading

    public static void initImageLoaderConfig() {
        // The configuration is built once. Later calls reuse it and only fetch the loader.
        if (imageLoaderConfig == null) {
            // Three loading threads, 12 percent of memory for the memory cache, and memory and
            // disk caching on by default for every display call.
            imageLoaderConfig = new ImageLoaderConfiguration.Builder(appContext)
                    .threadPoolSize(3)
                    .memoryCacheSizePercentage(12)
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true).build())
                    .build();
        }
        imageLoader = ImageLoader.getInstance();
        // The isInited check stops repeated calls from initialising the loader a second time.
        if (!imageLoader.isInited()) {
            imageLoader.init(imageLoaderConfig);
        }
    }

    private static com.ixvavel.sixninexiu.gamebuttjoint.ApkOperator apkOperator;

    /** Installs and opens the native games' APKs. */
    public static com.ixvavel.sixninexiu.gamebuttjoint.ApkOperator getApkOperator() {
        // Created on the first call with the application context and reused after that.
        if (apkOperator == null) {
            apkOperator = new com.ixvavel.sixninexiu.gamebuttjoint.ApkOperator(appContext);
        }
        return apkOperator;
    }

    public static ImageLoader getImageLoader() {
        // Runs the set-up on demand if it has not happened yet, so the display helpers below can
        // be called first.
        if (imageLoader == null) {
            initImageLoaderConfig();
        }
        return imageLoader;
    }

    public static void displayImage(ImageView view, String url) {
        getImageLoader().displayImage(url, view);
    }

    public static void displayImage(ImageView view, String url, DisplayImageOptions options) {
        getImageLoader().displayImage(url, view, options);
    }

    public static void displayImageWithListener(ImageView view, String url, ImageLoadingListener listener) {
        getImageLoader().displayImage(url, view, listener);
    }

    public static void displayHeadImage(ImageView view, String url) {
        displayImage(view, url);
    }

    public static void loadImageWithContext(Context context, ImageView view, String url) {
        displayImage(view, url);
    }

    /**
     * Returns the image at url from the disk cache, or fallback while it is not cached yet (it is
     * then fetched for the next call).
     */
    public static Bitmap getCachedBitmap(String url, Bitmap fallback) {
        // The disk cache or its file may be missing; either case skips to the fetch below.
        DiskCache cache = getImageLoader().getDiskCache();
        File file = cache == null ? null : cache.get(url);
        if (file != null && file.exists()) {
            // Decoding returns null for an unreadable file, which also falls through to the
            // fallback.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        // A load with no listener fetches the image into the cache, so a later call can return it.
        // This call returns the fallback.
        getImageLoader().loadImage(url, null);
        return fallback;
    }

    public static Bitmap getBitmapByUrl(String url, Bitmap fallback) {
        return getCachedBitmap(url, fallback);
    }

    // ---- screen

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the application context.
        return (context == null ? appContext : context).getResources().getDisplayMetrics();
    }

    public static int getScreenShortSide(Context context) {
        DisplayMetrics dm = metrics(context);
        // For example, 1080x2340 gives 1080 in either orientation.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        // Unlike the short side, this changes when the screen rotates.
        return metrics(context).widthPixels;
    }

    /** The long side of the whole display, system bars included. */
    public static int getScreenLongSideInfo(Context context) {
        Context c = context == null ? appContext : context;
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        // getRealSize includes the system bars, which the resource metrics used above may leave
        // out.
        wm.getDefaultDisplay().getRealSize(p);
        return Math.max(p.x, p.y);
    }

    /** The status bar's height: its callers take it from the long side (getScreenLongSideInfo) or offset a view below it. */
    public static int getScreenLongSide(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Context c = context == null ? appContext : context;
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status-bar dimension and returns 0 if it is absent.
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }

    // ---- helpers the screens share

    public static LoginStateHolder getLoginHelper() {
        if (loginHelper == null) {
            loginHelper = new LoginStateHolder();
        }
        return loginHelper;
    }

    public static UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        return uploadManager;
    }

    /** The video cache proxy that the short-video and dynamic players take their URLs from. */
    public static HttpProxyCacheServer getAnchorTools() {
        if (anchorTools == null) {
            anchorTools = new HttpProxyCacheServer(appContext);
        }
        return anchorTools;
    }

    public static List<NativeVideo> loadNativeVideos() {
        return nativeVideos;
    }

    public static void removeNativeVideo(NativeVideo video) {
        // Removes the first entry equal to the given video.
        nativeVideos.remove(video);
    }

    public static void setUsernameUrl(String username, String url) {
        usernameUrls.put(username, url);
    }

    public static Map<String, String> getUsernameUrls() {
        // A copy, so callers cannot change the stored map through it.
        return new HashMap<>(usernameUrls);
    }

    public static List<String> getHotWords() {
        return hotWords;
    }

    public static void clearNotifications() {
        // Cancels every notification this app has posted, then resets the counters and the stored
        // list.
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
        anchorNotifyCount = 0;
        activityNotifyCount = 0;
        activityNotifications.clear();
    }

    // ---- flags kept across starts

    private static boolean getFlag(String key, boolean def) {
        // Returns the default when the key has never been written.
        return prefs().getBoolean(key, def);
    }

    private static void setFlag(String key, boolean value) {
        // apply saves asynchronously, but the new value can be read straight away in this process.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setOnkeyRegistChangePwd(boolean value) { setFlag("onkeyRegistChangePwd", value); }
    public static boolean isOnkeyRegistChangePwd() { return getFlag("onkeyRegistChangePwd", false); }
    public static void setUseOnkeyRegist(boolean value) { setFlag("useOnkeyRegist", value); }
    public static boolean isUseOnkeyRegist() { return getFlag("useOnkeyRegist", false); }
    public static void setCharged(boolean value) { setFlag("charged", value); }
    public static boolean isCharged() { return getFlag("charged", false); }
    public static void setFirstUse(boolean value) { setFlag("firstUse", value); }
    public static void setFirstUseFlag(boolean value) { setFlag("firstUseFlag", value); }
    /**
     * Defaults to true, so the guide shows until it is set to false.
     */
    public static boolean isShowOperationGuide() { return getFlag("showOperationGuide", true); }
    public static void setShowOperationGuide(boolean value) { setFlag("showOperationGuide", value); }
    public static void setWxPaySuccess(boolean value) { setFlag("wxPaySuccess", value); }

    public static boolean isIgnoredVersion(String version) {
        // An empty or null version is not counted as ignored. A stored "x" and a version "x" give
        // true.
        return !TextUtils.isEmpty(version) && version.equals(prefs().getString("ignoredVersion", null));
    }

    public static void setIgnoredVersion(boolean ignore, String version) {
        // Passing ignore as false stores null, which clears the ignored version.
        prefs().edit().putString("ignoredVersion", ignore ? version : null).apply();
    }

    /** The room settings from the system-message response (privileges, quick chat words, top levels). */
    public static List<?> priv = new ArrayList<>();
    public static List<String> chatWord = new ArrayList<>();
    public static List<?> topUserLevel = new ArrayList<>();

    /**
     * A null value is ignored and the previous list is kept; the same holds for the two setters
     * below.
     */
    public static void setPriv(List<?> value) { if (value != null) priv = value; }
    public static void setChatWord(List<String> value) { if (value != null) chatWord = value; }
    public static void setTopUserLevel(List<?> value) { if (value != null) topUserLevel = value; }

    public static void setMusicType(String ids, String names) {
        // Both strings are written in one edit, so they are saved together.
        prefs().edit().putString("musicTypeIds", ids).putString("musicTypeNames", names).apply();
    }
}
