package com.lanvevo.chat.store;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.cache.ChatStoreGateway;
import com.alsara.corefeatures.chat.storage.message.BlacklistTable;

/**
 * Singleton store built on the blacklist table from ServiceLocator.
 */
public final class DataManager extends ChatStoreGateway {

    protected DataManager(BlacklistTable blackListTable) {
        super(blackListTable);
    }

    public static DataManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder defers creating the instance, and so reading ServiceLocator, until getInstance is
     * first called.
     */
    private static class Holder{
        private static final DataManager INSTANCE = new DataManager(ServiceLocator.getInstance().getTimelineHandle());
    }
}
