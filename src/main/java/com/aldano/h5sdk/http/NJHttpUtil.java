/*
 * Sends the SDK's HTTP requests through one shared OkHttpClient with a 20-second connect timeout.
 * httpGet and httpPost run the caller's map through a fixed pipeline that mutates it in place:
 * appendBaseParams adds user and device fields, clearEmptyParam turns null values into empty
 * strings, and sortMD5Sign adds timestamp and authkey. The result is stored on the callback and
 * sent as a query string or form body. httpDefaultGet skips that pipeline and sends the map
 * unchanged after a connectivity check.
 */
package com.aldano.h5sdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.aldano.h5sdk.utils.LocalUserBuffer;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.aldano.h5sdk.utils.MD5;
import com.aldano.h5sdk.utils.AldaNoDeviceInfoHelper;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NJHttpUtil {

    public static final int REQUEST_TIME_OUT = 20;
    public static final int REQUEST_RESPONSE_EXCEPTION = -10001;
    public static final int UNKNOWN = 104;


    /**
     * Created on the first getInstance call and reused afterwards, so all requests share one
     * client.
     */
    private static NJHttpUtil httpUtil;
    private OkHttpClient httpClient;

    private NJHttpUtil() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(REQUEST_TIME_OUT, TimeUnit.SECONDS);
        httpClient = client.build();
    }

    /**
     * MD5 of the millisecond timestamp, the user's seckey and the device Android ID, concatenated
     * in that order. sortMD5Sign calls it only when a user with a non-empty seckey is buffered,
     * and passes the same time it sends as timestamp.
     */
    public static String getAuthKey(String time){
        return  MD5.md5(time + LocalUserBuffer.getInstance().getUserInfo().getSeckey() + AldaNoDeviceInfoHelper.getInstance().getDeviceInfo().getAndroidId());
    }

    public static NJHttpUtil getInstance() {
        if (httpUtil == null) {
            httpUtil = new NJHttpUtil();
        }
        return httpUtil;
    }

    /**
     * True only when an active network exists and its state is CONNECTED; a null context or no
     * active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    public void httpGet(String url, Map param, NJHttpRequestCallback callback) {
        // Nulls must be cleared before requestGet, which calls toString on every value. The map
        // must also be mutable, because each step puts into it.
        Map params = clearEmptyParam(appendBaseParams(param));
        params = sortMD5Sign(params);
        callback.setRequestParams(params);
        requestGet(url, params).enqueue(callback);
    }

    /**
     * NJHttpDefaultCallback 回调数据不包含业务参数
     */
    public void httpDefaultGet(String url, Map param, NJHttpRequestDefaultCallback callback) {
        // The offline check runs only with a non-null callback; when offline, onFail is called at
        // once on the calling thread and no request is sent.
        if (callback != null && !isNetworkAvailable(NJH5GameCenterSDK.getInstance().getContext())) {
            callback.onFail(NJHttpConstants.NOT_NETWORK, "网络异常，请检查网络");
            return;
        }
        // The map goes out as given, without base parameters, cleanup or signature.
        requestGet(url, param).enqueue(callback);
    }

    public void httpPost(String url, Map param, NJHttpRequestCallback callback) {
        Map params = clearEmptyParam(appendBaseParams(param));
        params = sortMD5Sign(params);
        callback.setRequestParams(params);
        requestPost(url, params).enqueue(callback);
    }

    private Call requestGet(String url, Map params) {
        Logger.logError("http request:\n url:" + url);
        Set<Map.Entry<String, Object>> entrys = params.entrySet();
        StringBuilder builder = new StringBuilder();
        // Builds url?key=value&... with form-encoded values (a space becomes +) and raw keys. So
        // {a="x y", b=1} gives url?a=x+y&b=1 in the map's iteration order, and an empty map leaves
        // a trailing ?.
        builder.append(url + "?");
        Iterator iter = entrys.iterator();
        while (iter.hasNext()) {
            Map.Entry element = (Map.Entry) iter.next();
            String partTemp = (String) element.getKey() + "=" + URLEncoder.encode(element.getValue().toString());
            builder.append(partTemp);
            if (iter.hasNext()) {
                builder.append("&");
            }
        }
        String getUrl = builder.toString();
        Request request = new Request.Builder().url(getUrl).build();
        return httpClient.newCall(request);
    }

    private String trimParam(String param) {
        // Leaves null and "" unchanged and trims anything else, e.g. " Pixel " becomes "Pixel".
        return param != null && !"".equals(param) ? param.trim() : param;

    }

    public Call requestPost(String url, Map params) {
        Logger.logError("http request:\n url:" + url);
        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<Object, Object>> entrys = params.entrySet();
        for (Map.Entry entry : entrys) {
            // Keys must be Strings and values non-null, since each value is sent as its
            // toString().
            builder.add((String) entry.getKey(), entry.getValue().toString());
        }
        FormBody requestBody = builder.build();
        Request request = new Request.Builder().url(url).method("POST", requestBody).build();
        return httpClient.newCall(request);
    }


    /**
     * 通用参数
     */
    public Map<String, Object> appendBaseParams(Map params) {
        // Each user field is added only when a user is buffered and the field is non-empty.
        // Channel and subchannel are added whenever a user exists, so a null channel becomes ""
        // after clearEmptyParam.
        if(LocalUserBuffer.getInstance().getUserInfo() != null && !TextUtils.isEmpty(LocalUserBuffer.getInstance().getUserInfo().getUid()))
            params.put("uid", LocalUserBuffer.getInstance().getUserInfo().getUid());
        if(LocalUserBuffer.getInstance().getUserInfo() != null && !TextUtils.isEmpty(LocalUserBuffer.getInstance().getUserInfo().getToken()))
            params.put("token",LocalUserBuffer.getInstance().getUserInfo().getToken());
        if(LocalUserBuffer.getInstance().getUserInfo() != null && !TextUtils.isEmpty(LocalUserBuffer.getInstance().getUserInfo().getTokentime()))
            params.put("tokentime",LocalUserBuffer.getInstance().getUserInfo().getTokentime());
        if(LocalUserBuffer.getInstance().getUserInfo() != null && !TextUtils.isEmpty(LocalUserBuffer.getInstance().getUserInfo().getPubkey()))
            params.put("pubkey",LocalUserBuffer.getInstance().getUserInfo().getPubkey());

        if(LocalUserBuffer.getInstance().getUserInfo() != null )
            params.put("channel",LocalUserBuffer.getInstance().getUserInfo().getChannel());
        if(LocalUserBuffer.getInstance().getUserInfo() != null )
            params.put("subchannel",LocalUserBuffer.getInstance().getUserInfo().getSubchannel());

        // Device fields are put unconditionally and replace any caller value under the same key.
        params.put("mid", AldaNoDeviceInfoHelper.getInstance().getDeviceInfo().getAndroidId());
        params.put("mac", AldaNoDeviceInfoHelper.getInstance().getDeviceInfo().getMac());
        params.put("imei", AldaNoDeviceInfoHelper.getInstance().getDeviceInfo().getImei());
        params.put("os", 1);
        params.put("source", AldaNoDeviceInfoHelper.getInstance().getDeviceInfo().getSource());
        params.put("screenpx", AldaNoDeviceInfoHelper.getInstance().getDeviceInfo().getScreenpx());
        params.put("osver", AldaNoDeviceInfoHelper.getInstance().getDeviceInfo().getDeviceOsVer());
        params.put("devicename", trimParam(AldaNoDeviceInfoHelper.getInstance().getDeviceInfo().getDeviceName()));
        params.put("sdkver", NJHttpConstants.sdkver);
        params.put("nettype", AldaNoDeviceInfoHelper.getInstance().getDeviceInfo().getNettype());
        params.put("net_market", AldaNoDeviceInfoHelper.getInstance().getDeviceInfo().getNet_market());
        if (NJH5GameCenterSDK.getInstance().getContext() != null) {
            params.put("ua", WebSettings.getDefaultUserAgent(NJH5GameCenterSDK.getInstance().getContext()));
        }
        params.put("deviceMarket", Build.MANUFACTURER);
        return params;
    }

    /**
     * 去掉空参数（null）
     */
    public Map<String, Object> clearEmptyParam(Map<String, Object> params) {
        Set<Map.Entry<String, Object>> entrys = params.entrySet();
        // Putting an existing key back is not a structural change, so replacing values in this
        // loop does not throw ConcurrentModificationException on a HashMap; e.g. {channel=null}
        // becomes {channel=""}.
        for (Map.Entry<String, Object> entry : entrys) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                params.put(key, "");
            }
        }
        return params;
    }

    public Map<String, Object> sortMD5Sign(Map params) {
        // One millisecond timestamp string feeds both the timestamp field and authkey, so the two
        // match; without a buffered seckey only timestamp is added.
        String time = System.currentTimeMillis() + "";
        if(LocalUserBuffer.getInstance().getUserInfo() != null && !TextUtils.isEmpty(LocalUserBuffer.getInstance().getUserInfo().getSeckey()))
            params.put("authkey", getAuthKey(time));
        params.put("timestamp", time);
        return params;
    }

}
