/*
 * Forwards per-chat operations to one BlacklistTable given to the constructor. Each public method
 * makes a single call on that table, keyed by the chat id.
 */
package com.alsara.corefeatures.cache;

import com.alsara.corefeatures.chat.storage.message.BlacklistTable;
import com.alsara.corefeatures.chat.timestamped.TimestampedItem;

import java.util.Collection;
import java.util.Set;

public abstract class ChatStoreGateway {

    private final BlacklistTable store;

    /**
     * The table is held for the object's lifetime and is reached only through getStore.
     */
    protected ChatStoreGateway(BlacklistTable store) {

        this.store = store;
    }

    public void removeById(long chatId) {
        this.getStore().reset(chatId);
    }

    public void setIds(long chatId, Set<Long> ids) {
        this.getStore().removeUsers(chatId, ids);
    }

    public void setItems(long chatId, Collection<TimestampedItem> items) {
        this.getStore().addEntries(chatId, items);
    }

    private BlacklistTable getStore() {
        return this.store;
    }
}
