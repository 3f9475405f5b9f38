/*
 * Parses the address with android.net.Uri; the scheme must be exactly http or https, and a host
 * must be present.
 */
package com.lzx.sdk.util;

import android.text.TextUtils;

public class UrlUtils {

    /** An http(s) address with a host. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        android.net.Uri uri = android.net.Uri.parse(url);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && !TextUtils.isEmpty(uri.getHost());
    }
}
