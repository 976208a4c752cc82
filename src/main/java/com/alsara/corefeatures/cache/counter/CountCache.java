/*
 * Singleton that binds the base class's local, remote, unread and total counter tables to four
 * gauge tables from getDatabase().
 */
package com.alsara.corefeatures.cache.counter;

import com.alsara.lib.behind.client.sqlite.LongTable;

public final class CountCache extends CounterStore {
    private CountCache() {
    }

    public static CountCache getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected LongTable getLocalCounter() {
        return getDatabase().getGaugeF();
    }

    @Override
    protected LongTable getRemoteCounter() {
        return getDatabase().getGaugeB();
    }

    @Override
    protected LongTable getUnreadCounter() {
        return getDatabase().getGaugeC();
    }

    @Override
    protected LongTable getTotalCounter() {
        return getDatabase().getGaugeE();
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and class
     * initialization runs once.
     */
    private static class Holder {
        private static final CountCache INSTANCE = new CountCache();

        private Holder() {
        }
    }
}
