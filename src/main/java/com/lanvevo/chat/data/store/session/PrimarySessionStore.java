/*
 * Singleton BaseSessionStore wired to the ServiceLocator group chat tables. The contact-card FTS
 * table holds member entries and the text index queue holds session records. The text FTS table
 * and the user-card index table serve as the DualStore primary and secondary stores.
 */
package com.lanvevo.chat.data.store.session;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.chat.storage.message.ContactSearchTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorRangeTable;
import com.alsara.corefeatures.chat.storage.message.SearchIndexTable;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;

public final class PrimarySessionStore extends BaseSessionStore {

    private static class InstanceHolder {
        /**
         * The holder defers construction until getInstance first runs, and JVM class
         * initialisation makes that thread-safe.
         */
        private static final PrimarySessionStore INSTANCE = new PrimarySessionStore();
    }

    public static PrimarySessionStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PrimarySessionStore() {}

    @Override
    protected ContactSearchTable getMemberStore() {
        return getDatabase().getGroupChatContactCardFtsTable();
    }

    @Override
    protected RoomCursorRangeTable getSessionStore() {
        return getDatabase().getGroupChatTextIndexQueueTable();
    }

    @Override
    protected SearchIndexTable getPrimaryStore() {
        return getDatabase().getGroupChatTextFtsTable();
    }

    @Override
    protected NestedLongMapTable getSecondaryStore() {
        return getDatabase().getGroupChatUserCardIndexTable();
    }

    /**
     * Fetched from ServiceLocator.getInstance() on every call; no reference is kept in a field.
     */
    private ServiceLocator getDatabase() {
        return ServiceLocator.getInstance();
    }
}
