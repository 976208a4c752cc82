/*
 * Singleton registry that hands out storage tables by delegating each getter to one of several
 * cache singletons, such as the group chat, group member, private chat, secured chat, user
 * activity, URL metadata and message caches. The protected overrides pass some of these caches to
 * the ServiceContainer base class as its backends. The protected cache getters let a subclass
 * redirect both those backends and the public table getters that go through them. clear() runs the
 * base-class clear and then resets the chat caches this class reaches directly.
 */
package com.lanvevo.f.d.facade;

import com.lanvevo.f.d.b.tables.AppTable;
import com.lanvevo.cache.secured.ContactsCache;
import com.lanvevo.f.d.b.tables.BannerTable;
import com.lanvevo.cache.secured.GroupChatCache;
import com.lanvevo.cache.secured.GroupMemberCache;
import com.lanvevo.cache.secured.MessageCache;
import com.lanvevo.cache.secured.PrimaryCache;
import com.lanvevo.cache.secured.PrivateChatCache;
import com.lanvevo.f.d.b.tables.PluginTable;
import com.lanvevo.cache.secured.SecondaryCache;
import com.lanvevo.cache.secured.SecuredChatCache;
import com.lanvevo.cache.secured.SecuredPrivateChatCache;
import com.lanvevo.cache.secured.SettingsCache;
import com.lanvevo.cache.secured.SimpleCache;
import com.lanvevo.cache.secured.UrlMetadataCache;
import com.lanvevo.cache.secured.UserActivityCache;
import com.lanvevo.f.d.b.tables.CertificationRecordTable;
import com.lanvevo.cache.secured.ContactCache;
import com.lanvevo.f.d.b.tables.ContactTable;
import com.lanvevo.f.d.b.tables.CustomStickerTable;
import com.lanvevo.cache.secured.FeedCache;
import com.lanvevo.f.d.b.tables.GroupMemberTable;
import com.lanvevo.cache.secured.SearchCache;
import com.lanvevo.f.d.b.tables.SecuredPrivateChatMessageDao;
import com.lanvevo.f.d.b.tables.SendingSetTable;
import com.lanvevo.f.d.b.tables.TargetLinkTable;
import com.alsara.corefeatures.service.ServiceContainer;
import com.alsara.corefeatures.cache.table.AppContactTables;
import com.alsara.corefeatures.cache.table.AppSettingTables;
import com.alsara.corefeatures.cache.table.GroupChatConversationTables;
import com.alsara.corefeatures.cache.table.GroupTables;
import com.alsara.corefeatures.cache.table.PrivateChatConversationTables;
import com.alsara.corefeatures.cache.table.PrivateChatMessageTables;
import com.alsara.corefeatures.cache.table.StickerTables;
import com.alsara.corefeatures.cache.table.StickyConversationTables;
import com.alsara.corefeatures.chat.storage.message.ContactSearchTable;
import com.alsara.corefeatures.chat.storage.message.DialogistCursorTable;
import com.alsara.corefeatures.chat.storage.message.GroupCursorTable;
import com.alsara.corefeatures.chat.storage.message.PendingRemovalTable;
import com.alsara.corefeatures.chat.storage.message.RedPacketThemeTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorRangeTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesMapTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesTable;
import com.alsara.corefeatures.chat.storage.message.SearchIndexTable;
import com.alsara.corefeatures.chat.storage.message.SenderCursorTable;
import com.alsara.lib.behind.client.holder.ErrorReportHolder;
import com.alsara.lib.behind.client.holder.RegistryHolder;
import com.alsara.lib.behind.client.storage.local.db.sqlite.ActivityTable;
import com.alsara.lib.behind.client.sqlite.IntegerTable;
import com.alsara.lib.behind.client.sqlite.LongListTable;
import com.alsara.lib.behind.client.sqlite.LongTable;
import com.alsara.lib.behind.client.sqlite.LongValueTable;
import com.alsara.lib.behind.client.sqlite.NamedStringTable;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;
import com.alsara.lib.behind.client.sqlite.StringListTable;
import com.alsara.lib.behind.client.sqlite.StringValueTable;
import com.alsara.lib.behind.client.sqlite.TextTable;

