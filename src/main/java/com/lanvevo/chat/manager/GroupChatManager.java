/*
 * Runs the current user's group chats as one process-wide instance. It reads and writes that
 * user's stored messages through ChatMessageService, keeps the in-memory MessageManager, the
 * GroupMessageHandler index and three read-cursor caches in step, and sends protocol requests for
 * removals, notices, receipts and room settings. Inbound data arrives through the Callback
 * listener and the interface hooks (onRecall, onTimestamps, onGroupListing and others); these
 * usually change the store first and then call notifyId so the group's summary refreshes. Most
 * store calls are keyed by getCurrentUserId plus a group id, and stores are fetched as singletons
 * on each call, so the only field this class holds is the listener.
 */
package com.lanvevo.chat.manager;

import com.lanvevo.f.o.a.b.b.b.entity.PermanentDisabledRestriction;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.chat.logic.manager.hub.ChatListenerHub;
import com.lanvevo.f.g.chat.listener.ChatEventListener;
import com.alsara.corefeatures.events2.EventDispatcher;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.f.g.chat.listener.GroupChatHandler;
import com.lanvevo.chat.event.listener.adapter.ConversationEventAdapter;
import com.lanvevo.client.event.model.payload.ContactInfoPayload;
import com.lanvevo.client.event.model.payload.GroupedBatchPayload;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.sync.UnreadStateManager;
import com.lanvevo.f.a.a.send.GroupMessageSender;
import com.lanvevo.core.manager.active.ActiveChatTracker;
import com.lanvevo.chat.sync.handler.AbstractChatMessageStore;
import com.lanvevo.chat.sync.handler.GroupMessageHandler;
import com.lanvevo.chat.store.SettingsService;
import com.lanvevo.chat.logic.manager.sync.group.GroupSyncPrimary;
import com.lanvevo.chat.logic.manager.sync.message.MessageSyncPrimary;
import com.lanvevo.chat.logic.manager.sync.session.SessionSyncPrimary;
import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.feature.manager.chat2.sender.TextSender;
import com.lanvevo.message.convert.GroupMessageMapper;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.EmptyGroup;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.client.service.messaging.sync.request.remote.room.RoomChannelSyncRequest;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.transport.tp.PrivateTpWrapper;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.transport.stp.PrivateStpWrapper;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.avchat.AvChatEndWrapper;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.avchat.AvChatRequestWrapper;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.ChannelListRequest;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.room.RoomFeatureWrapper;
import com.lanvevo.core.protocol.api.event.dispatch.request.parent.ParentedRequest;
import com.lanvevo.f.o.a.c.c.model.chat.ChatGroupListing;
import com.lanvevo.f.o.a.c.c.model.chat.ChatItem;
import com.lanvevo.f.o.a.c.c.model.chat.ChatMemberMap;
import com.lanvevo.f.o.a.c.c.model.chat.ChatRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatSummary;
import com.lanvevo.f.o.a.c.c.model.chat.ChatTimestamps;
import com.lanvevo.f.o.a.c.c.model.chat.GroupChatTarget;
import com.lanvevo.f.o.a.c.c.b.event.ChatTypeEvent;
import com.lanvevo.f.o.a.c.c.b.event.ParentedEvent;
import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.ack.PrivateAckEvent;
import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.read.PrivateReadEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.GroupChatEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.GroupMessageEvent;
import com.lanvevo.f.o.a.c.c.b.event.target.GroupResultEvent;
import com.lanvevo.f.o.a.b.b.b.query.CarrierActiveData;
import com.lanvevo.core.protocol.api.request.body.param.relation.FriendBatchParam;
import com.lanvevo.core.protocol.api.request.body.param.relation.FriendRequestParam;
import com.lanvevo.f.o.a.b.b.b.entity.EnabledRestriction;
import com.lanvevo.f.o.a.b.b.b.entity.EnabledRestrictionImpl;
import com.lanvevo.f.o.a.b.b.b.entity.PermanentRestriction;
import com.lanvevo.f.o.a.b.b.b.entity.TimedRestriction;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceSnapshot;
import com.lanvevo.f.o.a.b.b.a.holder.StoreBinding;
import com.lanvevo.core.protocol.api.request.task.relation.FriendBatchTask;
import com.lanvevo.core.protocol.api.request.task.relation.FriendRequestTask;
import com.lanvevo.f.o.a.b.c.room.RoomAmsToggle;
import com.lanvevo.f.o.a.b.c.room.RoomEdit;
import com.lanvevo.f.o.a.b.c.room.RoomInfoSetting;
import com.lanvevo.core.net.api.http.task.room.share.media.RoomSharedTask;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.f.d.d.label.LabelStore;
import com.lanvevo.chat.cache.ChatMessageService;
import com.lanvevo.chat.cache.MessageMetaCache;
import com.lanvevo.core.store.dao.message.cursor.delivery.ConversationStore;
import com.lanvevo.f.d.d.listing.GroupListing;
import com.lanvevo.core.store.dao.message.cursor.read.CountCache;
import com.lanvevo.f.d.d.count.CountCacheBase;
import com.lanvevo.f.d.d.group.GroupBase;
import com.lanvevo.f.d.d.group.GroupStore;
import com.lanvevo.chat.cache2.GroupMessageIdCache;
import com.lanvevo.chat.message.manager.MessageManager;
import com.lanvevo.f.d.c.task.GroupHistoryTask;
import com.lanvevo.f.d.c.task.GroupListTask;
import com.lanvevo.f.d.c.task.GroupSearchTask;
import com.lanvevo.chat.message.convert.TextMessageMapper;
import com.lanvevo.chat.secret.data.timed.TimedReceipt;
import com.lanvevo.chat.cache2.SessionCache;
import com.lanvevo.chat.secret.cache.model.entry.SecretTimedMessageImpl;
import com.lanvevo.core.extract.ReplyIndexBuilder;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;
import com.lanvevo.f.d.d.label.LabelBase;
import com.alsara.corefeatures.cache.sync.SyncStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.notice.entry.UserIdentity;
import com.alsara.corefeatures.cache.mapper.contactcard.ContactCardMapper;
import com.alsara.corefeatures.services.GroupSystemMessageFactory;
import com.alsara.corefeatures.chat.message.MessageId;
import com.alsara.corefeatures.chat.target.GroupChat;
import com.alsara.corefeatures.longstore.LongValueStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.sysmessage.RevokeMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.SelfDestructType;
import com.alsara.corefeatures.model.message.RemovalReason;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.corefeatures.sync.dispatch2.DlmKickDispatcher;
import com.alsara.corefeatures.sync.dispatch2.DlmRequestDispatcher;
import com.alsara.corefeatures.sync.dispatch2.DlmRevokeDispatcher;
import com.alsara.corefeatures.status.SendResults.SendResult;
import com.alsara.corefeatures.remote.api.common.status.retention.Retention.MessageRetention;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;
import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;
import com.alsara.corefeatures.sync.model.notice.event.SupervisorRemoveEvent;
import com.alsara.corefeatures.chat.recall.RecallDetail;
import com.alsara.corefeatures.userentry.TimedRef;
import com.alsara.corefeatures.protocol.api.response.group.status.GroupStatus;
import com.alsara.corefeatures.base2.ChatLookupRepository;
import com.alsara.corefeatures.cache.counter.LongKeyCache;
import com.alsara.corefeatures.multistore.MultiValueStore;
import com.alsara.corefeatures.chat.comparator.MessageOrderComparator;
import com.alsara.lib.behind.client.pair.IdContent;
import com.alsara.lib.behind.client.executor.DirectExecutor;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Final singleton that fills the RoomMessageCache hooks with concrete singleton stores and
 * implements the group-chat handler and lookup interfaces on top of the inherited cursor and
 * request helpers such as sendRequest, notifyId, getCount and insertMessage.
 */
public final class GroupChatManager extends RoomMessageCache implements GroupChatHandler, ChatLookupRepository {

    /**
     * One listener per manager, created with it and handed out by getCallback; being an inner
     * class, it routes each payload to a private method of this same instance.
     */
    private final ChatEventListener callback = new Callback();

    /**
     * These hook overrides, down to getCounter, give the base class the same singletons this class
     * uses directly: the multi-value store is GroupMessageHandler, also returned by
     * getMessageHandler, so base-class writes and the search lookups in listIds meet in one
     * object.
     */
    @Override
    protected MultiValueStore getMultiStore() {
        return getMessageHandler();
    }

    /**
     * The base status cache is LabelStore, the same store updateMemberSequence moves and
     * removeMemberStore clears.
     */
    @Override
    protected LabelBase getStatusCache() {
        return getMemberStore();
    }

    /**
     * The base long-value settings store is answered by ChatListenerHub.
     */
    @Override
    protected LongValueStore getSettingsStore() {
        return getChatListenerHub();
    }

    @Override
    protected MessageCacheBase getMessageCache() {
        return getChatMessageService();
    }

