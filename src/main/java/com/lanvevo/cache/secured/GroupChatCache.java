/*
 * Singleton that adds eleven group-chat stores to the inherited GroupChatConversationTables, all
 * opened on the same database and the table name "metoo". The constructor builds every store once,
 * and each store is handed out unchanged through its own getter. clear resets the inherited tables
 * first and then each store owned here, so one call resets the whole group-chat cache. The nested
 * holder class creates the single instance lazily on the first getInstance call.
 */
package com.lanvevo.cache.secured;

import com.lanvevo.f.d.b.tables.CertificationRecordTable;
import com.lanvevo.f.d.b.tables.TargetLinkTable;
import com.alsara.corefeatures.cache.table.GroupChatConversationTables;
import com.alsara.corefeatures.chat.storage.message.GroupCursorTable;
import com.alsara.corefeatures.chat.storage.message.PendingRemovalTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorRangeTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesMapTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesTable;
import com.alsara.corefeatures.chat.storage.message.SenderCursorTable;
import com.alsara.lib.behind.client.sqlite.StringValueTable;

public final class GroupChatCache extends GroupChatConversationTables {

    /**
     * Every store below except groupConvo receives a distinct name string as its third constructor
     * argument, alongside the shared database and table name.
     */
    private final GroupCursorTable groupConvoReadPacket;
    private final SenderCursorTable groupMessageReadPacket;
    private final RoomCursorRangeTable groupTextIndexQueue;
    private final StringValueTable groupSharedMedia;
    private final StringValueTable groupSharedFile;
    private final TargetLinkTable groupLink;
    private final PendingRemovalTable removeMessagePacket;
    private final RoomSendTimesMapTable ignoreUnreadPacket;
    private final RoomSendTimesTable clearMessagesPacket;
    private final RoomCursorTable selfDestructCursor;
    private final CertificationRecordTable groupConvo;

    /**
     * getTableName is overridden to return a constant, so calling it while the object is still
     * under construction is fine. The fields are final, so this constructor is the only place the
     * stores can be set.
     */
    private GroupChatCache() {
        groupConvoReadPacket = new GroupCursorTable(getDatabase(), getTableName(), "sending_set_group_chat_convo_read_packet");
        groupMessageReadPacket = new SenderCursorTable(getDatabase(), getTableName(), "sending_set_group_chat_message_read_packet");
        groupTextIndexQueue = new RoomCursorRangeTable(getDatabase(), getTableName(), "group_chat_text_message_index_pending_queue");
        groupSharedMedia = new StringValueTable(getDatabase(), getTableName(), "group_chat_shared_media");
        groupSharedFile = new StringValueTable(getDatabase(), getTableName(), "group_chat_shared_file");
        groupLink = new TargetLinkTable(getDatabase(), getTableName(), "group_chat_link");
        removeMessagePacket = new PendingRemovalTable(getDatabase(), getTableName(), "sending_remove_group_chat_message_packet");
        ignoreUnreadPacket = new RoomSendTimesMapTable(getDatabase(), getTableName(), "sending_ignore_unread_group_chat_messages_packet");
        clearMessagesPacket = new RoomSendTimesTable(getDatabase(), getTableName(), "sending_clear_group_chat_messages_packet");
        selfDestructCursor = new RoomCursorTable(getDatabase(), getTableName(), "group_chat_message_self_destruct_system_message_cursor");
        // Unlike the other ten stores, this one receives only the database and table name, with no
        // separate name string.
        groupConvo = new CertificationRecordTable(getDatabase(), getTableName());
    }

    public static GroupChatCache getInstance() {
        return GroupChatCacheHolder.instance;
    }

    public StringValueTable getSharedFile() {
        return groupSharedFile;
    }

    public TargetLinkTable getLinkStore() {
        return groupLink;
    }

    public StringValueTable getSharedMedia() {
        return groupSharedMedia;
    }

    public CertificationRecordTable getGroupConvo() {
        return groupConvo;
    }

    public RoomCursorTable getSelfDestructCursor() {
        return selfDestructCursor;
    }

    public RoomSendTimesTable getClearMessagesPacket() {
        return clearMessagesPacket;
    }

    public RoomSendTimesMapTable getIgnoreUnreadPacket() {
        return ignoreUnreadPacket;
    }

    public PendingRemovalTable getRemoveMessagePacket() {
        return removeMessagePacket;
    }

    public GroupCursorTable getConvoReadPacket() {
        return groupConvoReadPacket;
    }

    public SenderCursorTable getMessageReadPacket() {
        return groupMessageReadPacket;
    }

    public RoomCursorRangeTable getTextIndexQueue() {
        return groupTextIndexQueue;
    }

    /**
     * Resets the inherited tables and then each of the eleven stores. A store added to this class
     * must also be reset here, or it keeps its old state after a clear.
     */
    @Override
    public void clear() {
        // The inherited tables are reset before the stores owned here, so the base class finishes
        // its own reset first.
        super.clear();
        groupConvoReadPacket.clearKnown();
        groupMessageReadPacket.clearKnown();
        groupTextIndexQueue.clearKnown();
        // The two StringValueTable stores are reset with clearCache, the same way GroupMemberCache
        // resets its StringValueTable. Every other store in this method uses clearKnown.
        groupSharedMedia.clearCache();
        groupSharedFile.clearCache();
        groupLink.clearKnown();
        removeMessagePacket.clearKnown();
        ignoreUnreadPacket.clearKnown();
        clearMessagesPacket.clearKnown();
        selfDestructCursor.clearKnown();
        groupConvo.clearKnown();
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    /**
     * The JVM initializes this class on the first getInstance call. That gives one lazily built
     * instance without explicit locking.
     */
    private static class GroupChatCacheHolder {
        private static final GroupChatCache instance = new GroupChatCache();
    }
}
