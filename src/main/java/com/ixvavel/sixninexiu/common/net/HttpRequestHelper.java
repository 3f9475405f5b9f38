/*
 * Builds the signed common parameters the server expects and sends requests with them. Requests go
 * either asynchronously through the shared NSAsyncHttpClient or synchronously over
 * HttpURLConnection. Both the URL-string form and the params form add os, imei and reqtime, plus
 * token when the logged-in user has one, then an ncode key computed by CommonUtils.generateKey
 * over those values. Identity and session come from static fields of NineShowApplication, so
 * deviceId, currentUser and appContext must be set before requests are built. Static helpers also
 * report connectivity and cache the current network type.
 */
package com.ixvavel.sixninexiu.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.security.DeviceIdentityProvider;
import com.ixvavel.sixninexiu.common.util.AndroidUtils;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.qiniu.android.utils.StringUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络请求工具类.主要是请求数据的签名验证
 */
public class HttpRequestHelper {

    /**
     * Lazily created singleton; it is only assigned inside getInstance.
     */
    public static HttpRequestHelper instance = null;
    private NSAsyncHttpClient client = null;

    /**
     * Wraps the NSAsyncHttpClient singleton, which sendRequest uses for asynchronous signed calls.
     */
    private HttpRequestHelper() {
        client = NSAsyncHttpClient.getInstance();
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot each
     * construct a helper.
     */
    public static synchronized HttpRequestHelper getInstance() {
        if (null == instance) {
            instance = new HttpRequestHelper();
        }
        return instance;
    }

    /**
     * 判断网络是否可用
     */

    public static boolean isNetworkAvailable(Context context) {

        // Returns false when there is no active network or the active one reports itself
        // unavailable.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        return (activeNetInfo != null && activeNetInfo.isAvailable());
    }

    /**
     * Maps the active network to WIFI or MOBILE. Any other network type, no active network, a
     * missing service or any exception falls through to NONET.
     */
    public static NineShowApplication.NetType getNetType(Context context) {

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            Logger.logError("getCurrentNetType");

            if (cm != null) {

                Logger.logError("getCurrentNetType cm != null ");
                NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

                if (activeNetInfo != null) {

                    Logger.logError("getCurrentNetType activeNetworkInfo != null type = " + activeNetInfo.getType());

                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return NineShowApplication.NetType.WIFI;
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return  NineShowApplication.NetType.MOBILE;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("getCurrentNetType = ");
        }

        return NineShowApplication.NetType.NONET;
    }

    /**
     * Caches the result in the static NineShowApplication.netType; appContext must already be set.
     */
    public static void refreshNetType() {
        NineShowApplication.netType = getNetType(NineShowApplication.appContext);
    }

    /**
     * 拼接参数包括通用参数和签名参数
     */
    public static String appendCommonParams(final String url) {
        String timestamp = CommonUtils.getTimestamp();
        StringBuffer sb = new StringBuffer(url);
        sb.append("?os=1&imei=" + NineShowApplication.deviceId);
        sb.append("&reqtime=" + timestamp);
        if (NineShowApplication.currentUser != null
                && !TextUtils.isEmpty(NineShowApplication.currentUser.getToken())) {
            sb.append("&token=" + NineShowApplication.currentUser.getToken()
                    + "&ncode="
                    + CommonUtils.generateKey(NineShowApplication.currentUser.getToken()
                    + NineShowApplication.deviceId + "1" + timestamp));
        } else {
            sb.append("&ncode="
                    + CommonUtils.generateKey(NineShowApplication.deviceId + "1" + timestamp));
        }
        // shuMeiDeviceId is appended after ncode and is not part of the signed input.
        if(!TextUtils.isEmpty(NineShowApplication.deviceIdentity)){
            sb.append("&shuMeiDeviceId=" + NineShowApplication.deviceIdentity);
        }
        return sb.toString();
    }

    /**
     * 组装通用参数
     *
     * @param params
     */
    public static NSRequestParams fillCommonParams(NSRequestParams params) {
        // A null argument gets a fresh object, so callers must use the returned params; a non-null
        // argument is modified in place.
        if (null == params) {
            params = new NSRequestParams();
        }
        // A caller-supplied os value is kept, and that value is what gets signed.
        if (params.getValue("os") == null) {
            params.put("os", 1);
        }
        // Resolves deviceId at most once per empty value. If it is still empty, the problem is
        // sent to crash reporting and the request continues with the empty value.
        if (TextUtils.isEmpty(NineShowApplication.deviceId)) {
            NineShowApplication.deviceId = new DeviceIdentityProvider().getImei(NineShowApplication.appContext);

            if (TextUtils.isEmpty(NineShowApplication.deviceId)) {
                CrashReport.postCatchedException(new Throwable("make parame imei null"));
            }
        }

        // imei and reqtime are always overwritten, so calling again refreshes the timestamp and
        // the signature.
        params.put("imei", NineShowApplication.deviceId);
        params.put("reqtime", CommonUtils.getTimestamp());
        if(!TextUtils.isEmpty(NineShowApplication.deviceIdentity)){
            params.put("shuMeiDeviceId", NineShowApplication.deviceIdentity);
        }
        if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getToken())) {
            params.put("token", NineShowApplication.currentUser.getToken());
            // Signs the listed keys as combined by getRelevantParams; a previous ncode is
            // replaced. shuMeiDeviceId, added above, stays outside the signature.
            String sign = CommonUtils
                    .generateKey(
                            params.getRelevantParams("token","imei","os","reqtime"));
            params.put("ncode", sign);
        } else {
            String sign = CommonUtils
                    .generateKey(params.getRelevantParams("imei","os","reqtime"));
            params.put("ncode", sign);
        }
        return params;
    }

