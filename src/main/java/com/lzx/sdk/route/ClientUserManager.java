/*
 * Holds the SDK's static configuration and the host user's profile. init2 stores the app key,
 * channel and package name, sets up the HTTP client and Retrofit, and initialises ReaderContext.
 * It then logs whether checkConfig passes and starts statistics after a countdown. The profile is
 * a ClientUserInfo cached in a static field and loaded as JSON from preferences under
 * "lzx.utils_key_userinfo"; when nothing is stored, a guest profile keyed by a generated local
 * sign is created. checkRealPerson treats that local sign, or an empty signature, as no real user.
 */
package com.lzx.sdk.route;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzx.sdk.net.interceptor.LogInterceptor;
import com.lzx.sdk.util.LogUtils;
import com.lzx.sdk.util.Md5Utils;
import com.lzx.sdk.util.PrefsManager;
import com.lzx.sdk.util.TickCountDown;
import com.lzx.sdk.icore.LzxKeys;
import com.lzx.sdk.reader_business.entity.ClientUserInfo;
import com.lzx.sdk.reader_widget.ReaderContext;
import com.lzx.statisticmodule.StatisticSDK;
import com.tb.rx_retrofit.http_excuter.HttpClientFactory;
import com.tb.rx_retrofit.http_excuter.RetrofitFactory;

/**
 * SDK初始化配置及客户用户信息的管理与合法性检测
 */

public class ClientUserManager {

    /**
     * Shared by all static methods to parse the stored profile JSON.
     */
    private static Gson gson = new Gson();
    /**
     * Cached profile, null until it is first read through getUserInfo or loadUserInfo, or written
     * by a save.
     */
    private static ClientUserInfo userInfo;
    /**
     * Starts true, so the message in init2's null-application branch is logged before the caller's
     * flag is applied.
     */
    private static boolean debugEnabled = true;//默认打开日志信息

    /**
     * 应用的appkey和渠道号
     */
    private static String appKey;
    private static String channel;
    private static String packageName;
    /**
     * Expected app key, computed once by checkConfig and then reused.
     */
    private static String verifiedKey;

    protected static void init2(Application app, String appKey, String channel, boolean debugEnabled) {
        // With no Application, init2 returns before storing anything, so key, channel and package
        // stay unset.
        if (app == null) {
            logDebug("%s", "LZXReadSDKRute initialization failed ，The parameter 'application' is null");
            return;
        }
        ClientUserManager.channel = channel;
        ClientUserManager.appKey = appKey;
        ClientUserManager.debugEnabled = debugEnabled;
        // Read from the Application rather than passed in. checkConfig uses it both as a required
        // value and as part of the expected key.
        packageName = app.getPackageName();
        if (debugEnabled) {
            logDebug("client_appkey = %s", appKey);
            logDebug("client_channle = %s", channel);
            logDebug("client_packageName = %s", packageName);
            logDebug("sdkVersion = %s", "1.3.7.9");
        }
        // Built before the config check and regardless of its result, so networking is set up even
        // when the key is rejected.
        HttpClientFactory httpClientFactory = new HttpClientFactory.Builder()
                .setDebug(false)
                .addInterceptor(new LogInterceptor())
                .build();
        RetrofitFactory.Builder.create()
                .setOkHttpClient(httpClientFactory)
                .init();

        //初始化ReaderContext
        ReaderContext.init(app);

        //初始化结果
        if (checkConfig()) {
            // The check's outcome is only logged; init2 carries on to the statistics setup either
            // way.
            logDebug("%s", "SdkRute initialization success");
        } else {
            logDebug("%s", "LZXReadSDKRute initialization failed ，The parameters is not correct");
        }

        // 延迟7秒初始化统计SDK
        TickCountDown tickCountDown = new TickCountDown(7 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish2() {
                // Runs when the 7000 ms countdown started below ends; the 1000 ms ticks do
                // nothing.
                StatisticSDK.init(app, SdkRoute.getAppId());
            }
        };
        tickCountDown.start();
    }

    /**
     * Lazy accessor. Both this method and loadUserInfo fill the same static cache, so later calls
     * return the same object until a save replaces it.
     */
    public static ClientUserInfo getUserInfo() {
        if (null == userInfo) {
            userInfo = loadUserInfo();
        }
        return userInfo;
    }