    /**
     * The base long cache is SettingsService, the store that removeKey zeroes and
     * updateConversationSequence and applyReadReceipts raise.
     */
    @Override
    protected LongKeyCache getLongCache() {
        return getConversationManager();
    }

    /**
     * Base-class events go through the MessageEventDispatcher singleton; onRecall uses the same
     * dispatcher through getEventDispatcher.
     */
    @Override
    protected EventDispatcher getEventDispatcher() {
        return MessageEventDispatcher.getInstance();
    }

    @Override
    SyncStore getMessageStore() {
        return getMessageManager();
    }

    @Override
    GroupMessageIdCache getBaseMessageIdStore() {
        return getMessageIdStore();
    }

    /**
     * The base counter is MessageMetaCache, which onTimestamps and clearTopCard also invalidate
     * directly by group id.
     */
    @Override
    com.alsara.corefeatures.cache.chat.CountCache getCounter() {
        return getMetaCache();
    }

    /**
     * Private so the only instance is the one SingletonHolder builds.
     */
    private GroupChatManager() {
    }

    /**
     * The holder class is initialized on the first call, and class initialization runs once, so
     * all callers share one instance without locking.
     */
    public static GroupChatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Leaves a group locally. The latest stored id acts as the group's top sequence; only when one
     * exists are the stored value zeroed, messages, flag, member cursor and in-memory messages
     * deleted and a member event sent.
     */
    @Override
    public void removeKey(long groupId) {
        Optional<Long> topCardId = getChatMessageService().findLatestId(getCurrentUserId(), groupId);
        if (topCardId.isPresent()) {
            // Zeroes this group's SettingsService value before the deletions below.
            getConversationManager().putAll(ImmutableMap.of(groupId, 0L));
            deleteMessage(groupId);
            removeConversation(groupId);
            removeMemberStore(groupId);
            getMessageManager().deleteMessage(groupId);
            // Sent last, after local data is gone, carrying the top sequence found above as the
            // cursor of a GroupMemberEvent.
            notifyMemberSequence(groupId, topCardId.get());
        }
        // Flags, sync state and the unread counter are cleared even when no top sequence exists,
        // so leaving a group always resets them. The group leaves the chats list too (getRecentList's
        // entry, which a group with no stored cursor, such as one holding only notices, also has).
        SessionCache.getInstance().evictEntry(groupId);
        removeLocal(groupId);
        clearSyncs(groupId);
        getChatTracker().removeEntry(groupId);
    }

    public void countItems(long groupId) {
        getChatMessageService().countMessages(getCurrentUserId(), groupId);
    }

    /**
     * Deletes one stored record by content key, then moves the handler value entry and all three
     * read cursors to the given timestamp before announcing the content as the chat title.
     * Example: timestamp 500 sets the handler entry, CountCache, GroupListing and GroupStore
     * cursors all to 500.
     */
    @Override
    public void removeByKey(long groupId, String content, long timestamp) {
        getChatMessageService().deleteByKey(getCurrentUserId(), groupId, content);
        updateId(groupId, timestamp);
        updateTime(groupId, timestamp);
        updateValue(groupId, timestamp);
        updateCounter(groupId, timestamp);
        MessageEventDispatcher.getInstance().notifyChatTitle(groupId, content);
    }

    /**
     * clearKey, flushRecord and removeRecord all act on the shared ActiveChatTracker, calling
     * clear, reset and remove respectively for the group.
     */
    @Override
    public void clearKey(long groupId) {
        getMessageHandlerStore().clear(groupId);
    }

    @Override
    public void flushRecord(long groupId) {
        getMessageHandlerStore().reset(groupId);
    }

    @Override
    public void addRecord(long groupId, String content, long sequence, long timestamp, int seconds, String idLinkedId, String msgKey) {
        // The system record is built from the raw fields by GroupSystemMessageFactory and stored
        // like any local message.
        saveLocalMessage(groupId, GroupSystemMessageFactory.createSystemMessage(content, sequence, timestamp, seconds, idLinkedId, msgKey));
    }

    /**
     * Stores a locally built record under the group and refreshes the group's summary.
     */
    private void saveLocalMessage(long groupId, CallRecordDetail detail) {
        getChatMessageService().storeMessage(getCurrentUserId(), groupId, detail);
        // Stored first so the refresh triggered by notifyId already sees the new record.
        notifyId(groupId);
    }

    /**
     * Returns an empty list without touching the store when no user is logged in; otherwise it
     * keys the lookup by the history store's user id, while getPendingList makes the same query
     * with getCurrentUserId and no login check.
     */
    public List<TimedReceipt> getUnsentList() {
        ChatHistoryStore store = ChatHistoryStore.getInstance();
        if (!store.isLoggedIn()) {
            return Collections.emptyList();
        }
        return getChatMessageService().getPendingMessages(store.getUserId());
    }

    /**
     * Reads the in-memory list held by MessageManager, not the persistent store.
     */
    public List<SecretTimedMessageImpl> getRecentList() {
        return getMessageManager().getMessages();
    }

    public List<String> getTextContents(long groupId, Set<Integer> ids) {
        return getChatMessageService().getTextContents(getCurrentUserId(), groupId, ids);
    }

    public Map<Long, ChatMessage> loadMessagePage(long groupId, long start, long end, int limit) {
        return getChatMessageService().loadPage(getCurrentUserId(), groupId, start, end, limit);
    }

    /**
     * Returns the store's latest message for the group through findLatestMessage, a different
     * store call from findLatest used by findLatestMessage further down.
     */
    public Optional<GroupChatSession> getOrderCount(long groupId) {
        return getChatMessageService().findLatestMessage(getCurrentUserId(), groupId);
    }

    public ChatEventListener getCallback() {
        return callback;
    }

    /**
     * The group's text messages between two cursors, keyed by cursor, at most limit of them.
     */
    public Map<Long, CallRecordDetail> fetchMessageDetails(long groupId, long start, long end, int limit) {
        return getChatMessageService().getTextMessages(getCurrentUserId(), groupId, start, end, limit);
    }

    /**
     * Returns at most top entries with the highest values. When the map already fits, the store's
     * map is returned as is; otherwise entries are sorted and the head copied into a new,
     * unordered HashMap. Example: {1=5, 2=9, 3=7} with top 2 gives {2=9, 3=7}; top 0 on a
     * non-empty map gives an empty map.
     */
    public Map<Long, Long> getTopEntries(long groupId, int top) {
        Map<Long, Long> ids = getChatMessageService().getMarks(getCurrentUserId(), groupId);
        if (ids.size() <= top) {
            return ids;
        }
        Map<Long, Long> topIds = new HashMap<>();
        List<Map.Entry<Long, Long>> list = new ArrayList<>(ids.entrySet());
        // highest values first
        Collections.sort(list, new Comparator<Map.Entry<Long, Long>>() {
            @Override
            public int compare(Map.Entry<Long, Long> x, Map.Entry<Long, Long> y) {
                // Arguments are compared in reverse to sort values in descending order;
                // Collections.sort is stable, so equal values keep their entrySet order and the
                // earlier one wins at the cut-off.
                return y.getValue().compareTo(x.getValue());
            }
        });
        List<Map.Entry<Long, Long>> head = list.subList(0, top);
        for (Map.Entry<Long, Long> entry : head) {
            topIds.put(entry.getKey(), entry.getValue());
        }
        return topIds;
    }

    public Optional<GroupChatSession> findSessionById(long groupId, long messageId) {
        return getChatMessageService().findMessageById(getCurrentUserId(), groupId, messageId);
    }

    public Optional<GroupChatSession> findSessionByKey(long groupId, String key) {
        return getChatMessageService().findMessageByKey(getCurrentUserId(), groupId, key);
    }

    @Override
    public Optional<CallRecordDetail> findDetail(long groupId, String key) {
        return getChatMessageService().findByKey(getCurrentUserId(), groupId, key);
    }

    public ImmutableList<Long> getIdsInRange(long groupId, long timestamp) {
        return getChatMessageService().listIds(getCurrentUserId(), groupId, timestamp);
    }

    @Override
    public int countUnread(long groupId) {
        // An unknown group falls back to EmptyGroup, so the answer comes from EmptyGroup's
        // defaults instead of failing.
        return findGroup(groupId).or(EmptyGroup.getInstance()).getUnreadCount();
    }

    @Override
    public int countPending(long groupId) {
        // The group's self-destruct time, with 0 both for an unknown group and for a known group
        // without a time set.
        return findGroup(groupId).or(EmptyGroup.getInstance()).getSelfDestructTime().or(0);
    }

    /**
     * Absent when no message has this key; otherwise the found session's status.
     */
    public Optional<MessageStatus> getMessageStatus(long groupId, String key) {
        Optional<GroupChatSession> detail = findSessionByKey(groupId, key);
        if (detail.isPresent()) {
            return Optional.of(detail.get().getStatus());
        } else {
            return Optional.absent();
        }
    }

