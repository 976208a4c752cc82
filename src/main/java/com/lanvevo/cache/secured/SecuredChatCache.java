/*
 * A lazily created singleton that holds twenty stores for secured private chats, all on the
 * inherited database and table-name prefix: outgoing packet tables, a text-index queue, a message
 * DAO, long cursors, an unread counter, text values, shared-item tables and a link table. Each
 * store is built once, in the private constructor, when the first getInstance call initializes
 * Holder. Callers then get a store through its getter and read or write it directly. flushAll
 * clears all twenty in one fixed sequence, and the class holds no other state.
 */
package com.lanvevo.cache.secured;

import com.lanvevo.f.d.b.tables.SecuredPrivateChatMessageDao;
import com.lanvevo.f.d.b.tables.SendingSetTable;
import com.lanvevo.f.d.b.tables.TargetLinkTable;
import com.alsara.corefeatures.chat.storage.message.PendingRemovalTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorRangeTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesMapTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesTable;
import com.alsara.corefeatures.chat.storage.message.SenderCursorTable;
import com.alsara.lib.behind.client.sqlite.IntegerTable;
import com.alsara.lib.behind.client.sqlite.LongTable;
import com.alsara.lib.behind.client.sqlite.StringValueTable;
import com.alsara.lib.behind.client.sqlite.TextTable;

public final class SecuredChatCache extends MetooBaseCache {

    /**
     * The five packet stores: this set gets no name argument, while the four below it each name
     * their own table.
     */
    private final SendingSetTable convoReadPacket;
    private final RoomSendTimesTable clearMessagesPacket;
    private final RoomSendTimesMapTable ignoreUnreadPacket;
    private final SenderCursorTable setReadPacket;
    private final PendingRemovalTable removeMessagePacket;
    private final RoomCursorRangeTable textMessageIndexQueue;
    private final SecuredPrivateChatMessageDao messageDao;
    /**
     * A counter and long-valued cursor stores, each kept in the table named by its constructor
     * string.
     */
    private final IntegerTable unreceivedUnreadCount;
    private final LongTable firstReceivedCursor;
    private final LongTable lastReceivedCursor;
    private final LongTable readCursor;
    private final TextTable roomBackground;
    private final TextTable convo;
    private final TextTable draft;
    private final LongTable clearCursor;
    private final LongTable oppositeReadCursor;
    private final RoomCursorTable selfDestructCursor;
    private final StringValueTable sharedMedia;
    private final StringValueTable sharedFile;
    private final TargetLinkTable chatLink;

    /**
     * Every store gets the same getDatabase() and getTableName(); where a third argument is given
     * it names the store's own table, so changing one string points that store at a different
     * table.
     */
    private SecuredChatCache() {
        // Neither this store nor messageDao gets a name argument, so their table names are not set
        // by this class.
        convoReadPacket = new SendingSetTable(getDatabase(), getTableName());
        clearMessagesPacket = new RoomSendTimesTable(getDatabase(), getTableName(), "sending_clear_secured_private_chat_messages_packet");
        ignoreUnreadPacket = new RoomSendTimesMapTable(getDatabase(), getTableName(), "sending_ignore_unread_secured_private_chat_messages_packet");
        setReadPacket = new SenderCursorTable(getDatabase(), getTableName(), "sending_set_secured_private_chat_message_read_packet");
        removeMessagePacket = new PendingRemovalTable(getDatabase(), getTableName(), "sending_remove_secured_private_chat_message_packet");
        // The only range-valued store here; selfDestructCursor is likewise the only
        // RoomCursorTable among the cursors.
        textMessageIndexQueue = new RoomCursorRangeTable(getDatabase(), getTableName(), "secured_private_chat_text_message_index_pending_queue");
        messageDao = new SecuredPrivateChatMessageDao(getDatabase(), getTableName());
        unreceivedUnreadCount = new IntegerTable(getDatabase(), getTableName(), "secured_private_chat_unreceived_unread_message_count");
        firstReceivedCursor = new LongTable(getDatabase(), getTableName(), "secured_private_chat_first_received_message_cursor");
        lastReceivedCursor = new LongTable(getDatabase(), getTableName(), "secured_private_chat_last_received_message_cursor");
        readCursor = new LongTable(getDatabase(), getTableName(), "secured_private_chat_read_cursor");
        roomBackground = new TextTable(getDatabase(), getTableName(), "secured_private_chat_room_background");
        convo = new TextTable(getDatabase(), getTableName(), "secured_private_chat_convo");
        draft = new TextTable(getDatabase(), getTableName(), "secured_private_chat_draft");
        clearCursor = new LongTable(getDatabase(), getTableName(), "secured_private_chat_clear_cursor");
        oppositeReadCursor = new LongTable(getDatabase(), getTableName(), "secured_private_chat_opposite_read_cursor");
        selfDestructCursor = new RoomCursorTable(getDatabase(), getTableName(), "secured_private_chat_message_self_destruct_system_message_cursor");
        sharedMedia = new StringValueTable(getDatabase(), getTableName(), "secured_private_chat_shared_media");
        sharedFile = new StringValueTable(getDatabase(), getTableName(), "secured_private_chat_shared_file");
        // Unlike its neighbours, this name has no private_chat part, and making it match them
        // would move the link store to another table.
        chatLink = new TargetLinkTable(getDatabase(), getTableName(), "secured_chat_link");
    }