    /**
     * Checks run in order and stop at the first failure: non-empty key, non-empty channel and
     * package, the single accepted channel value, then the key match.
     */
    protected static boolean checkConfig() {
        //1.错误，没有定义appKey
        if (TextUtils.isEmpty(appKey)) {
            logDebug("%s", "appKey can not null");
            return false;
        }
        //2.错误，没有定义渠道号
        if (TextUtils.isEmpty(channel)) {
            logDebug("%s", "channle can not null");
            return false;
        }
        //3.错误packageName 不合法
        if (TextUtils.isEmpty(packageName)) {
            logDebug("%s", "error : application.getPackageName() is null");
            return false;
        }
        if (!TextUtils.equals("lkzm11008", channel)) {
            logDebug("%s", "error : channel not legal");
            return false;
        }

        // appKey须与由包名、渠道号和密钥算出的值一致
        if (null == verifiedKey || TextUtils.isEmpty(verifiedKey)) {
            // The expected key is the MD5 of the package name, channel and LzxKeys.screctKey()
            // concatenated in that order, so a different package or channel gives a different key.
            verifiedKey = Md5Utils.md5(new StringBuffer().append(packageName).append(channel).append(LzxKeys.screctKey()).toString());
        }
        if (!TextUtils.equals(appKey, verifiedKey)) {
            logDebug("%s", "appKey or channle is wrong");
            return false;
        }
        return true;
    }

    /**
     * 检查客户的用户信息是否合法
     */
    protected static boolean checkRealPerson() {
        // Reads the cached profile, so the result reflects the latest save in this process.
        ClientUserInfo clientUserInfo = loadUserInfo();
        // The generated local sign marks a guest profile, so it counts as missing just like an
        // empty signature.
        if (TextUtils.isEmpty(clientUserInfo.getClientSignature()) || TextUtils.equals(clientUserInfo.getClientSignature(), getLocalSign())) {
            logDebug("operation rejected! %s", "can't find clientSignature");
            return false;
        }
        logDebug("operation pass!  %s", "it's real person");
        return true;
    }

    private static ClientUserInfo loadUserInfo() {
        if (null == userInfo) {
            // The preference holds the whole profile as JSON; an empty string means none has been
            // saved.
            String clientSign = PrefsManager.getInstance().getString("lzx.utils_key_userinfo", "");
            if (TextUtils.isEmpty(clientSign)) {
                // On first run, a guest profile keyed by the local sign is created and written
                // straight back so later loads find it.
                userInfo = new ClientUserInfo(getLocalSign());
                userInfo.saveInSp();
            } else {
                userInfo = gson.fromJson(clientSign, ClientUserInfo.class);
            }
        }

        return userInfo;
    }

    private static String getLocalSign() {
        // Generated once and then kept in preferences, so the guest sign stays the same across
        // restarts.
        String localSign = PrefsManager.getInstance().getString("lzx.utils_key_guest_local_sign", "");
        if (TextUtils.isEmpty(localSign)) {
            String android_id = Settings.Secure.getString(SdkRoute.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // MD5 of the current time in milliseconds followed by the ANDROID_ID, so the value
            // depends on the moment of first use as well as the device.
            localSign = Md5Utils.md5(new StringBuffer().append(System.currentTimeMillis()).append(android_id).toString());
            PrefsManager.getInstance().putString("lzx.utils_key_guest_local_sign", localSign);
        }
        return localSign;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    private static void logDebug(String format, Object... args) {
        // Every log in this class goes through this gate and is tagged "SdkRute".
        if (isDebugEnabled())
            LogUtils.logError("SdkRute", format, args);
    }

    public static void saveUserInfo(String clientSignature, String nickName,
                                    String avatarUrl, Integer gender,
                                    String birthday, String area
    ) {
        ClientUserInfo userInfo = loadUserInfo();
        // An empty signature resets the profile: the guest local sign comes back, and the other
        // fields become empty strings and gender -1, whatever values were passed.
        if (TextUtils.isEmpty(clientSignature)) {
            userInfo.setClientSignature(getLocalSign());
            userInfo.setNickName("");
            userInfo.setAbsoluteImageUrl("");
            userInfo.setGender(-1);
            userInfo.setBirthday("");
            userInfo.setArea("");
        } else {
            userInfo.setClientSignature(clientSignature);
            userInfo.setNickName(nickName);
            userInfo.setAbsoluteImageUrl(avatarUrl);
            userInfo.setGender(gender);
            userInfo.setBirthday(birthday);
            userInfo.setArea(area);
        }

        // The cache is replaced with what saveInSp returns, so getUserInfo sees the new values.
        ClientUserManager.userInfo = userInfo.saveInSp();
    }

    public static void saveUserSignature(String clientSignature) {
        // Rewrites only the signature by passing the current field values back into saveUserInfo.
        ClientUserInfo userInfo = loadUserInfo();
        saveUserInfo(clientSignature, userInfo.getNickName(),
                userInfo.getAbsoluteImageUrl(), userInfo.getGender(),
                userInfo.getBirthday(), userInfo.getArea());
    }
}