    /**
     * Gathers up to page records before the cursor, the record at the cursor and up to batchSize
     * after it, maps them to sessions, sorts with MessageOrderComparator and returns the reverse
     * of that order. Example: page 10 and batchSize 5 yield at most 16 items.
     */
    public ImmutableList<GroupChatSession> getHistory(long groupId, long timestamp, int page, int batchSize) {
        List<CallRecordDetail> messages = collectHistoryItems(groupId, timestamp, page, batchSize);
        List<GroupChatSession> details = GroupMessageMapper.buildGroupMessages(getCurrentUserId(), groupId, messages);
        Collections.sort(details, new MessageOrderComparator());
        return ImmutableList.copyOf(details).reverse();
    }

    /**
     * Same mapping and ordering as getHistory, but the records come from one store range query
     * filtered by senderId from fromCursor, at most limit of them.
     */
    public ImmutableList<GroupChatSession> getHistoryAfter(long groupId, long senderId, long fromCursor, int limit) {
        List<CallRecordDetail> messages = collectRecentItems(groupId, senderId, fromCursor, limit);
        List<GroupChatSession> details = GroupMessageMapper.buildGroupMessages(getCurrentUserId(), groupId, messages);
        Collections.sort(details, new MessageOrderComparator());
        return ImmutableList.copyOf(details).reverse();
    }

    /**
     * The cached ids come from the base class; an empty set returns early so the store is never
     * queried with no ids.
     */
    public List<GroupChatSession> getUnreadList() {
        Set<Long> ids = getCachedIds();
        if (ids.isEmpty()) {
            return Collections.emptyList();
        }
        return getChatMessageService().loadMessages(getCurrentUserId(), ids);
    }

    /**
     * The three loaders below each build a task for the current user and run it on a new
     * DirectExecutor; note the argument order differs between task constructors (page before start
     * here, groupType before keyword for search).
     */
    public void loadGroupHistory(long groupId, long start, int page) {
        GroupHistoryTask task = new GroupHistoryTask(getCurrentUserId(), groupId, page, start);
        new DirectExecutor().execute(task);
    }

    public void loadGroupList(long groupId, long start, int page) {
        GroupListTask task = new GroupListTask(getCurrentUserId(), groupId, page, start);
        new DirectExecutor().execute(task);
    }

    public void searchGroups(long groupId, String keyword, int groupType) {
        GroupSearchTask task = new GroupSearchTask(getCurrentUserId(), groupId, groupType, keyword);
        new DirectExecutor().execute(task);
    }

    /**
     * Sums the inherited per-group count over the ids MessageManager returns from getFilteredIds.
     */
    public int getUnreadCount() {
        return countAll(getMessageManager().getFilteredIds());
    }

    @Override
    public boolean hasEntry(long groupId) {
        // Looks up the GROUP_CHAT state in the preferences for this id; clearConversation and
        // deleteConversation remove that state.
        return getPreferences().hasState(ChatType.GROUP_CHAT, groupId);
    }

    public boolean isLocked(long groupId) {
        // False-or-default answer for an unknown group, taken from EmptyGroup.
        return findGroup(groupId).or(EmptyGroup.getInstance()).isMessageLocked();
    }

    public boolean hasMessageKey(long groupId, String key) {
        return getChatMessageService().hasKey(getCurrentUserId(), groupId, key);
    }

    public boolean hasPendingEntry(long groupId, long key) {
        return getChatMessageService().hasId(getCurrentUserId(), groupId, key);
    }

    @Override
    public boolean isPinned(long groupId) {
        return findGroup(groupId).or(EmptyGroup.getInstance()).isPinned();
    }

    /**
     * True only when notification details are shown, the group-chat detail mode is not DISABLED
     * and the group agent has notifications on; the && chain consults the agent only after both
     * settings pass. The cast requires getNotifySettings to return a NotifySettings.
     */
    public boolean isRecallable(long groupId) {
        NotifySettings settings = (NotifySettings) ChatHistoryStore.getInstance().getNotifySettings();
        return settings.isDetailShown() && DetailDisplayMode.DISABLED != settings.getGroupChatNotifySetting()
                && getGroupAgent().isNotificationEnabled(groupId);
    }

    public boolean isTop(long groupId) {
        return getChatMessageService().isMarked(getCurrentUserId(), groupId);
    }

    @Override
    public void onRecord(ChatRecord record) {
        // Only MESSAGE_SELF_DESTRUCT records change anything; every other type is ignored.
        switch (record.getSelfDestructType()) {
            case MESSAGE_SELF_DESTRUCT:
                applyRecordChanges(record);
                break;
            default:
                break;
        }
    }

    /**
     * Keys are group ids and values cursors. Store markers are written in one batch first, then
     * each group is marked read in memory.
     */
    public void syncReadStatus(Map<Long, Long> idMap) {
        markOutgoingReadAll(idMap);
        for (Map.Entry<Long, Long> entry : idMap.entrySet()) {
            getMessageManager().markRead(entry.getKey(), entry.getValue());
        }
    }

    public void markFailed(long groupId, String key) {
        getChatMessageService().markFailed(getCurrentUserId(), groupId, key);
    }

    public void markReceivedByKey(long groupId, String key) {
        getChatMessageService().markReceived(getCurrentUserId(), groupId, key);
    }

    public void onStoreBound(StoreBinding event) {
        // Failed bindings are dropped without changing any group.
        if (event.isSuccess()) {
            applyBinding(event);
        }
    }

    @Override
    public void onReset() {
        // Removes the current user's conversation data in one store call, not group by group.
        getChatMessageService().removeConversation(getCurrentUserId());
    }

    @Override
    public void onTimestamps(ChatTimestamps message) {
        long senderId = getCurrentUserId();
        long groupId = message.getChatId();
        long timestamp = message.getTimestamp();
        ChatMessageService service = getChatMessageService();
        // Only a cursor the store holds changes the meta cache, adds an IN marker and refreshes
        // the summary; the notice manager's delivered state is cleared up to the timestamp in both
        // cases.
        if (hasPendingEntry(groupId, timestamp)) {
            getMetaCache().invalidateKey(groupId);
            service.addMarker(senderId, groupId, timestamp, MessageDirection.IN);
            notifyId(groupId);
        }
        getNoticeManager().clearDelivered(groupId, timestamp);
    }

    @Override
    public void onSummary(ChatSummary summary) {
        long senderId = getCurrentUserId();
        String groupName = summary.getTitle();
        long groupId = summary.getId();
        // The summary's title serves as the message key. When the summary's owner is the current
        // user, the message is removed from the notice manager and the store; otherwise its stored
        // status is updated with the summary's count.
        if (senderId == summary.getOwnerId()) {
            getNoticeManager().removeMessage(groupName);
            getChatMessageService().removeKey(senderId, groupId, groupName);
        } else {
            getChatMessageService().updateStatus(senderId, groupId, groupName, summary.getCount());
        }
    }

    /**
     * ChatItem events cause no change.
     */
    @Override
    public void onItem(ChatItem chatItem) {
    }

    /**
     * Applies the outcome of sending a message: the event dispatcher hears of successes, self-sent
     * records go through notifySelfDestruct, and the stored status is set through
     * updateRecallState. getSerial is the group id, getText the message key and getMessageId the
     * server cursor.
     */
    public void onRecall(RecallDetail recallBean) {
        long groupId = recallBean.getSerial();
        if (recallBean.isSucceeded()) {
            getEventDispatcher().sendEvent(groupId, recallBean.getText(), recallBean.getMessageId());
        }
        notifySelfDestruct(recallBean);
        updateRecallState(recallBean);
        // The SettingsService sequence is raised to the message id only for groups the group agent
        // reports as not enabled.
        if (!GroupAgent.getInstance().isEnabled(groupId)) {
            updateConversationSequence(groupId, recallBean.getMessageId());
        }
        // In-memory status follows isSucceeded alone, without the timeout test updateRecallState
        // applies to the stored status.
        getMessageManager().updateStatus(groupId, recallBean.getText(), recallBean.isSucceeded() ? MessageStatus.SERVER_RECEIVED : MessageStatus.FAILED);
        // A sent text or image goes into the chat record search's index once it has its cursor, as a
        // received one does.
        Optional<GroupChatSession> sent = recallBean.isSucceeded()
                ? getChatMessageService().findMessageByKey(getCurrentUserId(), groupId, recallBean.getText()) : Optional.<GroupChatSession>absent();
        if (sent.isPresent()) {
            getMessageHandler().handleMessage(sent.get());
        }
    }

    @Override
    public void onMemberMap(ChatMemberMap message) {
        long currentUserId = getCurrentUserId();
        long groupId = message.getChatId();
        // Clearing before putting makes the new member map replace the old one completely, unlike
        // applyReadReceipts, which merges.
        getChatMessageService().clearMemberReads(currentUserId, groupId);
        getChatMessageService().putMarks(currentUserId, groupId, message.getMembers());
    }