public final class ServiceLocator extends ServiceContainer {

    /**
     * A holder class defers creating the instance until the first getInstance call. JVM class
     * initialization then builds it exactly once without explicit locking.
     */
    public static class SingletonHolder {
        private static final ServiceLocator instance = new ServiceLocator();
    }

    /**
     * The private constructor leaves SingletonHolder as the only place an instance is created.
     */
    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * MessageCache backs both this table and getStickerClickCountTable, and it is also the base
     * class's timer source.
     */
    public CustomStickerTable getCustomStickerTable() {
        return getMessageCache().getCustomStickerTable();
    }

    /**
     * Admin and super-admin lists, the member table and remark names all come from
     * GroupMemberCache, which is also the primary backend.
     */
    public LongListTable getGroupAdminTable() {
        return getGroupMemberCache().getAdminStore();
    }

    public LongListTable getGroupSuperAdminTable() {
        return getGroupMemberCache().getSuperAdminStore();
    }

    /**
     * The group audio-chat mute setting comes from UserActivityCache, not from a group cache.
     */
    public IntegerTable getGroupAudioChatMuteSettingTable() {
        return getUserActivityCache().getAudioMuteStore();
    }

    /**
     * Certification records are served by GroupChatCache's group convo store. They share that
     * cache with every other group-chat getter and with the secondary backend.
     */
    public CertificationRecordTable getCertificationRecordTable() {
        return getGroupChatCache().getGroupConvo();
    }

    public StringValueTable getGroupChatSharedFileTable() {
        return getGroupChatCache().getSharedFile();
    }

    public TargetLinkTable getGroupChatLinkTable() {
        return getGroupChatCache().getLinkStore();
    }

    public StringValueTable getGroupChatSharedMediaTable() {
        return getGroupChatCache().getSharedMedia();
    }

    public RoomCursorTable getGroupChatSelfDestructCursorTable() {
        return getGroupChatCache().getSelfDestructCursor();
    }

    public RoomCursorRangeTable getGroupChatTextIndexQueueTable() {
        return getGroupChatCache().getTextIndexQueue();
    }

    /**
     * Group-chat full-text search, the user card index and contact card search come from
     * SecondaryCache rather than GroupChatCache. clear() resets SecondaryCache separately.
     */
    public SearchIndexTable getGroupChatTextFtsTable() {
        return getSecondaryCache().getTextFtsTable();
    }

    public NestedLongMapTable getGroupChatUserCardIndexTable() {
        return getSecondaryCache().getUserCardIndexTable();
    }

    public ContactSearchTable getGroupChatContactCardFtsTable() {
        return getSecondaryCache().getContactCardFtsTable();
    }

    public GroupMemberTable getGroupMemberTable() {
        return getGroupMemberCache().getMemberStore();
    }

    /**
     * Last-active times for invisible users live in the same UserActivityCache as the activity
     * table and the mute setting.
     */
    public LongValueTable getInvisibleUserLastActiveTimeTable() {
        return getUserActivityCache().getLastActiveStore();
    }

    public ContactTable getContactTable() {
        return getContactsCache().getContacts();
    }

    public StringValueTable getGroupRemarkNameTable() {
        return getGroupMemberCache().getRemarkNameStore();
    }

    /**
     * UserActivityCache fills three roles here. It is the base registry, the database helper, and
     * the source of the activity, last-active and audio-mute tables.
     */
    public UserActivityCache getUserActivityCache() {
        return UserActivityCache.getInstance();
    }

    public ActivityTable getActivityTable() {
        return getUserActivityCache().getActivityStore();
    }

    /**
     * These overrides hand the base class its backends. Group member is the primary backend, group
     * chat the secondary, the primary cache is the event source and contacts is the dispatcher.
     * The message cache is the timer source, the private chat cache the meter source, and the
     * simple cache the store source.
     */
    @Override
    protected GroupTables getPrimaryBackend() {
        return getGroupMemberCache();
    }

    @Override
    protected GroupChatConversationTables getSecondaryBackend() {
        return getGroupChatCache();
    }

