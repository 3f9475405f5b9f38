/*
 * Keeps name/URL records in a single string, stored as AppConfig's SVG download status in the form
 * name#url, with records joined by '&'. addRecord appends an entry unless its exact text is
 * already present, removeRecord rebuilds the string without matching entries, and getRecords
 * parses it back into objects. SvgaDownloader adds a record when a download fails and removes it
 * once the file is fully written. The Context parameters are not used.
 */
package com.ixvavel.sixninexiu.common.util.svga.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存储。
 * <ul>记录格式为 giftId#url，多条记录以 & 分隔</ul>
 */
public class CacheRecordStore {

    /** 获取缓存记录。 */
    public static List<CacheRecord> getRecords(Context context) {
        String svgCaches = AppConfig.getInstance().getSvgDownloadStatus();
        // An empty or null stored string returns null rather than an empty list, so callers must
        // check for null.
        if (TextUtils.isEmpty(svgCaches)) {
            return null;
        }
        String[] recordArr = svgCaches.split("&");
        ArrayList<CacheRecord> recordLit = new ArrayList<>();
        for (int i = 0; i < recordArr.length; i++) {
            String[] itemarr = recordArr[i].split("#");
            if (itemarr != null && itemarr.length > 1) {
                recordLit.add(new CacheRecord(itemarr[0], itemarr[1]));
            }
        }
        return recordLit;
    }

    /** 添加缓存记录。 */
    public static void addRecord(Context context, String url, String giftIid) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(giftIid)) {
            return;
        }
        // Same layout that getRecords parses: the gift id first, then the URL.
        String newCache = giftIid + "#" + url;

        String cache = AppConfig.getInstance().getSvgDownloadStatus();
        if (cache.contains(newCache)) {
            return;
        }
        StringBuffer sBuffer = new StringBuffer(cache);
        // Always prefixes '&', so starting from an empty string gives "&12#url", whose empty first
        // piece getRecords skips.
        sBuffer.append("&").append(newCache);
        AppConfig.getInstance().setSvgDownloadStatus(sBuffer.toString());
    }

    /** 移除缓存记录。 */
    public static void removeRecord(Context context, String url, String giftIid) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(giftIid)) {
            return;
        }
        String delCache = giftIid + "#" + url;

        String cache = AppConfig.getInstance().getSvgDownloadStatus();
        if (!cache.contains(delCache)) {
            return;
        }
        // Every kept piece, empty ones included, gets a '&' in front. Example: removing "a#u" from
        // "&a#u&b#v" splits into "", "a#u" and "b#v", and stores "&&b#v".
        String[] cacheArr = cache.split("&");
        StringBuffer newCache = new StringBuffer("");
        for (int i = 0; i < cacheArr.length; i++) {
            if (!cacheArr[i].equals(delCache)) {
                newCache.append("&").append(cacheArr[i]);
            }
        }
       AppConfig.getInstance().setSvgDownloadStatus(newCache.toString());
    }
}