    /** A member who left no longer counts among the group's readers (see onMemberMap). */
    public void onMemberRemoved(long groupId, long memberId) {
        getChatMessageService().removeMemberRead(getCurrentUserId(), groupId, memberId);
    }

    /**
     * Each listed target is handled on its own. When its id is the current user, the member cursor
     * moves to its sequence and played notices are cleared; for another member the store keeps
     * that member's sequence if newer and outgoing messages up to it are marked read. Both
     * branches toggle the read state of the named message.
     */
    @Override
    public void onGroupListing(ChatGroupListing message) {
        for (GroupChatTarget detail : message.getGroups()) {
            long groupId = detail.getGroupId();
            long currentUserId = getCurrentUserId();
            long timestamp = detail.getSequence();
            String msgKey = detail.getName();
            ChatMessageService service = getChatMessageService();
            long senderId = detail.getId();
            if (currentUserId == senderId) {
                updateMemberSequence(groupId, timestamp);
                getMessageManager().toggleRead(groupId, msgKey);
                getNoticeManager().clearPlayed(groupId, timestamp);
            } else {
                service.updateIfNewer(currentUserId, groupId, senderId, timestamp);
                markOutgoingRead(groupId, timestamp);
                getMessageManager().toggleRead(groupId, msgKey);
            }
        }
    }

    @Override
    public void removeRecord(long groupId) {
        getMessageHandlerStore().remove(groupId);
    }

    /**
     * The same sequence set is reset in all three read-cursor caches, CountCache, GroupListing and
     * GroupStore, so they stay aligned.
     */
    public void resetReadCursors(long groupId, Set<Long> seqs) {
        getCountCache().resetCursors(getCurrentUserId(), groupId, seqs);
        getReadCache().resetCursors(getCurrentUserId(), groupId, seqs);
        getFlagCache().resetCursors(getCurrentUserId(), groupId, seqs);
    }

    @Override
    public void resetConversation(long groupId) {
        // The local clear runs first, so applyDeletion then reports whatever latest id the store
        // still returns, or null when none is left.
        clearConversation(groupId);
        applyDeletion(groupId, MessageRetention.KEEP_MESSAGES);
    }

    /**
     * Drops the session entry, stored chat, discarded messages and GROUP_CHAT preference state;
     * unlike deleteConversation it keeps the tracker entry, flag, member cursor and meta cache.
     */
    @Override
    public void clearConversation(long groupId) {
        long senderId = getCurrentUserId();
        ChatMessageService service = getChatMessageService();
        getSessionCache().removeEntry(groupId);
        service.clearChat(senderId, groupId);
        service.discardMessages(senderId, groupId);
        getPreferences().removeState(ChatType.GROUP_CHAT, groupId);
    }

    @Override
    public void refresh() {
        for (TimedReceipt receipt : getPendingList()) {
            // Each pending record is stored, which notifies conversation listeners, and is then
            // also indexed by the message manager. A receipt holds its chat's id; the record is
            // that chat's latest stored message.
            for (GroupChatSession record : findLatestMessage(receipt.getEntityId()).asSet()) {
                storeAndIndexMessage(record);
            }
        }
    }

    public void removeGroups(Set<Long> groupIds) {
        for (Long groupId : groupIds) {
            // Each id gets the full teardown of deleteConversation; an empty set does nothing.
            deleteConversation(groupId);
        }
    }

    public List<TimedReceipt> getPendingList() {
        long senderId = getCurrentUserId();
        return getChatMessageService().getPendingMessages(senderId);
    }

    public void deleteMessageBySequence(long groupId, long timestamp) {
        getChatMessageService().removeId(getCurrentUserId(), groupId, timestamp);
    }

    public void deleteMessagesBySequence(long groupId, Set<Long> timestamps) {
        // An empty set skips the store call altogether.
        if (!timestamps.isEmpty()) {
            getChatMessageService().removeMessages(getCurrentUserId(), groupId, timestamps);
        }
    }

    /**
     * Removes a message the user deleted: removeByMyself first records the removal and sends the
     * request, then the stored record goes (with a summary refresh), its session tag is cleared,
     * the session cache refreshed and the handler value entry set to the timestamp.
     */
    public void deleteMessageByKey(long groupId, String key, long timestamp) {
        long senderId = getCurrentUserId();
        removeByMyself(groupId, key, timestamp, 1);
        removeMessageByKey(groupId, key);
        getCacheManager().clearSessionTag(senderId, key);
        getSessionCache().refresh(groupId);
        updateId(groupId, timestamp);
    }

    public void removeMessageByKey(long groupId, String key) {
        getChatMessageService().removeKey(getCurrentUserId(), groupId, key);
        notifyId(groupId);
    }

    @Override
    public void updateId(long groupId, long timestamp) {
        // Writes the timestamp as the group's value entry in GroupMessageHandler; removeByKey and
        // deleteMessageByKey both call it.
        getMessageHandler().putValueEntry(groupId, timestamp);
    }

    /**
     * Removes each named message and refreshes the session cache. Each removal already calls
     * notifyId, so the extra notifyId runs only when keys is empty. Example: three keys notify
     * three times, no keys once.
     */
    @Override
    protected void putNames(long groupId, ImmutableSet<String> keys) {
        if (!keys.isEmpty()) {
            for (String key : keys) {
                removeMessageByKey(groupId, key);
            }
        }
        getSessionCache().refresh(groupId);
        if (keys.isEmpty()) {
            notifyId(groupId);
        }
    }

    public void removeIndexedMessages(long groupId, Set<Long> mentions) {
        // Passes the set straight to the handler's putValueSet for the group.
        getMessageHandler().putValueSet(groupId, mentions);
    }

    public void deleteMessagesAndCursors(long groupId, Set<Long> mentions) {
        // Deletes the stored messages, resets the same ids in the three cursor caches, then
        // refreshes the summary once for the whole set.
        getChatMessageService().removeMessageIdSet(getCurrentUserId(), groupId, mentions);
        resetReadCursors(groupId, mentions);
        notifyId(groupId);
    }

    public void displayMessage(GroupChatSession detail) {
        // A vibration is handled only when it is a group-owner vibration; any other vibration is
        // neither handled nor sent. All other content goes to GroupMessageSender with the options
        // true and false.
        if (ContentType.VIBRATION == detail.getContent().getContentType()) {
            handleVibrationMessage(detail);
        } else {
            getDisplayCache().sendMessageWithOptions(detail, true, false);
        }
    }

    /**
     * Merges three id sources into a TreeSet, which drops duplicates and sorts ascending; the
     * reversed copy is newest first. Example: {5, 3}, {3, 8} and {} give [8, 5, 3].
     */
    @Override
    public ImmutableList<Long> listIds(long groupId, String textPart) {
        TreeSet<Long> ids = new TreeSet<>();
        AbstractChatMessageStore handler = getMessageHandler();
        ids.addAll(handler.getValues(groupId, textPart));
        ids.addAll(handler.findIdsByKey(groupId, textPart));
        ids.addAll(findIdsContaining(groupId, textPart));
        return ImmutableList.copyOf(ids).reverse();
    }

    /**
     * Same merge as listIds, each source limited by the timestamp.
     */
    @Override
    public ImmutableList<Long> listIdsByKey(long groupId, String imgPart, long timestamp) {
        TreeSet<Long> ids = new TreeSet<>();
        AbstractChatMessageStore handler = getMessageHandler();
        ids.addAll(handler.getValuesFiltered(groupId, imgPart, timestamp));
        ids.addAll(handler.findIdsByKeyAndTime(groupId, imgPart, timestamp));
        ids.addAll(findIdsContainingBefore(groupId, imgPart, timestamp));
        return ImmutableList.copyOf(ids).reverse();
    }

    @Override
    public long getLongByKey(long groupId, String imgPart) {
        // Counts from the handler's values alone, not from the other two sources listIdsByKey
        // merges.
        return getMessageHandler().countValues(groupId, imgPart);
    }

    public void cacheMessage(GroupChatSession detail) {
        getDisplayCache().sendMessage(detail);
    }

    public void sendCallEnd(GroupChatEvent event) {
        sendRequest(new AvChatEndWrapper(event));
    }

    public void sendCallRequest(GroupMessageEvent event) {
        sendRequest(new AvChatRequestWrapper(event));
    }

    public void requestMessageRemoval(long groupId, String key, long timestamp, long sequence) {
        // Records the removal through insertMessage with order value 1; deleteAndSyncRemoval and
        // deleteAndSyncRecall do the same after deleting the local record first.
        storeMessageTiming(groupId, key, timestamp, sequence, 1);
    }

    public Task requestRoomInfo(MessageListener listener, long roomId) {
        return loadMessages(listener, ChatType.GROUP_CHAT, roomId);
    }

    /**
     * The three restriction setters build the same RoomInfoSetting request and differ only in the
     * restriction type passed.
     */
    public Task setTimedRestriction(MessageListener listener, TimedRestriction restriction) {
        return new RoomInfoSetting(listener, restriction).buildRoomInfoRequest();
    }

