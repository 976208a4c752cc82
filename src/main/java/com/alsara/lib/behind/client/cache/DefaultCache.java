/*
 * Holds one process-wide ReportMessage default in a ValueCache under a fixed string key.
 * setDefault empties the cache before storing, so the cache holds at most that one entry, and
 * getDefault reads it back.
 */
package com.alsara.lib.behind.client.cache;

import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;

public final class DefaultCache extends ValueCache<String, ReportMessage> {
    /**
     * Once this is true it stays true: a later setDefault(null) empties the cache but does not
     * reset the flag.
     */
    private volatile boolean defaultSet = false;

    public static DefaultCache getInstance() {
        return DefaultCacheHolder.INSTANCE;
    }

    @Override
    protected ReportMessage loadValue(String key) {
        // Entries are only put explicitly; nothing is loaded on a miss
        return null;
    }


    public void setDefault(ReportMessage defaultSetting) {
        clear();

        if (defaultSetting != null) {
            defaultSet = true;
            put("DEFAULT_KEY", defaultSetting);
        }
    }

    /**
     * With no entry stored, the loader yields null, and Guava's getUnchecked throws an exception
     * instead of returning that null.
     */
    public ReportMessage getDefault() {
        return get("DEFAULT_KEY");
    }

    public boolean isDefaultSet() {
        return defaultSet;
    }

    /* **************************************************************************
     *   Internal class(es)
     * ***********************************************************************  */
    private static class DefaultCacheHolder {
        private static final DefaultCache INSTANCE = new DefaultCache();
    }
}
