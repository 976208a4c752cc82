package com.lanvevo.cache.secured;

import com.lanvevo.f.d.b.tables.TargetLinkTable;
import com.alsara.lib.behind.client.sqlite.StringValueTable;
import com.alsara.corefeatures.cache.table.PrivateChatConversationTables;
import com.alsara.corefeatures.chat.storage.message.RoomCursorRangeTable;

/**
 * A singleton adding a text index queue and a link table to the private chat tables.
 */
public final class PrivateChatCache extends PrivateChatConversationTables {

    private final RoomCursorRangeTable pendingQueue;
    private final TargetLinkTable linkStore;
    // The private chat's shared files and media, read and written as the secured and group chat
    // caches keep theirs (the base class declares these two tables without accessors).
    private final StringValueTable sharedFile;
    private final StringValueTable sharedMedia;

    private PrivateChatCache() {
        pendingQueue = new RoomCursorRangeTable(getDatabase(), getTableName(), "private_chat_text_message_index_pending_queue");
        linkStore = new TargetLinkTable(getDatabase(), getTableName(), "private_chat_link");
        sharedFile = new StringValueTable(getDatabase(), getTableName(), "private_chat_shared_file");
        sharedMedia = new StringValueTable(getDatabase(), getTableName(), "private_chat_shared_media");
    }

    /** The shared files (ServiceLocator.getPrivateChatSharedFileTable). */
    public StringValueTable getSharedFile() {
        return sharedFile;
    }

    /** The shared media (ServiceLocator.getPrivateChatSharedMediaTable). */
    public StringValueTable getSharedMedia() {
        return sharedMedia;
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
     * Clears the inherited tables first, then the tables owned here.
     */
    @Override
    public void clear() {
        super.clear();
        pendingQueue.clearKnown();
        linkStore.clearKnown();
        sharedFile.clearCache();
        sharedMedia.clearCache();
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class PrivateChatCacheHolder {
        private static final PrivateChatCache instance = new PrivateChatCache();
    }
}