    public Task setPermanentRestriction(long roomId) {
        // Uses the no-op listener, so the caller gets only the returned task and no callback.
        return setMuteRestriction(NoOpListener.getInstance(), new PermanentDisabledRestriction(roomId));
    }

    public Task setEnabledRestriction(MessageListener listener, EnabledRestriction restriction) {
        return new RoomInfoSetting(listener, restriction).buildRoomInfoRequest();
    }

    public Task enableRestriction(MessageListener listener, long roomId) {
        return setEnabledRestriction(listener, new EnabledRestrictionImpl(roomId));
    }

    public Task shareRoom(MessageListener listener, BalanceRecord record) {
        return new RoomSharedTask(listener, record).buildRequest();
    }

    public void syncChannel(long groupId) {
        // A request is sent only when the store has no latest id for the group.
        if (!isInSession(groupId)) {
            ChatTypeEvent event = new ChatTypeEvent(getCurrentUserId(), ChatType.GROUP_CHAT, groupId);
            sendRequest(new RoomChannelSyncRequest(event));
        }
    }

    public void sendParented(long groupId, Optional<Long> joinSeq) {
        ParentedEvent event = new ParentedEvent(getCurrentUserId(), groupId, joinSeq);
        sendRequest(new ParentedRequest(event));
    }

    public void requestSupervisorRemoval(long groupId, String content, long seqId) {
        SupervisorRemoveEvent event = new SupervisorRemoveEvent(getCurrentUserId(), seqId, content, groupId);
        // Supervisor removals travel as SupervisorRemoveEvent in a DlmRevokeDispatcher, while
        // requestRevoke sends a RevokeEvent with the nickname and confirm key in a
        // DlmKickDispatcher.
        sendRequest(new DlmRevokeDispatcher(event));
    }

    public Task editRoom(MessageListener listener, BalanceSnapshot snapshot) {
        return new RoomEdit(listener, snapshot).buildRoomEditRequest();
    }

    public void requestRevoke(long groupId, String content, long seqId, String confirmKey) {
        RevokeEvent event = new RevokeEvent(getCurrentUserId(), seqId, content, groupId, getCurrentNickname(), ChatType.GROUP_CHAT, confirmKey);
        sendRequest(new DlmKickDispatcher(event));
    }

    public Task requestChatReset(MessageListener listener, long friendUserId) {
        return executeRequest(listener, ChatType.GROUP_CHAT, friendUserId);
    }

    @Override
    public void applyUpdate(long msgKey, MessageType ackType) {
        // Acknowledgements go out in PrivateTpWrapper, read receipts from sendSeenAck in
        // PrivateStpWrapper.
        PrivateAckEvent event = new PrivateAckEvent(getCurrentUserId(), msgKey, ackType);
        sendRequest(new PrivateTpWrapper(event));
    }

    public void sendSeenAck(long msgKey, MessageType ackType) {
        PrivateReadEvent event = new PrivateReadEvent(getCurrentUserId(), msgKey, ackType);
        sendRequest(new PrivateStpWrapper(event));
    }

    public Task setMuteRestriction(MessageListener listener, PermanentRestriction restriction) {
        return new RoomInfoSetting(listener, restriction).buildRoomInfoRequest();
    }

    public Task requestFriend(MessageListener listener, long userId) {
        // Falls back to an empty token when UnreadStateManager has none for the current user.
        String token = UnreadStateManager.getInstance().findToken(getCurrentUserId()).or("");
        FriendRequestParam request = new FriendRequestParam(userId, token, "");
        return new FriendRequestTask(listener, request).send();
    }

    public Task requestFriends(MessageListener listener, long userId, List<String> destIds) {
        FriendBatchParam request = new FriendBatchParam(userId, destIds);
        return new FriendBatchTask(listener, request).sendBatch();
    }

    public void deleteLocalMessage(long groupId, String key) {
        // Unlike removeMessageByKey, this deletion triggers no summary refresh.
        getChatMessageService().removeKey(getCurrentUserId(), groupId, key);
    }

    public void deleteAndSyncRemoval(long groupId, String key, long timestamp, long sequence) {
        getChatMessageService().removeKey(getCurrentUserId(), groupId, key);
        storeMessageTiming(groupId, key, timestamp, sequence, 1);
    }

    public void markReadUpTo(long groupId, long timestamp, String key) {
        // Acts when the stored counter is below the timestamp, the group agent reports the group
        // enabled, or the group still has a count. Example: counter 100 and timestamp 120 act;
        // counter 120, timestamp 100, agent off and count 0 do nothing.
        if (getCounter(groupId) < timestamp ||
                GroupAgent.getInstance().isEnabled(groupId) || getCount(groupId) > 0) {
            // The notice is recorded and sent before the top card is cleared.
            recordNotice(groupId, timestamp, key, 1);
            clearTopCard(groupId);
        }
    }

    public boolean removeByKey(long groupId, String key) {
        // The in-memory read toggle happens even when the store had nothing to delete; the return
        // value reports only the store deletion.
        getMessageManager().toggleRead(groupId, key);
        return getChatMessageService().deleteIfExists(getCurrentUserId(), groupId, key);
    }

    public void storeSequences(long groupId, Set<Long> timestamps) {
        getChatMessageService().refreshMessagesByIds(getCurrentUserId(), groupId, timestamps);
    }

    public void setSelfDestruct(long groupId, long timestamp, int orderSeq) {
        getChatMessageService().updateSelfDestruct(getCurrentUserId(), groupId, timestamp, orderSeq);
    }

    public void markOutgoingRead(long groupId, long timestamp) {
        // OUT markers are the outgoing-read marks; onTimestamps writes IN markers through the same
        // store call.
        getChatMessageService().addMarker(getCurrentUserId(), groupId, timestamp, MessageDirection.OUT);
    }

    public void deleteAndSyncRecall(long groupId, String key, long timestamp, long sequence) {
        getChatMessageService().removeKey(getCurrentUserId(), groupId, key);
        storeMessageTiming(groupId, key, timestamp, sequence, 1);
    }

    public void saveChatMessage(long groupId, ChatMessage message) {
        getChatMessageService().saveChatMessage(getCurrentUserId(), groupId, message);
        // Only incoming messages refresh the summary; outgoing ones are saved silently.
        if (MessageDirection.IN == message.getDirection()) {
            notifyId(groupId);
        }
    }

    /**
     * Applies the group chats' room settings from the account settings: each group's notification
     * alert is set (missing groups are created) and all groups are saved in one call.
     */
    public void setNotifyTime(List<TimedRef> rooms) {
        // Groups are collected and saved in one saveGroups call; an empty list still reaches
        // saveGroups.
        GroupAgent agent = getGroupAgent();
        List<GroupInfo> infos = new ArrayList<>();
        for (TimedRef room : rooms) {
            // TimedRef's time stamp slot holds the room id (SettingsParser's "rid").
            GroupInfo info = agent.getOrCreateGroup(room.getTimestamp());
            info.setNotificationAlert(room.getRecord());
            infos.add(info);
        }
        agent.saveGroups(infos);
    }

    public void updateGroupStatuses(List<GroupStatus> groups) {
        GroupAgent agent = getGroupAgent();
        List<GroupInfo> infos = new ArrayList<>();
        for (GroupStatus status : groups) {
            // Missing groups are created, so every listed status ends up saved.
            GroupInfo info = agent.getOrCreateGroup(status.getGroupId());
            info.setMuted(status.getMuteState());
            // GroupInfo.getUnreadCount reads this value.
            info.setMaxMembers(status.getUnreadCount());
            infos.add(info);
        }
        agent.saveGroups(infos);
    }

    public void markSessionRead(long groupId, long timestamp) {
        getMessageManager().applyReadReceipt(getCurrentUserId(), groupId, timestamp);
    }

    public void markSessionDelivered(long groupId, long timestamp) {
        getMessageManager().confirmDelivery(groupId, timestamp);
    }

    /**
     * Merges every receipt, then removes the current user's entry from the caller's map, which
     * must therefore be mutable. The highest remaining cursor raises the SettingsService sequence
     * and marks outgoing and in-memory messages read. Example: {me=50, a=40, b=45} uses 45; a map
     * holding only the current user stops after the merge.
     */
    public void applyReadReceipts(long groupId, Map<Long, Long> receipts) {
        getChatMessageService().mergeMarks(getCurrentUserId(), groupId, receipts);
        // the current user's own receipt is left out
        receipts.remove(getCurrentUserId());
        if (!receipts.isEmpty()) {
            long biggest = Collections.max(receipts.values());
            SettingsService.getInstance().updateIfGreater(groupId, biggest);
            getInstance().markOutgoingRead(groupId, biggest);
            MessageManager.getInstance().markRead(groupId, biggest);
        }
    }

    public void storeMessage(GroupChatSession detail) {
        // The summary refreshed is the one for the session's chat id.
        getChatMessageService().saveMessage(getCurrentUserId(), detail);
        notifyId(detail.getChatId());
    }

