/*
 * Each Glide fetch of a URL gets its own ProgressStreamFetcher sharing this handler, wrapped in a
 * DataFetcher that forwards loading, cleanup and cancel to it. cancel() is sticky: it stops the
 * latest fetcher and every one created afterwards. As a request listener it reacts only to
 * failure, sending what=0.
 */
package com.dorlavo.im.utils.Glide.progress;

import android.os.Handler;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorlavo.im.utils.Glide.OkHttpModelLoader;

import java.io.InputStream;

/**
 * Glide loader for URLs that reports the download progress to a handler (what=1: arg1 bytes read
 * of arg2; what=0: stopped or failed). Also a request listener so a failed load stops the progress.
 */
public class ProgressListener implements StreamModelLoader<String>, RequestListener<Object, Object> {

    private final Handler handler;
    /**
     * Holds only the most recent fetcher, so cancel() reaches it but not older ones still running.
     */
    private ProgressStreamFetcher fetcher;
    private boolean cancelled;

    public ProgressListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
        final GlideUrl url = new GlideUrl(model);
        fetcher = new ProgressStreamFetcher(url, OkHttpModelLoader.getClient(), handler);
        // Captured so the returned fetcher keeps its own download even after a later call replaces
        // the field.
        final ProgressStreamFetcher current = fetcher;
        if (cancelled) {
            current.cancel();
        }
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                return current.fetchStream();
            }

            @Override
            public void cleanup() {
                current.cleanup();
            }

            @Override
            public String getId() {
                // The URL's cache key identifies the data, so loads of the same URL share cached
                // bytes.
                return url.getCacheKey();
            }

            @Override
            public void cancel() {
                current.cancel();
            }
        };
    }

    public void cancel() {
        cancelled = true;
        if (fetcher != null) {
            fetcher.cancel();
        }
    }

    @Override
    public boolean onException(Exception e, Object model, Target<Object> target, boolean isFirstResource) {
        handler.obtainMessage(0).sendToTarget();
        // Returning false leaves Glide's own failure handling for the target in place.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target<Object> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
