/*
 * Glide data fetcher that delegates the download and cleanup of one GlideUrl to a
 * ProgressStreamFetcher. It reports the URL's cache key as its id.
 */
package com.dorlavo.im.utils.Glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.dorlavo.im.utils.Glide.progress.ProgressStreamFetcher;

import okhttp3.OkHttpClient;

import java.io.InputStream;

public class ProgressFetcher implements DataFetcher {

    private final GlideUrl source;

    private ProgressStreamFetcher progressFetcher;

    /**
     * The priority reaches openStream but is not passed on to ProgressStreamFetcher.
     */
    @Override
    public Object loadData(Priority priority) throws Exception {
        return openStream(priority);
    }


    public ProgressFetcher(OkHttpClient client, GlideUrl source) {

        this.source = source;
        progressFetcher = new ProgressStreamFetcher(source, client);

    }

    /**
     * 开始下载图片，加载数据
     */
    public InputStream openStream(Priority priority) throws Exception {
        return progressFetcher.fetchStream();
    }

    /**
     * 下载完毕，清除资源
     */
    @Override
    public void cleanup() {
        progressFetcher.cleanup();
    }

    /**
     * 返回唯一标识符 id
     */
    @Override
    public String getId() {
        // Glide builds cache keys from this id, so fetchers for URLs with the same cache key share
        // cached results.
        return source.getCacheKey();
    }

    @Override
    public void cancel() {

    }
}