    @Override
    protected StickyConversationTables getEventSource() {
        return getPrimaryCache();
    }

    @Override
    protected AppContactTables getEventDispatcher() {
        return getContactsCache();
    }

    @Override
    public AppSettingTables getBaseRegistry() {
        // This returns the same UserActivityCache that getDatabaseHelper returns.
        return getUserActivityCache();
    }

    @Override
    public RegistryHolder getDatabase() {
        // The registry is the URL metadata cache, the same object that getSameMobileNumberTable and
        // getUrlMetadataTable read from.
        return getUrlMetadataCache();
    }

    @Override
    public ErrorReportHolder getDatabaseHelper() {
        return getUserActivityCache();
    }

    @Override
    protected StickerTables getTimerSource() {
        return getMessageCache();
    }

    @Override
    protected PrivateChatConversationTables getMeterSource() {
        // getSessionStore is protected, so a subclass override changes this meter source and the
        // private-chat getters built on getSessionStore. The getters built on the private
        // getPrivateChatCache are not affected.
        return getSessionStore();
    }

    @Override
    protected PrivateChatMessageTables getStoreSource() {
        // SimpleCache is the store source and also backs getPrivateChatContactCardFtsTable.
        return getSimpleCache();
    }

    /**
     * getSessionStore and getPrivateChatCache both return the PrivateChatCache singleton, so these
     * getters and the getPrivateChatCache ones below share one cache.
     */
    public StringValueTable getPrivateChatSharedFileTable() {
        return getSessionStore().getSharedFile();
    }

    public TargetLinkTable getPrivateChatLinkTable() {
        return getSessionStore().getLinkStore();
    }

    public StringValueTable getPrivateChatSharedMediaTable() {
        return getSessionStore().getSharedMedia();
    }

    /**
     * For private chat, the text index queue is the cache's pending queue.
     */
    public RoomCursorRangeTable getPrivateChatTextIndexQueueTable() {
        return getSessionStore().getPendingQueue();
    }

    /**
     * Private-chat contact card search comes from SimpleCache, unlike the other private-chat
     * getters, which use PrivateChatCache.
     */
    public ContactSearchTable getPrivateChatContactCardFtsTable() {
        return getSimpleCache().getContactCardFtsTable();
    }

    public StringListTable getSameMobileNumberTable() {
        return getUrlMetadataCache().getSameMobileNumber();
    }

    /**
     * Most secured-chat getters read SecuredChatCache. Text full-text search, the user card index
     * and contact card search instead come from SecuredPrivateChatCache.
     */
    public TextTable getSecuredChatRoomBackgroundTable() {
        return getSecuredChatCache().getRoomBackground();
    }

    public LongTable getSecuredChatClearCursorTable() {
        return getSecuredChatCache().getClearCursor();
    }

    public TextTable getSecuredChatConvoTable() {
        return getSecuredChatCache().getConvo();
    }

    public TextTable getSecuredChatDraftTable() {
        return getSecuredChatCache().getDraft();
    }

    public StringValueTable getSecuredChatSharedFileTable() {
        return getSecuredChatCache().getSharedFile();
    }

    /**
     * Because this method is final, a subclass cannot redirect this one secured-chat cursor
     * getter, though it can redirect the others.
     */
    public final LongTable getSecuredChatFirstReceivedCursorTable() {
        return getSecuredChatCache().getFirstReceivedCursor();
    }

    public LongTable getSecuredChatLastReceivedCursorTable() {
        return getSecuredChatCache().getLastReceivedCursor();
    }

    public TargetLinkTable getSecuredChatLinkTable() {
        return getSecuredChatCache().getChatLink();
    }

    public StringValueTable getSecuredChatSharedMediaTable() {
        return getSecuredChatCache().getSharedMedia();
    }

    public RoomCursorTable getSecuredChatSelfDestructCursorTable() {
        return getSecuredChatCache().getSelfDestructCursor();
    }

    public SecuredPrivateChatMessageDao getSecuredPrivateChatMessageDao() {
        return getSecuredChatCache().getMessageDao();
    }

    public LongTable getSecuredChatOppositeReadCursorTable() {
        return getSecuredChatCache().getOppositeReadCursor();
    }

