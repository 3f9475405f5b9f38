/*
 * Builds the common parameters attached to every API call and merges them into per-request data.
 * The constructor reads the client signature, app id, device id, platform and app version once, so
 * an existing instance does not see later changes in those sources. GET callers pass a map, or a
 * single key and value, to formatGet and can turn the result into a query string with
 * formatGetUrl. POST callers pass a map or a bean to formatPost.
 */
package com.lzx.sdk.reader_business.http.contact;

import com.google.gson.Gson;
import com.lzx.sdk.route.ClientUserManager;
import com.lzx.sdk.route.SdkRoute;
import com.lzx.sdk.util.DeviceUtils;
import com.tb.rx_retrofit.http_presenter.JsonBody;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * API请求参数通用封装
 *
 */

public class RequestFormat implements JsonBody {
    private final String sdkVersion = "1.3.7.9";
    private final String IMEI;
    private final String cno;
    private final String platform;
    private final String appSign;
    private final String version;
    public RequestFormat() {
        // If ClientUserManager has no user info yet, this dereference throws NullPointerException,
        // so construct this only after a user is available.
        appSign =  ClientUserManager.getUserInfo().getClientSignature();
        cno = SdkRoute.getAppId();
        IMEI= DeviceUtils.getDeviceId(SdkRoute.getContext());
        platform= SdkRoute.getPlatform();
        version = SdkRoute.getAppVersionName();
    }

    public Map<String, Object> formatGet(String key, String value) {
        Map<String,Object> map = new LinkedHashMap();
        map.put(key,value);
        return formatGet(map);
    }

    public Map<String, Object> formatGet(Map<String, Object> map) {
        // Mutates and returns the caller's map, and the five common keys overwrite any caller
        // entries with the same names.
        if (map==null)
            map = new LinkedHashMap();
        map.put("appSign",appSign);
        map.put("cno",cno);
        map.put("sdkVersion" ,sdkVersion);
        map.put("IMEI",IMEI);
        map.put("platform",platform);
        return map;
    }

    public String formatGetUrl(String get_from, Map<String, Object> map) {
        // Example: get_from "u" with {a=1,b=2} gives "u?a=1&b=2". An empty or null map leaves
        // "u?", because only a trailing & is trimmed.
        StringBuffer stringBuffer = new StringBuffer(get_from);
        stringBuffer.append("?");
        if (map !=null &&!map.isEmpty()){
            Set<Map.Entry<String, Object>> set = map.entrySet();
            for (Map.Entry<String, Object> en : set) {
                stringBuffer.append(en.getKey());
                stringBuffer.append("=");
                stringBuffer.append(en.getValue());
                stringBuffer.append("&");
            }
        }
        String url = stringBuffer.toString();
        if(url.endsWith("&"))
            url = url.substring(0, url.length()-1);
        return url;
    }

    public Map<String, Object> formatPost(Object body) {
        Map<String, Object> reqFormat = null;
        // A Map body is used directly and gets mutated. Any other body is round-tripped through
        // Gson JSON into a new map, where numbers come back as Double. A null body yields null,
        // and formatGet then replaces it with a fresh map.
        if (body instanceof Map)
            reqFormat = (Map) body;
        else
            reqFormat = bean2Map(body);
        return formatGet(reqFormat);
    }
    private Map<String, Object> bean2Map(Object bean) {
        Gson gson  = new Gson();
        String json = gson.toJson(bean);
        return gson.fromJson(json, Map.class);

    }

    public String makelogsJson() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("var1",cno);
        map.put("var2",sdkVersion);
        map.put("var3",IMEI);
        map.put("var4",platform);
        return new JSONObject(map).toString();
    }
}