    /**
     * Called by refresh for each pending receipt's latest message.
     */
    public void storeAndIndexMessage(GroupChatSession detail) {
        // Store first, which notifies listeners, then the in-memory manager; texts and images go
        // into the chat record search's index, as the history sync puts them.
        storeMessage(detail);
        getMessageManager().saveMessageItem(getCurrentUserId(), detail);
        getMessageHandler().handleMessage(detail);
    }

    public void updateMemberSequence(long groupId, long timestamp) {
        getMemberStore().updateCursor(getCurrentUserId(), groupId, timestamp);
    }

    public void updateStoredMessage(GroupChatSession detail) {
        // Marks are stored, the in-memory entry resynced from them, then the summary refreshed.
        getChatMessageService().storeMessageMarks(getCurrentUserId(), detail);
        getMessageManager().syncEntry(detail.getChatId());
        notifyId(detail.getChatId());
    }

    public void updateMessageState(GroupChatSession detail) {
        // Sets the server-received state from the session's unique id, server id and timestamp; no
        // summary refresh follows.
        getChatMessageService().markServerReceived(getCurrentUserId(), detail.getChatId(), detail.getUniqueId(), detail.getServerId(), detail.getTimestamp());
    }

    public void updateChatMessage(long groupId, ChatMessage message) {
        getChatMessageService().updateChatMessage(getCurrentUserId(), groupId, message);
    }

    public void updateContent(long groupId, String key, MessageContent content) {
        long owner = getCurrentUserId();
        // Content is encoded as group-chat JSON and stored as a string field of the keyed message.
        String json = ChatContentCodec.encodeContent(ChatType.GROUP_CHAT, content).toString();
        getChatMessageService().updateField(owner, groupId, key, json);
    }

    public void updateMessageStatus(long groupId, String key, long seq, long timestamp, MessageStatus status) {
        // The store takes seq before timestamp, while MessageManager.updateMessage takes timestamp
        // before seq.
        getChatMessageService().updateState(getCurrentUserId(), groupId, key, seq, timestamp, status);
        getMessageManager().updateMessage(groupId, key, status, timestamp, seq);
    }

    /**
     * Removing a conversation here only sets the group chat flag in the cache manager for the
     * current user.
     */
    @Override
    protected void removeConversation(long groupId) {
        getCacheManager().setGroupChatFlag(getCurrentUserId(), groupId);
    }

    protected ChatMessageService getChatMessageService() {
        return ChatMessageService.getInstance();
    }

    protected SettingsService getConversationManager() {
        return SettingsService.getInstance();
    }

    @Override
    protected CountCacheBase getCountCache() {
        return CountCache.getInstance();
    }

    @Override
    protected ConversationStore getReadCache() {
        return GroupListing.getInstance();
    }

    @Override
    protected GroupBase getFlagCache() {
        return GroupStore.getInstance();
    }

    protected ChatListenerHub getChatListenerHub() {
        return ChatListenerHub.getInstance();
    }

    protected LabelStore getMemberStore() {
        return LabelStore.getInstance();
    }

    protected GroupMessageHandler getMessageHandler() {
        return GroupMessageHandler.getInstance();
    }

    /**
     * Each cursor updater writes one cache: updateTime writes CountCache, updateCounter
     * GroupStore, updateValue GroupListing.
     */
    @Override
    protected void updateTime(long groupId, long cursor) {
        getCountCache().updateCursor(getCurrentUserId(), groupId, cursor);
    }

    @Override
    protected void updateCounter(long groupId, long cursor) {
        getFlagCache().updateCursor(getCurrentUserId(), groupId, cursor);
    }

    @Override
    protected void updateValue(long groupId, long cursor) {
        getReadCache().updateCursor(getCurrentUserId(), groupId, cursor);
    }

    /**
     * Full local teardown: tracker entry, stored chat, flag, session entry, member cursor, meta
     * cache, discarded messages and preference state, all for the current user.
     */
    @Override
    protected void deleteConversation(long groupId) {
        long currentUserId = getCurrentUserId();
        getChatTracker().removeEntry(groupId);
        getChatMessageService().clearChat(currentUserId, groupId);
        removeConversation(groupId);
        getSessionCache().removeEntry(groupId);
        removeMemberStore(groupId);
        getMetaCache().invalidateKey(groupId);
        getChatMessageService().discardMessages(currentUserId, groupId);
        getPreferences().removeState(ChatType.GROUP_CHAT, groupId);
    }

    /**
     * Activates the group in the store and pins it in the session cache; markAsRead undoes both
     * steps.
     */
    @Override
    public void setTop(long groupId) {
        long senderId = getCurrentUserId();
        getChatMessageService().activate(senderId, groupId);
        getSessionCache().pin(groupId);
    }

    @Override
    public void markAsRead(long groupId) {
        long senderId = getCurrentUserId();
        getChatMessageService().deactivate(senderId, groupId);
        getSessionCache().unpin(groupId);
    }

    /**
     * Drops the group from the session, message and group sync managers, in that order.
     */
    private void clearSyncs(long groupId) {
        getSessionSync().deleteSessions(groupId);
        getMessageSync().deleteMessages(groupId);
        getGroupSync().deleteGroups(groupId);
    }

    private void notifySelfDestruct(RecallDetail detail) {
        // Only recalls of the user's own messages dispatch a MESSAGE_SELF_DESTRUCT record built
        // from the group id, message key and type.
        if (detail.isSelf()) {
            ChatRecord record = new ChatRecord(ChatType.GROUP_CHAT, detail.getSerial(), SelfDestructType.MESSAGE_SELF_DESTRUCT, detail.getText(), detail.getType());
            ChatEventRegistry.getInstance().dispatch(record);
        }
    }

    /**
     * Per group, keeps only personal cards of type CONTACT_CARD and converts them to identities;
     * groups without such cards are left out of the result.
     */
    private Map<Long, List<UserIdentity>> collectContactCards(ImmutableMap<Long, ImmutableList<GroupChatSession>> detailMap) {
        Map<Long, List<UserIdentity>> ids = new HashMap<>();

        for (Map.Entry<Long, ImmutableList<GroupChatSession>> entry : detailMap.entrySet()) {
            List<GroupChatSession> details = new ArrayList<>();
            for (GroupChatSession detail : entry.getValue()) {
                // The cast to CardContent runs only after the content type test has passed,
                // because && stops at the first false.
                if (ContentType.PERSONAL_CARD == detail.getContent().getContentType()
                        && CardType.CONTACT_CARD == ((CardContent) detail.getContent()).getCardType()) {
                    details.add(detail);
                }
            }
            if (!details.isEmpty()) {
                ids.put(entry.getKey(), ContactCardMapper.convertAll(details));
            }
        }
        return ids;
    }

    /**
     * Per group, keeps text and image messages and adds their converted entries to a multimap
     * keyed by group id.
     */
    private Multimap<Long, IdContent> collectTextMessages(ImmutableMap<Long, ImmutableList<GroupChatSession>> detailMap) {
        Multimap<Long, IdContent> ids = ArrayListMultimap.create();

        for (Map.Entry<Long, ImmutableList<GroupChatSession>> entry : detailMap.entrySet()) {
            List<GroupChatSession> details = new ArrayList<>();
            for (GroupChatSession detail : entry.getValue()) {
                if (ContentType.TEXT == detail.getContent().getContentType()
                        || ContentType.IMAGE == detail.getContent().getContentType()) {
                    details.add(detail);
                }
            }
            if (!details.isEmpty()) {
                ids.putAll(entry.getKey(), TextMessageMapper.toTextMessages(details));
            }
        }
        return ids;
    }

    private MessageSyncPrimary getMessageSync() {
        return MessageSyncPrimary.getInstance();
    }

    private GroupSyncPrimary getGroupSync() {
        return GroupSyncPrimary.getInstance();
    }

    private SessionSyncPrimary getSessionSync() {
        return SessionSyncPrimary.getInstance();
    }

    private com.lanvevo.f.a.chat2.GroupChatManager getNoticeManager() {
        return com.lanvevo.f.a.chat2.GroupChatManager.getInstance();
    }

    private GroupAgent getGroupAgent() {
        return GroupAgent.getInstance();
    }

    private Optional<GroupInfo> findGroup(long groupId) {
        return getGroupAgent().getGroup(groupId);
    }

    private ContactFacade getContactFacade() {
        return ContactFacade.getInstance();
    }

    /**
     * Results hold the records before the cursor, then the record at the cursor if stored, then
     * the records after it; callers sort them afterwards.
     */
    private List<CallRecordDetail> collectHistoryItems(long groupId, long timestamp, int before, int after) {
        ChatMessageService store = getChatMessageService();
        List<CallRecordDetail> results = new ArrayList<>();
        List<CallRecordDetail> details = store.listBefore(getCurrentUserId(), groupId, timestamp, before);
        results.addAll(details);
        Optional<CallRecordDetail> cursorDetail = store.findById(getCurrentUserId(), groupId, timestamp);
        if (cursorDetail.isPresent()) {
            results.add(cursorDetail.get());
        }
        List<CallRecordDetail> afterDetails = store.listRecent(getCurrentUserId(), groupId, timestamp, after);
        results.addAll(afterDetails);
        return results;
    }

