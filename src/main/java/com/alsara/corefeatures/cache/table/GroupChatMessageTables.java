/*
 * Holds the three group-chat message lookup tables: a ContactSearchTable and a SearchIndexTable
 * whose storage names carry the fts_ prefix, and a NestedLongMapTable index. Each is built in the
 * constructor from the holder's database and table name. clear calls clearCache on all three,
 * where most holders here use clearKnown.
 */
package com.alsara.corefeatures.cache.table;

import com.alsara.corefeatures.chat.storage.message.ContactSearchTable;
import com.alsara.corefeatures.chat.storage.message.SearchIndexTable;
import com.alsara.lib.behind.client.holder.HolderBase;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;

public abstract class GroupChatMessageTables extends HolderBase {

    private final ContactSearchTable contactCardFtsTable;
    private final NestedLongMapTable userCardIndexTable;
    private final SearchIndexTable textFtsTable;

    public GroupChatMessageTables() {
        this.contactCardFtsTable = new ContactSearchTable(getDatabase(), getTableName(), "fts_group_chat_contact_card_message");
        this.userCardIndexTable = new NestedLongMapTable(getDatabase(), getTableName(), "group_chat_user_card_message_index");
        this.textFtsTable = new SearchIndexTable(getDatabase(), getTableName(), "fts_group_chat_text_message");
    }


    public final ContactSearchTable getContactCardFtsTable() {
        return this.contactCardFtsTable;
    }

    public final SearchIndexTable getTextFtsTable() {
        return this.textFtsTable;
    }

    public final NestedLongMapTable getUserCardIndexTable() {
        return this.userCardIndexTable;
    }

    /**
     * Mirrors PrivateChatMessageTables.clear; the two holders differ only in storage names and
     * constructor visibility.
     */
    public void clear() {
        this.contactCardFtsTable.clearCache();
        this.userCardIndexTable.clearCache();
        this.textFtsTable.clearCache();
    }
}
