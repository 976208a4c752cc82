/*
 * Singleton that adds nothing to StickyConversationTables except the "metoo" table name. Its
 * private constructor and lazily loaded holder make getInstance the only way to obtain it.
 */
package com.lanvevo.cache.secured;

import com.alsara.corefeatures.cache.table.StickyConversationTables;

public final class PrimaryCache extends StickyConversationTables {

    private PrimaryCache() {
    }

    public static PrimaryCache getInstance() {
        return PrimaryCacheHolder.instance;
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class PrimaryCacheHolder {
        private static final PrimaryCache instance = new PrimaryCache();
    }
}
