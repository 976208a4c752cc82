/*
 * Holds one CountCache built on the table ServiceLocator returns from getSchedule. The holder
 * class creates it lazily on the first getInstance call, and class loading keeps that thread-safe.
 */
package com.lanvevo.chat.cache;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.cache.chat.CountCache;
import com.alsara.lib.behind.client.sqlite.IntegerTable;

public final class MessageMetaCache extends CountCache {

    MessageMetaCache(IntegerTable idTable) {
        super(idTable);
    }

    private static class Holder {
        private static final MessageMetaCache INSTANCE = new MessageMetaCache
                (ServiceLocator.getInstance().getSchedule());
    }

    public static MessageMetaCache getInstance() {
        return Holder.INSTANCE;
    }
}
