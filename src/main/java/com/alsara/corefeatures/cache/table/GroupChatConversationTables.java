/*
 * Groups the per-group-chat storage tables: one GroupChatMessageDao plus text, long, integer,
 * nested-map and value tables, each created in the constructor from the holder's getDatabase and
 * getTableName with its own storage name. Callers reach the tables through getters and reset them
 * together with clear.
 */
package com.alsara.corefeatures.cache.table;

import com.alsara.corefeatures.chat.storage.message.GroupChatMessageDao;
import com.alsara.lib.behind.client.holder.HolderBase;
import com.alsara.lib.behind.client.sqlite.IntegerTable;
import com.alsara.lib.behind.client.sqlite.LongTable;
import com.alsara.lib.behind.client.sqlite.LongValueTable;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;
import com.alsara.lib.behind.client.sqlite.TextTable;

public abstract class GroupChatConversationTables extends HolderBase {

    /**
     * The only table here constructed with just the database and table name, without a
     * storage-name string.
     */
    private final GroupChatMessageDao chatRoomTable;
    private final TextTable backgroundTable;
    /**
     * The LongTable fields below share one type, so mixing up two of them compiles silently; only
     * the storage-name string set in the constructor tells them apart.
     */
    private final LongTable clearCursorTable;
    private final TextTable draftTable;
    private final LongTable firstReceivedCursorTable;
    private final LongTable chattingUserTable;
    private final LongTable lastReceivedCursorTable;
    private final LongTable lastVibrateRequestCursorTable;
    /**
     * One of two members that clear resets through clearCache rather than clearKnown.
     */
    private final NestedLongMapTable memberReadCursorTable;
    private final LongValueTable memberReadInitializedTable;
    private final LongTable oppositeReadCursorTable;
    private final LongTable readCursorTable;
    private final LongTable serverConfirmedReadCursorTable;
    private final IntegerTable unreceivedUnreadCountTable;
    private final TextTable botKeyboardTable;

    public GroupChatConversationTables() {

        // Every storage name below differs from the private_chat names used by
        // PrivateChatConversationTables, so the two holders do not share a table name.
        this.chatRoomTable = new GroupChatMessageDao(getDatabase(), getTableName());

        this.backgroundTable = new TextTable(getDatabase(), getTableName(), "group_chat_room_background");

        this.clearCursorTable = new LongTable(getDatabase(), getTableName(), "group_chat_clear_cursor");

        this.draftTable = new TextTable(getDatabase(), getTableName(), "group_chat_draft");

        this.firstReceivedCursorTable = new LongTable(getDatabase(), getTableName(), "group_chat_first_received_message_cursor");

        this.chattingUserTable = new LongTable(getDatabase(), getTableName(), "group_chatting_user");

        this.lastReceivedCursorTable = new LongTable(getDatabase(), getTableName(), "group_chat_last_received_message_cursor");

        this.lastVibrateRequestCursorTable = new LongTable(getDatabase(), getTableName(), "group_chat_last_vibrate_request_message_cursor");

        this.memberReadCursorTable = new NestedLongMapTable(getDatabase(), getTableName(), "group_member_message_read_cursor");

        // member_read_cursor_initialized_group is the one storage name here that does not start
        // with group_; it stays distinct from GroupTables' member_list_initialized_group.
        this.memberReadInitializedTable = new LongValueTable(getDatabase(), getTableName(), "member_read_cursor_initialized_group");

        this.oppositeReadCursorTable = new LongTable(getDatabase(), getTableName(), "group_chat_opposite_read_cursor");

        this.readCursorTable = new LongTable(getDatabase(), getTableName(), "group_chat_read_cursor");

        this.serverConfirmedReadCursorTable = new LongTable(getDatabase(), getTableName(), "group_chat_server_confirmed_read_cursor");

        this.unreceivedUnreadCountTable = new IntegerTable(getDatabase(), getTableName(), "group_chat_unreceived_unread_message_count");

        this.botKeyboardTable = new TextTable(getDatabase(), getTableName(), "group_chat_bot_keyboard");
    }


    public final TextTable getBackgroundTable() {
        return this.backgroundTable;
    }

    /**
     * Unlike the other getters, this one is not final, so a subclass may override it.
     */
    public TextTable getBotKeyboardTable() {
        return this.botKeyboardTable;
    }

    public final LongTable getChattingUserTable() {
        return this.chattingUserTable;
    }

    public final LongTable getClearCursorTable() {
        return this.clearCursorTable;
    }

    public final TextTable getDraftTable() {
        return this.draftTable;
    }

    public final LongTable getFirstReceivedCursorTable() {
        return this.firstReceivedCursorTable;
    }

    public final GroupChatMessageDao getChatRoomTable() {
        return this.chatRoomTable;
    }

    public final LongTable getLastReceivedCursorTable() {
        return this.lastReceivedCursorTable;
    }

    public final LongTable getLastVibrateRequestCursorTable() {
        return this.lastVibrateRequestCursorTable;
    }

    public final NestedLongMapTable getMemberReadCursorTable() {
        return this.memberReadCursorTable;
    }

    public final LongValueTable getMemberReadInitializedTable() {
        return this.memberReadInitializedTable;
    }

    public final LongTable getOppositeReadCursorTable() {
        return this.oppositeReadCursorTable;
    }

    public final LongTable getReadCursorTable() {
        return this.readCursorTable;
    }

    public final IntegerTable getUnreceivedUnreadCountTable() {
        return this.unreceivedUnreadCountTable;
    }

    /**
     * Resets all fifteen tables: the DAO and memberReadCursorTable through clearCache, the other
     * thirteen through clearKnown. A field added to this class is skipped by clear unless a
     * matching line is added here.
     */
    public void clear() {

        this.chatRoomTable.clearCache();

        this.backgroundTable.clearKnown();
        this.clearCursorTable.clearKnown();
        this.draftTable.clearKnown();
        this.firstReceivedCursorTable.clearKnown();
        this.chattingUserTable.clearKnown();
        this.lastReceivedCursorTable.clearKnown();
        this.lastVibrateRequestCursorTable.clearKnown();
        this.memberReadCursorTable.clearCache();
        this.memberReadInitializedTable.clearKnown();
        this.oppositeReadCursorTable.clearKnown();
        this.readCursorTable.clearKnown();
        this.serverConfirmedReadCursorTable.clearKnown();
        this.unreceivedUnreadCountTable.clearKnown();

        this.botKeyboardTable.clearKnown();
    }
}
