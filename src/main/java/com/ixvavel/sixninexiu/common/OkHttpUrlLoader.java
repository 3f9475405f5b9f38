/*
 * Plugs OkHttp into Glide as the loader that turns a GlideUrl into an InputStream. Glide asks
 * Factory.build for a loader. Each loader wraps the factory's Call.Factory in an
 * OkHttpStreamFetcher per request. The no-argument Factory shares one lazily created OkHttpClient
 * across all instances.
 */
package com.ixvavel.sixninexiu.common;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public void teardown() {
        }

        /**
         * Volatile so that a client published by one thread is fully visible to others reading it
         * outside the lock.
         */
        private static volatile Call.Factory defaultClient;
        private final Call.Factory callFactory;

        private static Call.Factory getDefaultClient() {
            if (defaultClient == null) {
                synchronized (Factory.class) {
                    // Re-checked under the lock so two threads that both saw null create only one
                    // client.
                    if (defaultClient != null) {
                        return defaultClient;
                    }
                    defaultClient = new OkHttpClient();
                }
            }
            return defaultClient;
        }

        // constructor
        public Factory() {
            // Every Factory made this way shares the single default client, and so its connection
            // pool.
            this(getDefaultClient());
        }

        public Factory(@NonNull Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Each build returns a new loader, but all of them share this factory's callFactory.
            return new OkHttpUrlLoader(callFactory);
        }
    }

    private final Call.Factory callFactory;

    public OkHttpUrlLoader(@NonNull Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
        // The url serves as the cache key, and OkHttpStreamFetcher performs the request when Glide
        // asks it for data.
        return new LoadData<>(url, new OkHttpStreamFetcher(callFactory, url));
    }

    @Override
    public boolean handles(@NonNull GlideUrl s) {
        // Accepts every GlideUrl, so any URL routed to this loader is fetched through OkHttp.
        return true;
    }
}
