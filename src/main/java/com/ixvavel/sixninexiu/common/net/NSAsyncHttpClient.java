/*
 * Extends loopj's AsyncHttpClient as a lazily created shared client that sends device and app
 * headers with each request and adds common parameters before sending. GET requests pass their
 * params through HttpRequestHelper.fillCommonParams. POST requests keep their body params
 * unchanged and get the common parameters appended to the URL by appendCommonParams. The
 * constructor sets the headers first, then an optional system proxy, then the timeouts.
 */
package com.ixvavel.sixninexiu.common.net;

import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.util.AndroidUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.qiniu.android.utils.StringUtils;

import sdk.device.fingerprint.DeviceIdUtil;

public class NSAsyncHttpClient extends AsyncHttpClient {
    private static final String TAG = "d";
    /**
     * getInstance creates this on its first call and returns the same object afterwards; the field
     * is public, so it can also be read or replaced directly.
     */
    public static NSAsyncHttpClient instance;

    public static NSAsyncHttpClient getInstance() {
        if (instance == null) instance = new NSAsyncHttpClient();
        return instance;
    }

    public NSAsyncHttpClient() {
        // false turns off the library's NoHttpResponseException workaround; 80 and 443 set the
        // HTTP and HTTPS ports.
        super(false, 80, 443);
        addDefaultHeaders();

        //代理
        if(NineShowApplication.useSystemProxy) {
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();

            if (!StringUtils.isBlank(proxyHost) && (proxyPort > 0)) {
                Logger.logError("NSAsyncHttpClient-------proxyHost = " + proxyHost + "&&&&&&&& proxyPort = " + proxyPort);
                setProxy(proxyHost, proxyPort);
            }
        }
        // All three values are in milliseconds, so connecting, socket reads and the whole response
        // each get 10 seconds.
        setConnectTimeout(10000);
        setTimeout(10000);
        setResponseTimeout(10000);
    }

    /**
     * Headers are captured once, when the client is constructed, so values such as uid, network
     * type and device id reflect the state when the shared instance was first created. A later
     * login does not change the uid header unless the headers are added again.
     */
    private void addDefaultHeaders() {
        addHeader("deviceName", DeviceInfoHelper.getInstance().deviceInfo.getDeviceName());
        addHeader("make", Build.MANUFACTURER);
        addHeader("deviceOsVer", DeviceInfoHelper.getInstance().deviceInfo.getOsVersion());
        addHeader("deviceNetType", DeviceInfoHelper.getInstance().deviceInfo.getNetworkType());
        addHeader("deviceId", DeviceInfoHelper.getInstance().deviceInfo.getUniqueId());
        addHeader("androidId", DeviceInfoHelper.getInstance().deviceInfo.androidId);
        addHeader("carrierType", DeviceInfoHelper.getInstance().deviceInfo.getSimOperator());
        addHeader("networkingType", CommonUtils.getNetworkType()); //联网类型
        addHeader("versionName", DeviceInfoHelper.getInstance().deviceInfo.getVersionName());
        addHeader("versionCode", "246");
        addHeader("channel", DeviceInfoHelper.getInstance().deviceInfo.getChannel());
        addHeader("sub_channel", NineShowApplication.verifiedPhone);
        addHeader("imeisr", DeviceInfoHelper.getInstance().deviceInfo.getSerialNo());
        addHeader("appid", NineShowApplication.appContext.getPackageName());
        addHeader("shuMeiDeviceId",getShuMeiDeviceId());
        // Without a current user, uid is sent as 0.
        addHeader("uid", NineShowApplication.currentUser == null ? "0" : NineShowApplication.currentUser.getUid() + "");
        addHeader("oaid", DeviceInfoHelper.getInstance().deviceInfo.getOaid());
        addHeader("make", DeviceInfoHelper.getInstance().deviceInfo.getManufacturer());
        addHeader("mac", DeviceInfoHelper.getInstance().deviceInfo.getMac());
        addHeader("screenpx", AndroidUtils.getScreenWidth(NineShowApplication.appContext) + "X" +
                AndroidUtils.getScreenHeight(NineShowApplication.appContext));

        setUserAgent(WebSettings.getDefaultUserAgent(NineShowApplication.appContext));
    }

    /**
     * 与 getSigned 相同，flag 参数未被使用
     */
    public RequestHandle getSignedWithFlag(String url, NSRequestParams params, ResponseHandlerInterface responseHandler,boolean flag) {
        // Common parameters are merged into the params object before the query string is built;
        // the log line shows the resulting URL.
        NSRequestParams sNSRequestParams = HttpRequestHelper.fillCommonParams(params);
        LogHelper.logText("get----->" + url + "?" + sNSRequestParams);

        return super.get(null, url, sNSRequestParams, responseHandler);
    }


    public RequestHandle getSigned(String url, NSRequestParams params, ResponseHandlerInterface responseHandler) {
        NSRequestParams sNSRequestParams = HttpRequestHelper.fillCommonParams(params);
        LogHelper.logText("get----->" + url + "?" + sNSRequestParams);

        return super.get(null, url, sNSRequestParams, responseHandler);
    }

    public RequestHandle postSigned(String url, NSRequestParams params, ResponseHandlerInterface responseHandler) {
        // Unlike GET, the body params are left as they are, and only the URL gains the common
        // parameters.
        String realUrl =  HttpRequestHelper.appendCommonParams(url);
        LogHelper.logText("post----->"+ realUrl +"-----------params------------" + params);
        return super.post(null, realUrl, params, responseHandler);
    }

    /**
     * Overriding the plain three-argument post sends ordinary post calls through the same URL
     * augmentation as postSigned.
     */
    @Override
    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        String realUrl =  HttpRequestHelper.appendCommonParams(url);
        LogHelper.logText("post----->"+ realUrl +"-----------params------------" + params);
        return super.post(null, realUrl, params, responseHandler);
    }

    /**
     * Resolves the device id in three tiers: the in-memory application field, then the value
     * stored in AppConfig, and finally DeviceIdUtil. DeviceIdUtil is initialized with the app key,
     * and its result is saved to both places. Example: after a restart with a stored id, the
     * AppConfig value is returned but the in-memory field stays empty, so the next call reads
     * AppConfig again.
     */
    public String getShuMeiDeviceId() {

        String deviceIdentity;
        if (TextUtils.isEmpty(NineShowApplication.deviceIdentity)) {
            deviceIdentity = AppConfig.getInstance().getSmDeviceId();
            if(TextUtils.isEmpty(deviceIdentity)){
                DeviceIdUtil.DeviceIdConfig config = new DeviceIdUtil.DeviceIdConfig();
                config.setAppKey(NineShowApplication.sdkAppKey);
                DeviceIdUtil.init(NineShowApplication.appContext, config);
                NineShowApplication.deviceIdentity = DeviceIdUtil.getDeviceId();
                deviceIdentity = NineShowApplication.deviceIdentity;
                AppConfig.getInstance().setSmDeviceId(DeviceIdUtil.getDeviceId());
            }
        }else {
            deviceIdentity =  NineShowApplication.deviceIdentity;
        }
        return deviceIdentity;
    }
}
