// Stand-in for the in-house rx_retrofit HTTP library: builds the shared OkHttp client.
package com.tb.rx_retrofit.http_excuter;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClientFactory {
    private static OkHttpClient okHttpClient;
    private final OkHttpClient client;

    private HttpClientFactory(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** The client the last build made (a plain one before any build). */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static class Builder {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        public HttpClientFactory build() {
            okHttpClient = builder.build();
            return new HttpClientFactory(okHttpClient);
        }
    }
}
