package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvavel.sixninexiu.activity.AdvertiseActivity;

import java.net.URLDecoder;

/**
 * Uri 路由工具
 *
 */
public class UriRouteUtil {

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
                    openAdvertise(context, url);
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

}
