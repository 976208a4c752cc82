/*
 * Singleton holder that wraps one PluginTable built on the inherited database and table name, and
 * hands that table out through getSearchStore.
 */
package com.lanvevo.cache.secured;

import com.lanvevo.f.d.b.tables.PluginTable;
import com.alsara.lib.behind.client.holder.HolderBase;

public class SearchCache extends HolderBase {

    private final PluginTable searchStore;

    private SearchCache() {
        searchStore = new PluginTable(getDatabase(), getTableName());
    }

    public static SearchCache getInstance() {
        return SearchCacheHolder.instance;
    }

    public PluginTable getSearchStore() {
        return searchStore;
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class SearchCacheHolder {
        /**
         * The JVM initializes this class on the first getInstance call, so the cache and its
         * PluginTable are built lazily and only once.
         */
        private static final SearchCache instance = new SearchCache();
    }
}
