/*
 * Glide model loader that fetches GlideUrl models as InputStreams through one shared OkHttpClient
 * with 10-second connect, write and read timeouts. Each request is handed to a new
 * ProgressFetcher. The Factory builds a new loader per call, but every loader reuses the same
 * static client.
 */
package com.dorlavo.im.utils.Glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.lanvevo.android.util.HttpClientFactory;

import okhttp3.OkHttpClient;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * Built lazily by getClient; the constructor calls getClient, so the client exists before
     * getResourceFetcher hands it on.
     */
    private static OkHttpClient client;

    public OkHttpModelLoader() {
        getClient();
    }


    public static OkHttpClient getClient() {
        if (client == null) {
            client = HttpClientFactory.getInstance().newClientBuilder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .build();
        }

        return client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // The requested width and height are not used; the fetcher always downloads the full
        // stream.
        return new ProgressFetcher(client, model);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new OkHttpModelLoader();
        }

        /**
         * Nothing to release here, because the static client outlives any factory.
         */
        @Override
        public void teardown() {

        }
    }
}
