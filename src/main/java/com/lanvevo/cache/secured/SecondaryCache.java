/*
 * Singleton that adds only the "metoo" table name to GroupChatMessageTables. A private constructor
 * and a lazily loaded holder class make getInstance the single access path.
 */
package com.lanvevo.cache.secured;

import com.alsara.corefeatures.cache.table.GroupChatMessageTables;

public final class SecondaryCache extends GroupChatMessageTables {

    private SecondaryCache() {
    }

    public static SecondaryCache getInstance() {
        return SecondaryCacheHolder.instance;
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class SecondaryCacheHolder {
        private static final SecondaryCache instance = new SecondaryCache();
    }
}
