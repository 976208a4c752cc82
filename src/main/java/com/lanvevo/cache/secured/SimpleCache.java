/*
 * Singleton that adds only the "metoo" table name to PrivateChatMessageTables. It is created
 * lazily through its holder class on the first getInstance call.
 */
package com.lanvevo.cache.secured;

import com.alsara.corefeatures.cache.table.PrivateChatMessageTables;

public final class SimpleCache extends PrivateChatMessageTables {

    private SimpleCache() {
    }

    public static SimpleCache getInstance() {
        return SimpleCacheHolder.instance;
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    /**
     * The holder class is public, but its instance field is private, so callers still go through
     * getInstance.
     */
    public static class SimpleCacheHolder {
        private static final SimpleCache instance = new SimpleCache();
    }
}
