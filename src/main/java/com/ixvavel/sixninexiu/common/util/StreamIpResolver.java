/*
 * Builds playback URLs for live streams. toCdnHttpUrl rewrites CDN stream URLs into HTTP-FLV form.
 * buildRtmpUrl picks an edge IP from qiniuIpList, a static list that initQiniuIpList fills
 * asynchronously from an IP-switch service, so it returns empty text until that request has
 * succeeded. getLocalIpAddress supplies the client IPv4 address sent with that request.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamIpResolver {

    public static final String IP_SWITCH_URL = "https://pili-ipswitch.qiniuapi.com/v1/query/play?stream=rtmp://video-rtmp.qn.streamhub.example/streamhub/";
    public static String CDN_HOST = "videodowntx.streamhub.example/streamhub";
    /**
     * Shared static state read by buildRtmpUrl; index 0 serves liveState 1.
     */
    public static List<String> qiniuIpList = new ArrayList<>();

    public static String toCdnHttpUrl(String url) {
        // A URL not on CDN_HOST, or one that carries a query string, comes back unchanged.
        if (!isCdnUrl(url)) {
            return url;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://" + CDN_HOST).append(url.substring(url.lastIndexOf("/"), url.length())).append(".flv");
        return buffer.toString();
    }

    public static boolean isCdnUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains(CDN_HOST) && !url.contains("?");
    }

    public static void initQiniuIpList() {
        AsyncHttpClient client = new AsyncHttpClient();
        // the app's proxy switch, as NSAsyncHttpClient reads it
        if (NineShowApplication.useSystemProxy && android.net.Proxy.getDefaultHost() != null && android.net.Proxy.getDefaultPort() > 0) {
            client.setProxy(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort());
        }
        RequestParams params = new NSRequestParams();
        params.put("video_flow", 666);
        params.put("clientIP", getLocalIpAddress(NineShowApplication.appContext));
        // v is the current time in milliseconds, so each call sends a different value.
        params.put("v", System.currentTimeMillis());
        client.get(IP_SWITCH_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
                Log.e("StreamRtmp", "initSpeedQiniuIp onFailure  result " + result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                if (!TextUtils.isEmpty(result)) {
                    Log.e("StreamRtmp", "initSpeedQiniuIp onSuccess " + result);
                    try {
                        // An unparsable body throws JSONException here, before the list is
                        // cleared, so the old IPs survive.
                        JSONObject obj = new JSONObject(result);
                        JSONArray array = obj.optJSONArray("items");
                        if (array != null && array.length() > 0) {
                            // The list is cleared only once a non-empty items array is found, so a
                            // reply without items keeps the previous IPs.
                            qiniuIpList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = (JSONObject) array.get(i);
                                String ip = item.optString("ip");
                                qiniuIpList.add(ip);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static String buildRtmpUrl(int type, int liveState, String streamName, String domain) {
        // liveState is 1-based: 1 picks the first IP and 2 the second. 0, negative values or a
        // value past the list size give empty text.
        int index = liveState - 1;
        String url = "";
        // With type 1 the domain is joined with "&"; any other type uses "?".
        String flag = type == 1 ? "&" : "?";
        if (index >= 0 && index < qiniuIpList.size()) {
            url = "rtmp://" + qiniuIpList.get(index) + "/streamhub/" + streamName + flag + "domain=video-rtmp.qn.streamhub.example";
        }

        return url;
    }

    // 获取本地IP函数
    public static String getLocalIpAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // On mobile data, returns the first non-loopback IPv4 address found across all
            // interfaces, in the order NetworkInterface lists them.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 当前使用2G/3G/4G网络
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                        NetworkInterface networkInterface = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                            InetAddress address = enumIpAddr.nextElement();
                            if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                                return address.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo(); // 得到IPV4地址
                // Wi-Fi reports its address as a packed int, which intToIpString decodes.
                return intToIpString(wifiInfo.getIpAddress());
            }
        } else {
            // 当前无网络连接
            return "";
        }
        // Reached for other network types, or when no IPv4 address was found or listing the
        // interfaces failed.
        return "";
    }

    // 将得到的int类型的IP转换为String类型
    public static String intToIpString(int ip) {
        return ((ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF));
    }
}
