/*
 * Holds the storage tables for private chats: a PrivateChatMessageDao, five packet tables whose
 * storage names start with sending_, a self-destruct cursor table, a PrivateConvoTable, and text,
 * long, integer and string-set tables for per-room state. Each is created once in the constructor
 * from the holder's getDatabase and getTableName and exposed through a final getter. clear resets
 * them together, so the holder's state after a reset depends on that method listing every field.
 */
package com.alsara.corefeatures.cache.table;

import com.alsara.corefeatures.chat.storage.message.DialogistCursorTable;
import com.alsara.corefeatures.chat.storage.message.PendingRemovalTable;
import com.alsara.corefeatures.chat.storage.message.PrivateChatMessageDao;
import com.alsara.corefeatures.chat.storage.message.PrivateConvoTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesMapTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesTable;
import com.alsara.corefeatures.chat.storage.message.SenderCursorTable;
import com.alsara.lib.behind.client.holder.HolderBase;
import com.alsara.lib.behind.client.sqlite.IntegerTable;
import com.alsara.lib.behind.client.sqlite.LongTable;
import com.alsara.lib.behind.client.storage.db.sqlite.table.StringSetTable;
import com.alsara.lib.behind.client.sqlite.TextTable;

public abstract class PrivateChatConversationTables extends HolderBase {

    /**
     * Built from the database and table name alone, like privateChatTable; every other table also
     * receives a storage-name string.
     */
    private final PrivateChatMessageDao baseTable;

    /**
     * The five packet fields share the sending_ storage-name prefix, and each uses its own table
     * class, so the compiler keeps them apart.
     */
    private final RoomSendTimesTable clearPacket;
    private final RoomSendTimesMapTable ignoreUnreadPacket;
    private final PendingRemovalTable removePacket;
    private final DialogistCursorTable setConvoReadPacket;
    private final SenderCursorTable setMessageReadPacket;
    private final RoomCursorTable selfDestructCursorTable;

    private final PrivateConvoTable privateChatTable;
    private final TextTable roomBackgroundTable;
    /**
     * privateChatRoomTable and roomBackgroundTable are both TextTables; only the storage names
     * private_chat_room and private_chat_room_background separate them.
     */
    private final TextTable privateChatRoomTable;
    /**
     * The LongTable fields from here on share one type, so only their storage-name strings tell
     * them apart; mixing up two getters compiles silently.
     */
    private final LongTable clearCursorTable;

    private final TextTable draftTable;
    private final LongTable firstReceivedCursorTable;
    private final LongTable lastReceivedCursorTable;
    private final LongTable lastVibrateRequestCursorTable;

    private final LongTable oppositeReadCursorTable;
    private final LongTable readCursorTable;
    private final LongTable serverConfirmedReadCursorTable;
    /**
     * The only IntegerTable here, returned by getUnreceivedUnreadCountTable.
     */
    private final IntegerTable unreceivedUnreadCountTable;
    private final TextTable botKeyboardTable;
    /**
     * The two StringSetTables come from a different storage package than the other sqlite tables,
     * and clear resets them with clear rather than clearKnown.
     */
    private final StringSetTable sharedMediaTable;
    private final StringSetTable sharedFileTable;

    public PrivateChatConversationTables() {

        // The storage names below all contain private_chat, which keeps them distinct from the
        // group_chat names in GroupChatConversationTables.
        this.baseTable = new PrivateChatMessageDao(getDatabase(), getTableName());

        this.clearPacket = new RoomSendTimesTable(getDatabase(), getTableName(), "sending_clear_private_chat_messages_packet");
        this.ignoreUnreadPacket = new RoomSendTimesMapTable(getDatabase(), getTableName(), "sending_ignore_unread_private_chat_messages_packet");
        this.removePacket = new PendingRemovalTable(getDatabase(), getTableName(), "sending_remove_private_chat_message_packet");
        this.setConvoReadPacket = new DialogistCursorTable(getDatabase(), getTableName(), "sending_set_private_chat_convo_read_packet");
        this.setMessageReadPacket = new SenderCursorTable(getDatabase(), "sending_set_private_chat_message_read_packet", getTableName());
        this.selfDestructCursorTable = new RoomCursorTable(getDatabase(), getTableName(), "private_chat_message_self_destruct_system_message_cursor");

        this.privateChatTable = new PrivateConvoTable(getDatabase(), getTableName());

        this.roomBackgroundTable = new TextTable(getDatabase(), getTableName(), "private_chat_room_background");

        this.privateChatRoomTable = new TextTable(getDatabase(), getTableName(), "private_chat_room");

        this.clearCursorTable = new LongTable(getDatabase(), getTableName(), "private_chat_clear_cursor");

        this.draftTable = new TextTable(getDatabase(), getTableName(), "private_chat_draft");

        this.firstReceivedCursorTable = new LongTable(getDatabase(), getTableName(), "private_chat_first_received_message_cursor");

        this.lastReceivedCursorTable = new LongTable(getDatabase(), getTableName(), "private_chat_last_received_message_cursor");

        this.lastVibrateRequestCursorTable = new LongTable(getDatabase(), getTableName(), "private_chat_last_vibrate_request_message_cursor");

        this.oppositeReadCursorTable = new LongTable(getDatabase(), getTableName(), "private_chat_opposite_read_cursor");

        this.readCursorTable = new LongTable(getDatabase(), getTableName(), "private_chat_read_cursor");

        this.serverConfirmedReadCursorTable = new LongTable(getDatabase(), getTableName(), "private_chat_server_confirmed_read_cursor");

        this.unreceivedUnreadCountTable = new IntegerTable(getDatabase(), getTableName(), "private_chat_unreceived_unread_message_count");

        this.botKeyboardTable = new TextTable(getDatabase(), getTableName(), "private_chat_bot_keyboard");
        this.sharedMediaTable = new StringSetTable(getDatabase(), getTableName(), "private_chat_shared_media");
        this.sharedFileTable = new StringSetTable(getDatabase(), getTableName(), "private_chat_shared_file");
    }

