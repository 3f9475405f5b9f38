/*
 * Hands back the platform's default TLS socket factory and hostname verifier, as
 * HttpsURLConnection holds them, for an OkHttp client's TLS settings.
 */
package com.ixvavel.sixninexiu.common.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 调试用 OkHttp 客户端的 TLS 设置: 使用系统默认的证书校验与主机名校验。
 */
public class SslUtils {

    public static SSLSocketFactory getSslSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
