/*
 * Holds one CountCache built on the table ServiceLocator returns from getScheduleB. The holder
 * class creates it lazily on the first getInstance call, and class loading keeps that thread-safe.
 */
package com.lanvevo.chat.cache;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.cache.chat.CountCache;
import com.alsara.lib.behind.client.sqlite.IntegerTable;

public final class MessageIndexCache extends CountCache {

    MessageIndexCache(IntegerTable idTable) {
        super(idTable);
    }

    private static class Holder {
        private static final MessageIndexCache INSTANCE = new MessageIndexCache
                (ServiceLocator.getInstance().getScheduleB());
    }

    public static MessageIndexCache getInstance() {
        return Holder.INSTANCE;
    }
}
