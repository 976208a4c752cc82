/*
 * Singleton BaseSessionStore wired to the ServiceLocator private chat tables. The contact-card FTS
 * table holds member entries and the text index queue holds session records. The tables from
 * getSnapshot and getHistogramB serve as the DualStore primary and secondary stores.
 */
package com.lanvevo.chat.data.store.session;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.chat.storage.message.ContactSearchTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorRangeTable;
import com.alsara.corefeatures.chat.storage.message.SearchIndexTable;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;

public final class SecondarySessionStore extends BaseSessionStore {

    private static class InstanceHolder {
        /**
         * The holder defers construction until getInstance first runs, and JVM class
         * initialisation makes that thread-safe.
         */
        private static final SecondarySessionStore INSTANCE = new SecondarySessionStore();
    }

    public static SecondarySessionStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SecondarySessionStore() {
    }

    @Override
    protected ContactSearchTable getMemberStore() {
        return getDatabase().getPrivateChatContactCardFtsTable();
    }

    @Override
    protected RoomCursorRangeTable getSessionStore() {
        return getDatabase().getPrivateChatTextIndexQueueTable();
    }

    @Override
    protected SearchIndexTable getPrimaryStore() {
        // Unlike the sibling stores, the primary and secondary stores here come from getSnapshot
        // and getHistogramB rather than from chat-specific FTS and index getters.
        return getDatabase().getSnapshot();
    }

    @Override
    protected NestedLongMapTable getSecondaryStore() {
        return getDatabase().getHistogramB();
    }

    /**
     * Fetched from ServiceLocator.getInstance() on every call; no reference is kept in a field.
     */
    private ServiceLocator getDatabase() {
        return ServiceLocator.getInstance();
    }
}