    private List<CallRecordDetail> collectRecentItems(long groupId, long senderId, long fromCursor, int limit) {
        ChatMessageService store = getChatMessageService();
        List<CallRecordDetail> results = new ArrayList<>();
        // The range query takes senderId and fromCursor as given; the list is copied into a new
        // ArrayList.
        List<CallRecordDetail> details = store.listRange(getCurrentUserId(), groupId, senderId, fromCursor, limit);
        results.addAll(details);
        return results;
    }

    /** The chats on screen, shared with the private and secured chats. */
    private ActiveChatTracker getMessageHandlerStore() {
        return ActiveChatTracker.getInstance();
    }

    private GroupMessageSender getDisplayCache() {
        return GroupMessageSender.getInstance();
    }

    /**
     * Sums per-group counts; an empty set gives 0, and a total beyond int range wraps.
     */
    private int countAll(Set<Long> groupIds) {
        int count = 0;
        for (Long groupId : groupIds) {
            count += getCount(groupId);
        }
        return count;
    }

    /**
     * The message's owner id is used as the cursor and its target id as the group. Only a stored
     * cursor clears its read mark and resyncs memory; the notice read state and handler value are
     * cleared in every case.
     */
    private void handleGroupChat(GroupChat message) {
        long messageId = message.getOwnerId();
        long groupId = message.getTargetId();
        if (hasPendingEntry(groupId, messageId)) {
            clearReadMark(groupId, messageId);
            getMessageManager().syncEntry(groupId);
        }
        getNoticeManager().clearRead(groupId, messageId);
        getMessageHandler().removeValue(groupId, messageId);
    }

    private void applyGroupedBatch(GroupedBatchPayload event) {
        // Texts and images are indexed first, then contact cards and read marks are saved from the
        // same batch.
        saveMultimap(event.getGroups());
        saveMessageMaps(event.getGroups());
    }

    private void applyContactInfo(ContactInfoPayload event) {
        GroupChatSession detail = event.getInfo();
        // The sender's nickname is updated before any content handling.
        updateContactInfo(detail);
        switch (detail.getContent().getContentType()) {
            case SYSTEM:
                handleSystemMessage(detail);
                break;
            case VIBRATION:
                handleVibration(detail);
                break;
            default:
                break;
        }
    }

    private void removeMessageId(MessageId messageId) {
        // Invalidates the id cache entry for the message's id.
        getMessageIdStore().invalidate(messageId.getId());
    }

    /**
     * True only for incoming vibrations of type GROUP_OWNER_VIBRATE_MEMBERS; the cast follows the
     * content type test.
     */
    private boolean isGroupOwnerVibrate(GroupChatSession detail) {
        MessageContent content = detail.getContent();
        return MessageDirection.IN == detail.getDirection()
                && ContentType.VIBRATION == content.getContentType()
                && VibrateType.GROUP_OWNER_VIBRATE_MEMBERS == ((VibrationMessage) content).getEventType();
    }

    /**
     * Lazy-holder idiom: the instance is built when this class is first loaded by getInstance.
     */
    private static class SingletonHolder {
        private static final GroupChatManager INSTANCE = new GroupChatManager();
    }

    private boolean isInSession(long groupId) {
        // A group counts as in session when the store has a latest id for it.
        return getChatMessageService().findLatestId(getCurrentUserId(), groupId).isPresent();
    }

    /**
     * The group's self-destruct time is set first (only for a known group), then the stored status
     * and the in-memory flag.
     */
    private void applyRecordChanges(ChatRecord record) {
        updateGroupSelfDestruct(record);
        updateStoredSelfDestruct(record);
        updateSelfDestructFlag(record);
    }

    private void applySelfDestructDisabled(GroupChatSession detail) {
        // Disable and enable mark the end and start at the system message's sequence number.
        markEnd(detail.getChatId(), detail.getSeqNo());
    }

    private void applySelfDestructEnabled(GroupChatSession detail) {
        markStart(detail.getChatId(), detail.getSeqNo());
    }

    /**
     * Screenshot notices cause no change.
     */
    private void applyScreenshot(GroupChatSession detail) {
    }

    private void applyBinding(StoreBinding event) {
        GroupAgent agent = getGroupAgent();
        // The binding source's balance is used as the group id; the group is created when missing.
        GroupInfo group = agent.getOrCreateGroup(event.getSource().getBalance());

        // An inactive source resets the self-destruct time to 0; the group is dispatched either
        // way.
        if (!event.getSource().isActive()) {
            group.setSelfDestructTime(0);
        }
        agent.dispatch(group);
    }

    private void handleSystemMessage(GroupChatSession detail) {
        // Called only for SYSTEM content, so the cast holds.
        SystemMessage message = (SystemMessage)
                detail.getContent();
        switch (message.getType()) {
            case SELF_DESTRUCT_MODE_ENABLED:
                applySelfDestructEnabled(detail);
                break;
            case SELF_DESTRUCT_MODE_DISABLED:
                applySelfDestructDisabled(detail);
                break;
            case SCREENSHOT_TAKEN:
                applyScreenshot(detail);
                break;
            default:
                break;
        }
    }

    private void handleVibration(GroupChatSession detail) {
        // Only incoming owner vibrations record a vibration read at their sequence number.
        if (isGroupOwnerVibrate(detail)) {
            storeVibrationRead(getCurrentUserId(), detail.getChatId(), detail.getSeqNo());
        }
    }

    private void saveContactCards(ImmutableMap<Long, ImmutableList<GroupChatSession>> detailMap) {
        Map<Long, List<UserIdentity>> ids = collectContactCards(detailMap);
        // The handler is called only when at least one group had contact cards.
        if (!ids.isEmpty()) {
            getMessageHandler().saveMessages(ids);
        }
    }

    private void saveMessageMaps(ImmutableMap<Long, ImmutableList<GroupChatSession>> detailMap) {
        // Cards are saved before read marks.
        saveContactCards(detailMap);
        saveReadMarks(detailMap);
    }

    private void saveMultimap(ImmutableMap<Long, ImmutableList<GroupChatSession>> detailMap) {
        Multimap<Long, IdContent> multimap = collectTextMessages(detailMap);
        if (!multimap.isEmpty()) {
            getMessageHandler().putAll(multimap);
        }
    }

    private void saveReadMarks(ImmutableMap<Long, ImmutableList<GroupChatSession>> detailMap) {
        // ReplyIndexBuilder turns the batch into per-group mark maps, which are saved even when
        // empty.
        Map<Long, Map<Long, Long>> ids = new ReplyIndexBuilder().build(detailMap);
        getChatMessageService().saveMarks(getCurrentUserId(), ids);
    }

    private void clearReadMark(long groupId, long cursor) {
        long ownerId = getCurrentUserId();
        // Removes the single cursor, records it with the cache manager under owner, cursor and
        // group, then refreshes the summary.
        getChatMessageService().removeMessages(ownerId, groupId, ImmutableSet.of(cursor));
        getCacheManager().setGroupChatValue(ownerId, cursor, groupId);
        notifyId(groupId);
    }

    private void removeMemberStore(long groupId) {
        getMemberStore().remove(getCurrentUserId(), groupId);
    }

    private void handleVibrationMessage(GroupChatSession detailRecord) {
        VibrationMessage message = (VibrationMessage) detailRecord.getContent();
        // Other vibration types are ignored; the owner vibration goes to the helper the base class
        // creates.
        if (VibrateType.GROUP_OWNER_VIBRATE_MEMBERS == message.getEventType()) {
            createHelper().handleGroupVibration(detailRecord);
        }
    }

    private void sendGroupMemberEvent(GroupMemberEvent event) {
        // Sent through a new TextSender with the second argument 1.
        new TextSender().send(new ChannelListRequest(event), 1);
    }

    private void notifyMemberSequence(long groupId, long cursor) {
        sendGroupMemberEvent(new GroupMemberEvent(getCurrentUserId(), ChatType.GROUP_CHAT, groupId, cursor));
    }

    private void removeByMyself(long chatId, String status, long seq, int orderSeq) {
        // The removal is recorded locally with REMOVE_BY_MYSELF before the SelfRemoveEvent is
        // sent; the status argument carries the message key.
        getTextCache().storeMessage(ChatType.GROUP_CHAT, chatId, status, seq, RemovalReason.REMOVE_BY_MYSELF, orderSeq);
        SelfRemoveEvent event = new SelfRemoveEvent(getCurrentUserId(), chatId, seq, status, ChatType.GROUP_CHAT);
        sendRequest(new DlmRequestDispatcher(event));
    }