    /**
     * Asynchronous send; the outcome is delivered to responseHandler, for example a
     * JsonResponseHandler2 subclass.
     */
    public void sendRequest(String url, NSRequestParams params,
                            ResponseHandlerInterface responseHandler) {
        client.getSigned(url, params, responseHandler);
    }

    /**
     * 发送同步请求
     * @param url 请求的完整URL
     * @param params 参数
     * @return 请求返回的string类型的数据
     */
    public static String fetchSync(String url, NSRequestParams params,String channel) {
        // Blocking GET, so it must run off the main thread, where Android rejects network I/O. It
        // returns the body only for a 2xx reply, and null for a malformed URL, failed connection,
        // non-2xx code or any exception.
        String result = null;

        // Fills the common and signed params, changing params when it is non-null, and appends
        // them to url as the query string.
        String requestUrl = AsyncHttpClient.getUrlWithQueryString(false, url, fillCommonParams(params));

        int respCode = 0;

        URL u = null;
        try {
            u = new URL(requestUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        HttpURLConnection conn = null;
        if (u != null) {
            try {

                // When useSystemProxy is set, the system default HTTP proxy is used only if its
                // host is non-blank and its port is positive; otherwise the connection is direct.
                if (!NineShowApplication.useSystemProxy) {
                    conn = (HttpURLConnection) u.openConnection();
                } else {

                    String defaultHost = Proxy.getDefaultHost();
                    int defaultPort = Proxy.getDefaultPort();

                    Logger.logError("debug------------------  defaultHost = " + defaultHost + "----defaultPort = " + defaultPort);
                    if ((!StringUtils.isBlank(defaultHost)) && (defaultPort > 0)) {
                        java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(defaultHost, defaultPort));
                        conn = (HttpURLConnection) u.openConnection(proxy);
                    } else {
                        conn = (HttpURLConnection) u.openConnection();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }

        }

        if (conn != null) {
            try {
                conn.setUseCaches(false);
                conn.setRequestMethod("GET");
                // Request headers describe the device, app build, channel and user; uid is "0"
                // when nobody is logged in.
                conn.setRequestProperty("deviceName", DeviceInfoHelper.getInstance().deviceInfo.getDeviceName());
                conn.setRequestProperty("deviceOsVer", DeviceInfoHelper.getInstance().deviceInfo.getOsVersion());
                conn.setRequestProperty("deviceNetType", DeviceInfoHelper.getInstance().deviceInfo.getNetworkType());
                conn.setRequestProperty("deviceId", DeviceInfoHelper.getInstance().deviceInfo.getUniqueId());
                conn.setRequestProperty("androidId", DeviceInfoHelper.getInstance().deviceInfo.androidId);
                conn.setRequestProperty("carrierType", DeviceInfoHelper.getInstance().deviceInfo.getSimOperator());
                conn.setRequestProperty("networkingType", CommonUtils.getNetworkType());
                conn.setRequestProperty("versionName", DeviceInfoHelper.getInstance().deviceInfo.getVersionName());
                conn.setRequestProperty("channel", channel);
                conn.setRequestProperty("shuMeiDeviceId", NineShowApplication.deviceIdentity);
                conn.setRequestProperty("versionCode", "246");
                conn.setRequestProperty("appid", NineShowApplication.appContext.getPackageName());
                conn.setRequestProperty("uid",NineShowApplication.currentUser==null?"0":(""+NineShowApplication.currentUser.getUid()));
                conn.setRequestProperty("make", DeviceInfoHelper.getInstance().deviceInfo.getManufacturer());
                conn.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(NineShowApplication.appContext));
                conn.setRequestProperty("mac", DeviceInfoHelper.getInstance().deviceInfo.getMac());
                conn.setRequestProperty("screenpx", AndroidUtils.getScreenWidth(NineShowApplication.appContext) + "X" + AndroidUtils.getScreenHeight(NineShowApplication.appContext));
                conn.setInstanceFollowRedirects(true);
                // Both the connect and read timeouts are 10 seconds.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
                Logger.logError("connect -----");
            }
            try {
                // Runs even when connect() threw; getResponseCode then tries the connection
                // itself, and any failure is caught below with result left null.
                respCode = conn.getResponseCode();


                // Only 2xx bodies are read; an error body is not read and the result stays null.
                if (respCode >= 200 && respCode < 300) {
                    InputStream respStream = conn.getInputStream();
                    result = readStream(respStream);
                }


            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
                Logger.logError("dealResponseResult -----");
            }
        }

        // Runs whenever a connection object was opened, whether or not the request succeeded.
        if (conn != null) {
            conn.disconnect();
        }


        return result;
    }

    /**
     * 将InputStream转换成某种字符编码的String
     */
    public static String readStream(InputStream in){
        // Copies the stream in 1 KB chunks until end of stream. On an IOException it keeps the
        // bytes read so far and decodes them with the platform default charset.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new String(out.toByteArray());
    }
}
