/*
 * Counts visible activities to detect when the app moves between foreground and background, and
 * sends a channel report request on each switch and on demand. onActivityResume and onActivityStop
 * move a counter and a background flag held by one lazily created instance, and reportActiveDevice
 * reads that counter. Separately, verifyDevice records the device id and, only while no channel is
 * stored, runs an activation request. Its response may store a channel, after which later calls
 * return early.
 */
package com.ixvavel.sixninexiu.common.stat;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.activity.SplashActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.HttpRequestHelper;
import com.ixvavel.sixninexiu.common.security.DeviceIdentityProvider;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.PreferenceHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟踪 Activity 的前后台切换并上报设备活跃状态，同时负责设备激活校验。
 */
public class AppLifecycleTracker {
    private static String logTag = "b";
    private static AppLifecycleTracker instance;

    //单例模式
    public static synchronized AppLifecycleTracker getInstance() {
        if (instance == null) {
            instance = new AppLifecycleTracker();
        }
        return instance;
    }

    //配置默认值
    private final static int defaultCount = 0;
    /**
     * Starts true so the first resume after launch reports the app as started.
     */
    private boolean inBackground = true;
    private int activityCount = defaultCount;

    private AppLifecycleTracker() {
        super();
    }

    /**
     * Activity 恢复时计数，应用回到前台或进入启动页时上报
     */
    public void onActivityResume(String activityName) {
        Logger.logError(logTag, "onActResume = " + activityName);
        // Incremented on every resume call, including repeated resumes of the same activity.
        activityCount++;

        // The splash check sends a report even when the app is already in the foreground. Example:
        // resume Splash (count 1, report), resume Main (count 2, no report), stop Splash (count
        // 1), stop Main (count 0, background report).
        if (inBackground || SplashActivity.class.getName().equals(activityName)) {
            //发送活动数据
            reportDeviceLong(NineShowApplication.appChannel, true);
            inBackground = false;
            Logger.logError(logTag, "app start ");
        }

    }

    public void onActivityStop(String activityName) {
        Logger.logError(logTag, "onActStop = " + activityName);

        activityCount--;
        // Only a count of exactly zero marks the app as backgrounded and sends the closing report.
        if (activityCount == 0) {
            inBackground = true;
            reportDeviceLong(NineShowApplication.appChannel, false);
            Logger.logError(logTag, "app end ");
        }
    }

    /*
    * 向服务上报此刻活动状态
    * */
    public void reportActiveDevice() {

        // 仍有可见的 Activity 时才上报
        if (activityCount > 0) {
            Logger.logError(logTag, "--push--");
            reportDeviceLong(NineShowApplication.appChannel, true);
        }
    }

    /**
     * @param channel 渠道名
     * @param srtopy  app的存在状态
     */
    public void reportDeviceLong(String channel, boolean srtopy) {
        Logger.logError(logTag, "deviceLong");
        // The request params hold only the channel.
        NSRequestParams params = new NSRequestParams();
        params.put("channel", channel);
        // Asynchronous: both callbacks only log, so a failed report is not retried and the caller
        // gets no result.
        HttpRequestHelper.getInstance().sendRequest("https://api.9xiu.com/api/deviceInfo/long", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.logError(logTag, "onFailure---" + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.logError(logTag, "onSuccess---" + statusCode + "responseString ==" + responseString);

            }
        });
    }


    private static final String appMarketUri = "content://com.huawei.appmarket.commondata/item/3";

    private String queryHuaweiSubchannel(Context context) {

        Uri uri = Uri.parse(appMarketUri);
        String where = context.getPackageName();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String result = null;
        try {
            // The package name is passed as the selection string, and the provider decides how to
            // match it.
            cursor = resolver.query(uri, null, where, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Returns the first column of the first row. A null cursor or an empty result
                    // gives null, which is then sent as the subchannel param.
                    result = cursor.getString(0);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even when the query or the read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void verifyDevice(Context context, String Strchannel) {
        //请求
        Logger.logDebug("verifyDevice ----- ");


        DeviceIdentityProvider dP = new DeviceIdentityProvider();
        // Set before the channel check so the device id is filled in even when verification is
        // skipped.
        NineShowApplication.deviceId = dP.getDeviceId(context);
        //已有渠道时不再校验
        if (!TextUtils.isEmpty(AppConfig.getInstance().getChannel())) {
            return;
        }

        // Both guide flags are cleared before the request, so they end up false whatever the
        // response.
        final PreferenceHelper sp = new PreferenceHelper(NineShowApplication.appContext, "nslive");
        //是否显示宣传页
        sp.putBoolean("showGuideTag", false);
        sp.putBoolean("SP_SHOW_GUIDE_OVER_TAG", false);
        long start = System.currentTimeMillis();
        NSRequestParams params = new NSRequestParams();
        params.put("idfa", dP.getIdfa(context.getApplicationContext()));
        params.put("oaid", DeviceInfoHelper.getInstance().deviceInfo.getOaid());
        params.put("channel", Strchannel);
        params.put("subchannel", queryHuaweiSubchannel(context));
        params.put("androidId", dP.getAndroidId(context.getApplicationContext()));
        Logger.logDebug("channel ----- " + Strchannel);

        // fetchSync hands back the response body as a string, which is parsed below in the same
        // call.
        String responseString = HttpRequestHelper.fetchSync("https://stat.9xiu.com/api/ard_activate.php", params, Strchannel);

        // Set before the response is checked, so it holds true even when the request failed or
        // returned no body.
        AppConfig.getInstance().setVf(true);
        if (!TextUtils.isEmpty(responseString)) {
            try {
                Logger.logDebug("responseString = " + responseString);
                JSONObject jo = new JSONObject(responseString);

                // optInt yields 0 when code is absent, which takes the else branch.
                if (jo.optInt("code") == 200) {
                    // getJSONObject throws JSONException if data is missing, so the catch skips
                    // both setters.
                    jo = jo.getJSONObject("data");
                    String channel = jo.optString("channel", "");
                    String subchannel = jo.optString("subchannel", "");

                    //  存入内存
                    if (!TextUtils.isEmpty(subchannel)) {
                        NineShowApplication.verifiedPhone = subchannel;
                        AppConfig.getInstance().setChannelAn(subchannel);
                    }
                    if (!TextUtils.isEmpty(channel)) {
                        // Once a channel is stored, a later verifyDevice call returns at the
                        // channel check and sends no request.
                        AppConfig.getInstance().setChannel(channel);
                    }
                } else {

                    sp.putBoolean("showGuideTag", false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        long end = System.currentTimeMillis();
        // Logs the elapsed milliseconds from building the params to finishing the parse.
        Logger.logError("time = " + (end - start));
    }
}
