/*
 * Holds a single RoomTimestampTable stored as sticky_conversation, exposed through a final getter
 * and reset by clear through clearKnown.
 */
package com.alsara.corefeatures.cache.table;

import com.alsara.corefeatures.chat.storage.message.RoomTimestampTable;
import com.alsara.lib.behind.client.holder.HolderBase;

public abstract class StickyConversationTables extends HolderBase {

    private final RoomTimestampTable stickyConversationTable;

    public StickyConversationTables() {
        this.stickyConversationTable = new RoomTimestampTable(getDatabase(), getTableName(), "sticky_conversation");
    }

    public final RoomTimestampTable getStickyConversationTable() {
        return this.stickyConversationTable;
    }

    public void clear() {
        this.stickyConversationTable.clearKnown();
    }
}
