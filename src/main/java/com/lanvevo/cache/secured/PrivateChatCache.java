package com.lanvevo.cache.secured;

import com.lanvevo.f.d.b.tables.TargetLinkTable;
import com.alsara.corefeatures.cache.table.PrivateChatConversationTables;
import com.alsara.corefeatures.chat.storage.message.RoomCursorRangeTable;

/**
 * A singleton adding a text index queue and a link table to the private chat tables.
 */
public final class PrivateChatCache extends PrivateChatConversationTables {

    private final RoomCursorRangeTable pendingQueue;
    private final TargetLinkTable linkStore;

    private PrivateChatCache() {
        pendingQueue = new RoomCursorRangeTable(getDatabase(), getTableName(), "private_chat_text_message_index_pending_queue");
        linkStore = new TargetLinkTable(getDatabase(), getTableName(), "private_chat_link");
    }

    public static PrivateChatCache getInstance() {
        return PrivateChatCacheHolder.instance;
    }

    public TargetLinkTable getLinkStore() {
        return linkStore;
    }

    public RoomCursorRangeTable getPendingQueue() {
        return pendingQueue;
    }

    /**
     * Clears the inherited tables first, then the two tables owned here.
     */
    @Override
    public void clear() {
        super.clear();
        pendingQueue.clearKnown();
        linkStore.clearKnown();
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class PrivateChatCacheHolder {
        private static final PrivateChatCache instance = new PrivateChatCache();
    }
}