    public final TextTable getRoomBackgroundTable() {
        return roomBackgroundTable;
    }

    /**
     * Final here, unlike the non-final getBotKeyboardTable in GroupChatConversationTables.
     */
    public final TextTable getBotKeyboardTable() {
        return botKeyboardTable;
    }

    public final StringSetTable getSharedFileTable() {
        return sharedFileTable;
    }

    public final StringSetTable getSharedMediaTable() {
        return sharedMediaTable;
    }

    public final TextTable getPrivateChatRoomTable() {
        return privateChatRoomTable;
    }

    public final LongTable getClearCursorTable() {
        return clearCursorTable;
    }

    public final PrivateConvoTable getPrivateChatTable() {
        return privateChatTable;
    }

    public final TextTable getDraftTable() {
        return draftTable;
    }

    public final LongTable getFirstReceivedCursorTable() {
        return firstReceivedCursorTable;
    }

    public final LongTable getLastReceivedCursorTable() {
        return lastReceivedCursorTable;
    }

    public final LongTable getLastVibrateRequestCursorTable() {
        return lastVibrateRequestCursorTable;
    }

    public final RoomCursorTable getSelfDestructCursorTable() {
        return selfDestructCursorTable;
    }

    public final PrivateChatMessageDao getBaseTable() {
        return baseTable;
    }

    public final LongTable getOppositeReadCursorTable() {
        return oppositeReadCursorTable;
    }

    public final LongTable getReadCursorTable() {
        return readCursorTable;
    }

    public final RoomSendTimesTable getClearPacket() {
        return clearPacket;
    }

    /**
     * Returns the only map-shaped packet table, a RoomSendTimesMapTable, which sits beside the
     * RoomSendTimesTable returned by getClearPacket.
     */
    public final RoomSendTimesMapTable getIgnoreUnreadPacket() {
        return ignoreUnreadPacket;
    }

    public final PendingRemovalTable getRemovePacket() {
        return removePacket;
    }

    public final DialogistCursorTable getSetConvoReadPacket() {
        return setConvoReadPacket;
    }

    public final SenderCursorTable getSetMessageReadPacket() {
        return setMessageReadPacket;
    }

    public final LongTable getServerConfirmedReadCursorTable() {
        return serverConfirmedReadCursorTable;
    }

    public final IntegerTable getUnreceivedUnreadCountTable() {
        return unreceivedUnreadCountTable;
    }

    /**
     * Resets all twenty-two tables in declaration order: twenty through clearKnown and the two
     * StringSetTables through clear. GroupChatConversationTables uses clearCache on its message
     * DAO, but baseTable here gets clearKnown. A field added to this class is reset only if a
     * matching line is added here.
     */
    public void clear() {

        this.baseTable.clearKnown();

        this.clearPacket.clearKnown();
        this.ignoreUnreadPacket.clearKnown();
        this.removePacket.clearKnown();
        this.setConvoReadPacket.clearKnown();
        this.setMessageReadPacket.clearKnown();
        this.selfDestructCursorTable.clearKnown();

        this.privateChatTable.clearKnown();
        this.roomBackgroundTable.clearKnown();
        this.privateChatRoomTable.clearKnown();
        this.clearCursorTable.clearKnown();

        this.draftTable.clearKnown();
        this.firstReceivedCursorTable.clearKnown();
        this.lastReceivedCursorTable.clearKnown();
        this.lastVibrateRequestCursorTable.clearKnown();

        this.oppositeReadCursorTable.clearKnown();
        this.readCursorTable.clearKnown();
        this.serverConfirmedReadCursorTable.clearKnown();
        this.unreceivedUnreadCountTable.clearKnown();

        this.botKeyboardTable.clearKnown();
        this.sharedMediaTable.clear();
        this.sharedFileTable.clear();
    }
}
