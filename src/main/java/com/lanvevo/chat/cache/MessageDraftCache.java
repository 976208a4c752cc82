package com.lanvevo.chat.cache;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.cache.chat.CountCache;
import com.alsara.lib.behind.client.sqlite.IntegerTable;

/**
 * Count cache backed by the locator's getSecuredChatUnreceivedUnreadCountTable table; the holder
 * creates it lazily and thread-safely.
 */
public final class MessageDraftCache extends CountCache {

    MessageDraftCache(IntegerTable idTable) {
        super(idTable);
    }

    private static class Holder {
        private static final MessageDraftCache INSTANCE = new MessageDraftCache(ServiceLocator.getInstance()
                .getSecuredChatUnreceivedUnreadCountTable());
    }

    public static MessageDraftCache getInstance() {
        return Holder.INSTANCE;
    }
}
