// Stand-in for the beauty SDK's download helper (not served): one shared OkHttp client, with the JVM's proxy settings.
package com.senseme.effects.download;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpManager {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public OkHttpClient getOkHttpClient() {
        return CLIENT;
    }
}
