/*
 * Singleton like CountCache but mapped to a different set of four gauge tables, so its counters
 * stay apart from CountCache's while both share CounterStore's fifth table.
 */
package com.alsara.corefeatures.cache.counter;

import com.alsara.lib.behind.client.sqlite.LongTable;

public final class LatestCache extends CounterStore {
    private LatestCache() {
    }

    public static LatestCache getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected LongTable getLocalCounter() {
        return getDatabase().getGaugeM();
    }

    @Override
    protected LongTable getRemoteCounter() {
        return getDatabase().getGaugeI();
    }

    @Override
    protected LongTable getUnreadCounter() {
        return getDatabase().getGaugeJ();
    }

    @Override
    protected LongTable getTotalCounter() {
        return getDatabase().getGaugeL();
    }

    /**
     * Lazy holder: the instance is created on the first getInstance call, once.
     */
    private static class Holder {
        private static final LatestCache INSTANCE = new LatestCache();

        private Holder() {
        }
    }
}
