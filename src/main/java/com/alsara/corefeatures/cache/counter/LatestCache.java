package com.alsara.corefeatures.cache.counter;

import com.alsara.lib.behind.client.sqlite.LongTable;

/**
 * Counter cache that uses the latest tables. Same rules as CountCache, with a different set of
 * tables. One shared instance.
 */
public final class LatestCache extends CounterStore {
    private LatestCache() {
    }

    public static LatestCache getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected LongTable getLocalCounter() {
        return getDatabase().getLatestLocalTable();
    }

    @Override
    protected LongTable getRemoteCounter() {
        return getDatabase().getLatestRemoteTable();
    }

    @Override
    protected LongTable getUnreadCounter() {
        return getDatabase().getLatestUnreadTable();
    }

    @Override
    protected LongTable getTotalCounter() {
        return getDatabase().getLatestTotalTable();
    }

    private static class Holder {
        private static final LatestCache INSTANCE = new LatestCache();

        private Holder() {
        }
    }
}
