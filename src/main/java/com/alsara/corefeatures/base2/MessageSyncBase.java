/*
 * Replaces or clears the message items stored for the current id. ChatRecord lists are converted
 * by the shared ItemListConverter before they reach the subclass's store.
 */
package com.alsara.corefeatures.base2;

import com.alsara.corefeatures.cache.mapper.ItemListConverter;
import com.alsara.corefeatures.cache.ChatStoreGateway;
import com.alsara.corefeatures.server.data.common.model.ChatRecord;
import com.alsara.lib.behind.client.base.ClockBase;

import java.util.List;

public abstract class MessageSyncBase extends ClockBase {
    public final void clearAllMessages() {
        getMessageStore().removeById(getCurrentId());
    }

    public final void saveMessages(List<ChatRecord> list) {
        // An empty list is ignored rather than written, so it leaves existing items in place; only
        // clearAllMessages removes them.
        if (!list.isEmpty()) {
            getMessageStore().setItems(getCurrentId(), getSerializer().convert(list));
        }
    }

    private ItemListConverter getSerializer() {
        return ItemListConverter.getInstance();
    }

    protected abstract ChatStoreGateway getMessageStore();
}