    private void recordNotice(long chatId, long seq, String status, int orderSeq) {
        // The notice is stored in the notice manager before the GroupNoticeEvent goes out.
        getNoticeManager().storeNotice(chatId, seq, status, orderSeq);
        GroupNoticeEvent event = new GroupNoticeEvent(getCurrentUserId(), ChatType.GROUP_CHAT, chatId, seq, status);
        sendRequest(new RoomFeatureWrapper(event));
    }

    private void storeMessageTiming(long groupId, String key, long timestamp, long sequence, int orderSeq) {
        insertMessage(ChatType.GROUP_CHAT, groupId, key, timestamp, sequence, orderSeq);
    }

    /**
     * When a latest id exists, the member cursor moves to it, that id is removed from the store
     * and the summary refreshed; the meta cache is invalidated in every case.
     */
    private void clearTopCard(long groupId) {
        long currentUserId = getCurrentUserId();
        ChatMessageService store = getChatMessageService();
        Optional<Long> topCardId = store.findLatestId(currentUserId, groupId);
        if (topCardId.isPresent()) {
            updateMemberSequence(groupId, topCardId.get());
            store.removeId(currentUserId, groupId, topCardId.get());
            notifyId(groupId);
        }
        MessageMetaCache.getInstance().invalidateKey(groupId);
    }

    private void markOutgoingReadAll(Map<Long, Long> idMap) {
        // Writes OUT markers for all groups in one store call.
        getChatMessageService().updateMarkers(getCurrentUserId(), idMap, MessageDirection.OUT);
    }

    public void updateConversationSequence(long groupId, long timestamp) {
        // Delegates to SettingsService.updateIfGreater, the same call applyReadReceipts makes.
        getConversationManager().updateIfGreater(groupId, timestamp);
    }

    private void storeVibrationRead(long userId, long groupId, long sequence) {
        getChatMessageService().markVibration(userId, groupId, sequence);
    }

    private void updateContactInfo(GroupChatSession detailRecord) {
        // Uses a raw Optional and rewraps its value; nothing is updated when no nickname is
        // present.
        Optional contactId = detailRecord.getNickname();
        if (contactId.isPresent()) {
            getContactFacade().updateName(detailRecord.getChatId(), detailRecord.getSenderId(), Optional.of(contactId.get()));
        }
    }

    /**
     * The recall's text is the message key, message id the cursor, recall time the sender value
     * and serial the chat. Failures store the refer reason; other statuses store server-received
     * without it.
     */
    private void persistSendResult(RecallDetail message, MessageStatus messageStatus, int referReason) {
        long currentUserId = getCurrentUserId();
        String contact = message.getText();
        long toId = message.getMessageId();
        long senderId = message.getRecallTime();
        long chatId = message.getSerial();
        ChatMessageService store = getChatMessageService();
        if (MessageStatus.FAILED == messageStatus) {
            store.markFailed(currentUserId, chatId, contact, senderId, toId, referReason);
        } else {
            store.markServerReceived(currentUserId, chatId, contact, senderId, toId);
        }
    }

    private void updateGroupSelfDestruct(ChatRecord record) {
        // An unknown group is left alone here, unlike applyBinding, which creates it.
        Optional<GroupInfo> groupOptional = findGroup(record.getId());
        if (groupOptional.isPresent()) {
            GroupInfo group = groupOptional.get();
            group.setSelfDestructTime(record.getCount());
            getGroupAgent().dispatch(group);
        }
    }

    private void updateDraftStatus(RecallDetail message, MessageStatus messageStatus) {
        String msgKey = message.getText();
        long toId = message.getMessageId();
        long senderId = message.getRecallTime();
        long chatId = message.getSerial();
        // The in-memory update takes message id before recall time, matching persistSendResult's
        // fields.
        getMessageManager().updateMessage(chatId, msgKey, messageStatus, toId, senderId);
    }

    private void updateSelfDestructFlag(ChatRecord record) {
        long groupId = record.getId();
        // Any count above 0 marks the group; 0 or less clears the mark. Example: 30 sets it, 0
        // clears it.
        boolean available = record.getCount() > 0;
        getMessageManager().setMarked(groupId, available);
    }

    private void updateStoredSelfDestruct(ChatRecord record) {
        // The record's title is passed as the key along with its count.
        getChatMessageService().updateStatus(getCurrentUserId(), record.getId(), record.getTitle(), record.getCount());
    }

    private void updateRecallState(RecallDetail message) {
        MessageStatus messageStatus;
        int referReason = 0;

        if (message.isSucceeded()) {
            // Even a succeeded send becomes FAILED when NetUtils reports the id stored for this
            // key as timed out.
            messageStatus =
                    NetUtils.isTimedOut(getChatMessageService().getIdByKey(getCurrentUserId(), message.getSerial(), message.getText())) ?
                            MessageStatus.FAILED : MessageStatus.SERVER_RECEIVED;
        } else {
            messageStatus = MessageStatus.FAILED;
            SendResult result = message.getStatus();

            // only these two failure reasons are stored with the message
            if (result == SendResult.IN_DIALOGIST_BLACKLIST || result == SendResult.EXIST_ILLEGAL_CHAR) {
                // Other failure reasons keep referReason at 0.
                referReason = result.getValue();
            }
        }
        // The stored status is written before the in-memory one.
        persistSendResult(message, messageStatus, referReason);
        updateDraftStatus(message, messageStatus);
    }

    MessageManager getMessageManager() {
        return MessageManager.getInstance();
    }

    SessionCache getSessionCache() {
        return SessionCache.getInstance();
    }

    GroupMessageIdCache getMessageIdStore() {
        return GroupMessageIdCache.getInstance();
    }

    /**
     * The base class's text cache is the notice manager, so removeByMyself and recordNotice write
     * to the same object.
     */
    @Override
    ChatMessageManager getTextCache() {
        return getNoticeManager();
    }

    MessageMetaCache getMetaCache() {
        return MessageMetaCache.getInstance();
    }

    @Override
    void applyDeletion(long groupId, MessageRetention retention) {
        long currentUserId = getCurrentUserId();
        Optional<Long> topCardId = getChatMessageService().findLatestId(currentUserId, groupId);
        // The event carries the latest id, or null when the group has none, together with the
        // retention choice.
        enqueue(new GroupResultEvent(currentUserId, groupId, topCardId.orNull(), retention));
    }

    /**
     * Each handler forwards its payload to the outer manager's private method for that payload
     * type.
     */
    private class Callback extends ConversationEventAdapter {

        @Override
        public void onContactInfo(ContactInfoPayload event) {
            applyContactInfo(event);
        }

        @Override
        public void visit(GroupedBatchPayload event) {
            applyGroupedBatch(event);
        }

        @Override
        public void onEvent(GroupChat message) {
            handleGroupChat(message);
        }

        @Override
        public void visit(MessageId messageId) {
            removeMessageId(messageId);
        }
    }

    public List<ChatMessage> findMessagesByText(long groupId, String imgPart) {
        return getChatMessageService().findByText(getCurrentUserId(), groupId, imgPart);
    }

    /**
     * Stores the transaction id on the keyed message through the store's updateRedPacketKind;
     * updateReference writes the same id through setFieldValue.
     */
    public void setTransactionKey(long groupId, String msgKey, String txnId) {
        getChatMessageService().updateRedPacketKind(getCurrentUserId(), groupId, msgKey, txnId);
    }

    public void updateReference(long groupId, String msgKey, String txnId) {
        getChatMessageService().setFieldValue(getCurrentUserId(), groupId, msgKey, txnId);
    }

    public List<CallRecordDetail> findRedPacketRecords(long groupId, String packetId) {
        return getChatMessageService().findRedPackets(getCurrentUserId(), groupId, packetId);
    }

    public Optional<GroupChatSession> findLatestMessage(long groupId) {
        // Used by refresh with each pending receipt's entity id.
        return getChatMessageService().findLatest(getCurrentUserId(), groupId);
    }

    public Task toggleCarrier(MessageListener listener, long roomId, boolean enable) {
        return new RoomAmsToggle(listener, new CarrierActiveData(roomId, enable)).buildRoomAmsRequest();
    }

    public void resetRevokeMessage(String msgKey, long groupId) {
        Optional<GroupChatSession> detailSession = findSessionByKey(groupId, msgKey);
        // Only a found message whose content is a RevokeMessage is changed.
        if (detailSession.isPresent() && detailSession.get().getContent() instanceof RevokeMessage) {
            long ownerId = detailSession.get().getChatId();
            RevokeMessage message = (RevokeMessage) detailSession.get().getContent();
            // The content is marked inactive and re-encoded under the session's chat id; no
            // summary refresh follows.
            message.setActive(false);
            updateContent(ownerId, msgKey, message);
        }
    }

    public final List<GroupChatSession> findMessages(long groupId, Set<Long> ids) {
        // Loads the sessions for the given ids in one store call.
        return getChatMessageService().loadMessagesByIdSet(getCurrentUserId(), groupId, ids);
    }
}
