/*
 * Singleton holder that wraps one BannerTable built over the inherited database and table name,
 * and hands that single instance out through getFeedStore.
 */
package com.lanvevo.cache.secured;

import com.lanvevo.f.d.b.tables.BannerTable;
import com.alsara.lib.behind.client.holder.HolderBase;

public class FeedCache extends HolderBase {

    private final BannerTable feedStore;

    private FeedCache() {
        feedStore = new BannerTable(getDatabase(), getTableName());
    }

    public static FeedCache getInstance() {
        return FeedCacheHolder.instance;
    }

    public BannerTable getFeedStore() {
        return feedStore;
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class FeedCacheHolder {
        /**
         * The JVM initializes this nested class on the first getInstance call, so the cache is
         * built lazily and only once.
         */
        private static final FeedCache instance = new FeedCache();
    }
}
