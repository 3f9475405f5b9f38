package com.ixvavel.sixninexiu.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvavel.sixninexiu.activity.AdvertiseActivity;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * Uri 路由工具
 *
 */
public class UriRouteUtil {

    /** The app's own site: its API and its H5 pages (IxvaVelApiUrls, GameValue's H5 games) are on it and its subdomains. */
    private static final String APP_DOMAIN = "liveshow.example";

    public static void handleIntentUri(Context context, Intent intent) {
        Uri uri = intent.getData();
        Logger.logDebug("uri = "+uri);
        if (uri != null) {
            try {
                String path = uri.toString();
                if (path.contains("?rid=")) {// 进入直播间 ?rid=xxxxx
                    String[] ids = path.split("rid=");
                    if (ids.length == 1) {
                        return;
                    }
                    String id = ids.length == 2 ? ids[1] : "";
                    CommonUtils.enterRoom(context, 0, id, 1, "");
                } else if (path.contains("?adurl=")) {// 打开广告链接 ?adurl=xxxxx
                    String[] strs = path.split("adurl=");
                    if (strs.length == 1) {
                        return;
                    }
                    String url = strs.length == 2 ? strs[1] : "";
                    url = URLDecoder.decode(url);
                    if (isTrustedUrl(url, null)) {// 只打开本站的页面
                        openAdvertise(context, url);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void openAdvertise(Context context, String url) {
        Intent intent = new Intent(context, AdvertiseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "活动");
        intent.putExtra("advertiseMentTitle", "活动");
        intent.putExtra("noShare", false);
        context.startActivity(intent);
    }

    /**
     * Whether a WebView that carries the app's JS bridge may load url: an http(s) address on the host
     * of pageUrl (the page the screen was opened with; null for none) or on the app's own site.
     */
    public static boolean isTrustedUrl(String url, String pageUrl) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return (pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost()))
                || host.equals(APP_DOMAIN) || host.endsWith("." + APP_DOMAIN);
    }

    /** Hands url to the system (a browser, or the app of its scheme) instead of a bridged WebView. */
    public static void openOutside(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            CommonUtils.showToast("暂未安装相关应用");
        }
    }

}
