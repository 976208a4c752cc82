/*
 * Private-chat counterpart of GroupChatMessageTables. It holds the same three lookup tables, a
 * ContactSearchTable, a NestedLongMapTable index and a SearchIndexTable, built under private_chat
 * storage names and reset together by clear through clearCache.
 */
package com.alsara.corefeatures.cache.table;

import com.alsara.corefeatures.chat.storage.message.ContactSearchTable;
import com.alsara.corefeatures.chat.storage.message.SearchIndexTable;
import com.alsara.lib.behind.client.holder.HolderBase;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;

public abstract class PrivateChatMessageTables extends HolderBase {

    private final ContactSearchTable contactCardFtsTable;
    private final NestedLongMapTable userCardIndexTable;
    private final SearchIndexTable textFtsTable;

    /**
     * The constructor is protected here, while the group counterpart's is public; both classes are
     * abstract, so only subclasses instantiate them either way.
     */
    protected PrivateChatMessageTables() {

        this.contactCardFtsTable = new ContactSearchTable(getDatabase(), getTableName(), "fts_private_chat_contact_card_message");
        this.userCardIndexTable = new NestedLongMapTable(getDatabase(), getTableName(), "private_chat_user_card_message_index");
        this.textFtsTable = new SearchIndexTable(getDatabase(), getTableName(), "fts_private_chat_text_message");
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

    public void clear() {
        this.contactCardFtsTable.clearCache();
        this.userCardIndexTable.clearCache();
        this.textFtsTable.clearCache();
    }
}