    public LongTable getSecuredChatReadCursorTable() {
        return getSecuredChatCache().getReadCursor();
    }

    public RoomCursorRangeTable getSecuredChatTextIndexQueueTable() {
        return getSecuredChatCache().getTextMessageIndexQueue();
    }

    /**
     * These three tables belong to SecuredPrivateChatCache, which clear() resets with clearAll.
     */
    public SearchIndexTable getSecuredChatTextFtsTable() {
        return getSecuredPrivateChatCache().getTextStore();
    }

    public NestedLongMapTable getSecuredChatUserCardIndexTable() {
        return getSecuredPrivateChatCache().getUserCardIndex();
    }

    public ContactSearchTable getSecuredChatContactCardFtsTable() {
        return getSecuredPrivateChatCache().getContactCardStore();
    }

    /**
     * Clear-messages, ignore-unread and remove-message packet tables exist once per chat kind.
     * Group tables come from GroupChatCache, private ones from PrivateChatCache, and secured ones
     * through getVoteStore.
     */
    public RoomSendTimesTable getGroupChatClearMessagesPacketTable() {
        return getGroupChatCache().getClearMessagesPacket();
    }

    public RoomSendTimesTable getPrivateChatClearMessagesPacketTable() {
        return getPrivateChatCache().getClearPacket();
    }

    public RoomSendTimesTable getSecuredChatClearMessagesPacketTable() {
        // getVoteStore returns the same SecuredChatCache as getSecuredChatCache, so vote getters read the
        // same cache.
        return getVoteStore().getClearMessagesPacket();
    }

    public RoomSendTimesMapTable getGroupChatIgnoreUnreadPacketTable() {
        return getGroupChatCache().getIgnoreUnreadPacket();
    }

    public RoomSendTimesMapTable getPrivateChatIgnoreUnreadPacketTable() {
        return getPrivateChatCache().getIgnoreUnreadPacket();
    }

    public RoomSendTimesMapTable getSecuredChatIgnoreUnreadPacketTable() {
        return getVoteStore().getIgnoreUnreadPacket();
    }

    public PendingRemovalTable getGroupChatRemoveMessagePacketTable() {
        return getGroupChatCache().getRemoveMessagePacket();
    }

    public PendingRemovalTable getPrivateChatRemoveMessagePacketTable() {
        return getPrivateChatCache().getRemovePacket();
    }

    public PendingRemovalTable getSecuredChatRemoveMessagePacketTable() {
        return getVoteStore().getRemoveMessagePacket();
    }

    /**
     * Read-packet tables follow the same split. GroupChatCache serves the group cursor and message
     * read tables, and PrivateChatCache serves the dialogist cursor and message read tables.
     */
    public GroupCursorTable getGroupCursorTable() {
        return getGroupChatCache().getConvoReadPacket();
    }

    public SenderCursorTable getGroupChatMessageReadPacketTable() {
        return getGroupChatCache().getMessageReadPacket();
    }

    public DialogistCursorTable getDialogistCursorTable() {
        return getPrivateChatCache().getSetConvoReadPacket();
    }

    public SenderCursorTable getPrivateChatMessageReadPacketTable() {
        return getPrivateChatCache().getSetMessageReadPacket();
    }

    /**
     * The sending set is served from the secured chat cache's convo read packet store.
     */
    public SendingSetTable getSendingSetTable() {
        return getVoteStore().getConvoReadPacket();
    }

    public SenderCursorTable getSecuredChatMessageReadPacketTable() {
        return getVoteStore().getSetReadPacket();
    }

    public NestedLongMapTable getStickerClickCountTable() {
        return getMessageCache().getStickerClickCountTable();
    }

    public UrlMetadataCache getUrlMetadataCache() {
        return UrlMetadataCache.getInstance();
    }

    /**
     * The unreceived unread count for secured chats comes from SecuredChatCache, like the other
     * secured-chat cursors.
     */
    public IntegerTable getSecuredChatUnreceivedUnreadCountTable() {
        return getSecuredChatCache().getUnreceivedUnreadCount();
    }