    public static SecuredChatCache getInstance() {
        // Holder is initialized on the first call, so all twenty tables are created at that point,
        // once, under JVM class-initialization locking.
        return Holder.INSTANCE;
    }

    public TextTable getRoomBackground() {
        return roomBackground;
    }

    public StringValueTable getSharedFile() {
        return sharedFile;
    }

    public TargetLinkTable getChatLink() {
        return chatLink;
    }

    public StringValueTable getSharedMedia() {
        return sharedMedia;
    }

    public LongTable getClearCursor() {
        return clearCursor;
    }

    public TextTable getConvo() {
        return convo;
    }

    public TextTable getDraft() {
        return draft;
    }

    public final LongTable getFirstReceivedCursor() {
        return firstReceivedCursor;
    }

    public LongTable getLastReceivedCursor() {
        return lastReceivedCursor;
    }

    public RoomCursorTable getSelfDestructCursor() {
        return selfDestructCursor;
    }

    public LongTable getOppositeReadCursor() {
        return oppositeReadCursor;
    }

    public LongTable getReadCursor() {
        return readCursor;
    }

    public SecuredPrivateChatMessageDao getMessageDao() {
        return messageDao;
    }

    /**
     * Each getter returns the single shared instance, so a write through it is seen by every other
     * caller of getInstance.
     */
    public RoomSendTimesTable getClearMessagesPacket() {
        return clearMessagesPacket;
    }

    public RoomSendTimesMapTable getIgnoreUnreadPacket() {
        return ignoreUnreadPacket;
    }

    public PendingRemovalTable getRemoveMessagePacket() {
        return removeMessagePacket;
    }

    public SendingSetTable getConvoReadPacket() {
        return convoReadPacket;
    }

    public SenderCursorTable getSetReadPacket() {
        return setReadPacket;
    }

    public RoomCursorRangeTable getTextMessageIndexQueue() {
        return textMessageIndexQueue;
    }

    public IntegerTable getUnreceivedUnreadCount() {
        return unreceivedUnreadCount;
    }

    /**
     * Clears every table, so a caller expecting a full reset sees no old values.
     */
    public void flushAll() {
        // The clears run one after another in field order, so an exception from any of them stops
        // the method and leaves the stores after it untouched.
        convoReadPacket.clearKnown();
        clearMessagesPacket.clearKnown();
        ignoreUnreadPacket.clearKnown();
        setReadPacket.clearKnown();
        removeMessagePacket.clearKnown();
        textMessageIndexQueue.clearKnown();
        messageDao.clearKnown();
        unreceivedUnreadCount.clearKnown();
        firstReceivedCursor.clearKnown();
        lastReceivedCursor.clearKnown();
        readCursor.clearKnown();
        roomBackground.clearKnown();
        convo.clearKnown();
        draft.clearKnown();
        clearCursor.clearKnown();
        oppositeReadCursor.clearKnown();
        selfDestructCursor.clearKnown();
        // The two shared-item tables are emptied with clearCache rather than clearKnown.
        sharedMedia.clearCache();
        sharedFile.clearCache();
        // A store added to the constructor has to be added here as well, or flushAll will leave
        // its data in place.
        chatLink.clearKnown();
    }

    private static class Holder {
        private static final SecuredChatCache INSTANCE = new SecuredChatCache();
    }

}