    public NamedStringTable getUrlMetadataTable() {
        return getUrlMetadataCache().getUrlMetadata();
    }

    /**
     * Final so subclasses cannot redirect it, though they may still override getSettingsCache, which
     * this calls.
     */
    public final RedPacketThemeTable getRedPacketThemeTable() {
        return getSettingsCache().getSettingsStore();
    }

    /**
     * This getter is protected, so a subclass override changes the red packet theme table even
     * though getRedPacketThemeTable itself is final.
     */
    protected SettingsCache getSettingsCache() {
        return SettingsCache.getInstance();
    }

    /**
     * ContactCache differs from ContactsCache. getAppTable reads ContactCache, while
     * getContactTable and the event dispatcher use ContactsCache.
     */
    private ContactCache getContactCache() {
        return ContactCache.getInstance();
    }

    private SearchCache getSearchCache() {
        return SearchCache.getInstance();
    }

    public AppTable getAppTable() {
        return getContactCache().getContactStore();
    }

    /**
     * The plugin table comes from SearchCache's search store, and clear() does not reset
     * SearchCache directly.
     */
    public PluginTable getPluginTable() {
        return getSearchCache().getSearchStore();
    }

    private FeedCache getFeedCache() {
        return FeedCache.getInstance();
    }

    /**
     * The banner table comes from FeedCache's feed store.
     */
    public BannerTable getBannerTable() {
        return getFeedCache().getFeedStore();
    }

    /**
     * After the base-class clear, this resets the secondary, private chat and secured private chat
     * caches and flushes the secured chat cache. UrlMetadataCache, SettingsCache, ContactCache,
     * SearchCache and FeedCache are not cleared directly here.
     */
    @Override
    public void clear() {
        super.clear();
        getSecondaryCache().clear();
        getPrivateChatCache().clear();
        // SecuredPrivateChatCache is reset through clearAll, while the other caches use clear or
        // flushAll.
        getSecuredPrivateChatCache().clearAll();
        // Both calls flush the same SecuredChatCache, because getVoteStore returns getSecuredChatCache,
        // so it is flushed twice.
        getVoteStore().flushAll();
        getSecuredChatCache().flushAll();
    }

    /**
     * Protected cache getters like this one let a subclass swap the cache behind both a base-class
     * backend and the public table getters.
     */
    protected ContactsCache getContactsCache() {
        return ContactsCache.getInstance();
    }

    protected PrimaryCache getPrimaryCache() {
        return PrimaryCache.getInstance();
    }

    /**
     * A private getter, so a subclass cannot replace SecondaryCache, and clear() always resets the
     * singleton.
     */
    private SecondaryCache getSecondaryCache() {
        return SecondaryCache.getInstance();
    }

    protected GroupChatCache getGroupChatCache() {
        return GroupChatCache.getInstance();
    }

    protected GroupMemberCache getGroupMemberCache() {
        return GroupMemberCache.getInstance();
    }

    protected SimpleCache getSimpleCache() {
        return SimpleCache.getInstance();
    }

    /**
     * This private getter and the protected getSessionStore both return
     * PrivateChatCache.getInstance(). Only getSessionStore can be redirected by a subclass.
     */
    private PrivateChatCache getPrivateChatCache() {
        return PrivateChatCache.getInstance();
    }

    protected PrivateChatCache getSessionStore() {
        return PrivateChatCache.getInstance();
    }

    private SecuredPrivateChatCache getSecuredPrivateChatCache() {
        return SecuredPrivateChatCache.getInstance();
    }

    /**
     * Plain alias of getSecuredChatCache with no separate cache behind it.
     */
    private SecuredChatCache getVoteStore() {
        return getSecuredChatCache();
    }

    /**
     * Every secured-chat getter, getVoteStore, and both flushes in clear() end up at this one
     * SecuredChatCache singleton.
     */
    private SecuredChatCache getSecuredChatCache() {
        return SecuredChatCache.getInstance();
    }

    /**
     * MessageCache is the timer source and also backs the custom sticker and sticker click count
     * tables.
     */
    protected MessageCache getMessageCache() {
        return MessageCache.getInstance();
    }
}
