/*
 * Serves as the single entry point for private chats. It reads and writes messages, per-chat
 * ChatState objects and receipt caches through a set of process-wide singleton stores, and turns
 * user actions into outbound requests through submitRequest. Most methods pass currentUserId() and
 * a chat id or message key to the message cache. Many then call notifyId so listeners refresh that
 * chat. To change a chat's state, a method reads it from ChatDetailCache, replaces it with a new
 * MutableChatState when isNull(), changes it and writes it back with putSessionState. Sync events
 * arrive through the ListenerDelegate returned by getEventListener, which forwards each event type
 * to a private handler. The abstract store hooks of AbstractMessageCache are bound here to those
 * same singletons, so the base class's shared logic and these methods work on the same data.
 */
package com.lanvevo.chat.manager;

import com.lanvevo.core.manager.chat.ChatMessageStore;
import com.lanvevo.f.o.a.b.c.room.PrivateRoomChange;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ToggleState;
import com.lanvevo.core.manager.active.ActiveChatTracker;
import com.lanvevo.facade.ChatPermission;
import com.lanvevo.core.account.contact.ContactEntry;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.chat.message.convert.TextMessageMapper;
import com.lanvevo.chat.message.convert.PrivateMessageConverter;
import com.lanvevo.core.data.query.ChatCountQuery;
import com.lanvevo.core.data.query.contact.ContactListQuery;
import com.lanvevo.f.d.c.task.ContactSyncTask;
import com.lanvevo.f.d.c.task.ContactSearchTask;
import com.lanvevo.chat.cache2.ChatSessionCache;
import com.lanvevo.chat.secret.cache.model.entry.SecretRecordImpl;
import com.lanvevo.chat.store.PreferenceService;
import com.lanvevo.chat.cache.MessageCache;
import com.lanvevo.chat.cache.MessageIndexCache;
import com.lanvevo.core.data.store.chat.draft.AbstractDraftCache;
import com.lanvevo.core.data.store.chat.draft.DraftCache;
import com.lanvevo.core.data.store.chat.receipt.flag.FlagStateCache;
import com.lanvevo.core.data.store.chat.receipt.flag.FlagStateCacheImpl;
import com.lanvevo.core.data.store.chat.receipt.read.ReadStateCache;
import com.lanvevo.core.data.store.chat.receipt.read.ReadStateCacheImpl;
import com.lanvevo.core.data.store.chat.receipt.status.StatusStateCache;
import com.lanvevo.core.data.store.chat.receipt.status.StatusStateCacheImpl;
import com.lanvevo.chat.message.manager.MessageEventManager;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.chat.event.listener.adapter.ConversationUpdateAdapter;
import com.lanvevo.f.g.chat.listener.PrivateChatHandler;
import com.lanvevo.f.g.chat.listener.RoomEventListener;
import com.lanvevo.client.event.model.payload.IdPairPayload;
import com.lanvevo.client.event.model.payload.GroupedMessagesPayload;
import com.lanvevo.core.extract.ReplyIndexBuilder;
import com.lanvevo.chat.logic.manager.sync.message.MessageSyncSecondary;
import com.lanvevo.chat.logic.manager.sync.group.GroupSyncSecondary;
import com.lanvevo.chat.logic.manager.sync.session.SessionSyncSecondary;
import com.lanvevo.chat.sync.handler.SingleMessageHandler;
import com.lanvevo.f.a.a.send.GroupMessageSender;
import com.lanvevo.chat.logic.manager.hub.PrivateChatListenerHub;
import com.alsara.corefeatures.events2.MessageDispatcher;
import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.PrivateChatManager;
import com.lanvevo.feature.convert.chat.message.ServerMessageFactory;
import com.lanvevo.feature.manager.chat2.sender.TextSender;
import com.lanvevo.f.m.chat.update.OrderSettingsApplier;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.ChannelListRequest;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.avchat.AvChatAcceptWrapper;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.avchat.AvChatEndWrapper;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.avchat.AvChatRequestWrapper;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.avchat.AvChatRejectWrapper;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.room.RoomFeatureWrapper;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.transport.tp.GroupTpWrapper;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.transport.stp.GroupStpWrapper;
import com.lanvevo.f.o.a.c.c.model.chat.ChatItem;
import com.lanvevo.f.o.a.c.c.model.chat.ChatRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatTimestamps;
import com.lanvevo.f.o.a.c.c.model.chat.ChatSummary;
import com.lanvevo.f.o.a.c.c.b.event.target.PrivateResultEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.FlaggedEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.PrivateChatEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.PrivateMessageEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.SequenceEvent;
import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.ack.GroupAckEvent;
import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.read.GroupReadEvent;
import com.lanvevo.f.o.a.b.c.room.ProfileInfoSetting;
import com.lanvevo.f.o.a.b.b.b.entity.LegacyRestriction;
import com.lanvevo.f.o.a.b.b.b.entity.LegacyPermanentDisabledRestriction;
import com.alsara.corefeatures.request.range.RangeWindow;
import com.lanvevo.f.o.a.b.b.b.entity.LegacyEnabledRestrictionImpl;
import com.lanvevo.f.o.a.b.b.a.c.ChatHolder;
import com.alsara.corefeatures.base2.ChatWriteRepository;
import com.alsara.corefeatures.multistore.MultiValueStore;
import com.alsara.corefeatures.longstore.LongValueStore;
import com.alsara.corefeatures.cache.ChatDetailCache;
import com.lanvevo.chat.manager.AbstractMessageCache;
import com.alsara.corefeatures.cache.chat.CountCache;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;
import com.alsara.corefeatures.cache.sync.SyncStore;
import com.alsara.corefeatures.cache.counter.LongKeyCache;
import com.alsara.corefeatures.cache.mapper.contactcard.ContactCardMapper;
import com.alsara.corefeatures.summary.extra.SimpleFlaggedItem;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.notice.entry.UserIdentity;
import com.alsara.corefeatures.notice.event.RevokeMessageEvent;
import com.alsara.corefeatures.chat.codec.revoke.RevokeMessageCodec;
import com.alsara.corefeatures.events2.EventDispatcher;
import com.alsara.corefeatures.chat.message.MessageId;
import com.alsara.corefeatures.chat.message.ChatKey;
import com.alsara.corefeatures.chat.target.PrivateChat;
import com.alsara.corefeatures.services.SystemMessageFactory;
import com.alsara.corefeatures.convert.IdSetConverter;
import com.alsara.corefeatures.model.chat.state.ChatState;
import com.alsara.corefeatures.model.chat.state.MutableChatState;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.sysmessage.RevokeMessage;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;
import com.alsara.corefeatures.model.message.SelfDestructType;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.RemovalReason;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.corefeatures.sync.dispatch2.DlmRequestDispatcher;
import com.alsara.corefeatures.sync.dispatch2.DlmKickDispatcher;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;
import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;
import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.corefeatures.chat.recall.RecallDetail;
import com.alsara.corefeatures.remote.api.common.status.retention.Retention.MessageRetention;
import com.alsara.corefeatures.ranking.RankedEntry;
import com.lanvevo.chat.room.model.PrivateChatRoom;
import com.alsara.lib.behind.client.executor.DirectExecutor;
import com.alsara.lib.behind.client.ids.ModelIds;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.pair.IdContent;
import com.alsara.lib.behind.client.service.IdGenerator;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.util.Task;
import com.alsara.lib.behind.client.util.ServerClock;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import com.alsara.corefeatures.model.preference.NotificationAlert;
import com.alsara.corefeatures.userentry.FlaggedRef;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * One shared instance exists, built on the first getInstance call through the SingletonHolder
 * idiom; the JVM's class initialization makes that creation happen once even across threads.
 * Besides the base-class cache logic, the class acts as the private-chat notice handler, the write
 * repository and the message lookup store.
 */
public final class ChatSessionManager extends AbstractMessageCache implements PrivateChatHandler, ChatWriteRepository, ChatMessageStore {

    /**
     * Built once in the constructor and returned by getEventListener. The private handlers near
     * the end of the class are reached only through this object, so they run only for events
     * delivered to it.
     */
    private final RoomEventListener eventListener;

    /**
     * These overrides tell AbstractMessageCache which concrete store each of its hooks uses. The
     * hook names and the stores returned differ (getCountCache gives the draft cache, getCounter
     * the message index cache), so follow the return value. Changing one redirects every
     * base-class write that goes through it.
     */
    @Override
    protected MultiValueStore getMultiStore() {
        return getChatRecordStore();
    }

    @Override
    protected LongKeyCache getLongCache() {
        return getProfileCache();
    }

    @Override
    protected EventDispatcher getEventDispatcher() {
        return getEventSender();
    }

    @Override
    protected MessageCacheBase getMessageCache() {
        return getSessionStore();
    }

    @Override
    protected LongValueStore getSettingsStore() {
        return getNotificationStore();
    }

    @Override
    SyncStore getMessageStore() {
        return getSessionMetaStore();
    }

    @Override
    AbstractDraftCache getCountCache() {
        return getDraftCache();
    }

    @Override
    CountCache getCounter() {
        return getFavoriteStore();
    }

    /**
     * Private so that SingletonHolder.INSTANCE stays the only instance. ListenerDelegate is an
     * inner class, so the listener keeps a reference back to this manager.
     */
    private ChatSessionManager() {
        eventListener = new ListenerDelegate();
    }

    public static ChatSessionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Deletes a whole chat. The server-facing steps run only when the message cache holds a latest
     * id for the chat: zeroing the hub value, deleting messages, setting the conversation flag,
     * clearing the meta mark and reporting the deletion. The local record, the sync-side caches
     * and the active tracker entry are cleared in every case, so a chat with no stored messages
     * still disappears locally.
     */
    @Override
    public void removeKey(final long sessionId) {
        final long userId = currentUserId();
        Optional<Long> sessionTimes = getSessionStore().findLatestId(userId, sessionId);
        if (sessionTimes.isPresent()) {
            getNotificationStore().overwrite(sessionId, 0L);
            deleteMessage(sessionId);
            deleteRemote(sessionId);
            removeConversation(sessionId);
            getSessionMetaStore().clearMark(sessionId);
            // The latest id becomes the end point of the GroupMemberEvent that notifySessionChange
            // sends. For example, a latest id of 5000 reports the chat as removed up to 5000.
            long endTimes = sessionTimes.get().longValue();
            notifySessionChange(sessionId, endTimes);
        }
        removeLocal(sessionId);
        removeSessionCaches(sessionId);
        getChatTracker().removeEntry(sessionId);
    }

    /**
     * Only recalls made by the current user become a MESSAGE_SELF_DESTRUCT ChatRecord dispatched
     * through the event registry; recalls by the peer are ignored here. A dispatched record of
     * that type is the kind onRecord acts on.
     */
    @Override
    public void recordRecall(final RecallDetail recallDetail) {
        if (recallDetail.isSelf()) {
            ChatRecord message = new ChatRecord(ChatType.PRIVATE_CHAT, recallDetail.getSerial(),
                    SelfDestructType.MESSAGE_SELF_DESTRUCT, recallDetail.getText(), recallDetail.getType());
            ChatEventRegistry.getInstance().dispatch(message);
        }
    }

    /**
     * Deletes one message by key. The id is then dropped from the read, flag and status receipt
     * caches and passed to updateId for the record index. Last, the removal of msgId in chatId is
     * dispatched to room listeners.
     */
    @Override
    public void removeByKey(long chatId, String msgId, long firstId) {
        getSessionStore().deleteByKey(currentUserId(), msgId);
        updateId(chatId, firstId);
        updateValue(chatId, firstId);
        updateCounter(chatId, firstId);
        updateTime(chatId, firstId);
        getEventSender().dispatch(chatId, msgId);
    }

    /**
     * clearKey and flushRecord differ only in the tracker call (clear or reset). Both then run
     * refreshSessionCache, which broadcasts the chat's status only when its state is not the
     * default.
     */
    @Override
    public void clearKey(long sessionId) {
        getSessionStatusTracker().clear(sessionId);
        refreshSessionCache(sessionId);
    }

    @Override
    public void flushRecord(long sessionId) {
        getSessionStatusTracker().reset(sessionId);
        refreshSessionCache(sessionId);
    }

    /**
     * Builds a read system message from the arguments and stores it through addSessionMessage.
     * That method notifies listeners only when the built record is incoming.
     */
    @Override
    public void addRecord(long uid, String cid, long start, long length, int startMsgType, String endTime, String adjType) {
        addSessionMessage(SystemMessageFactory.createReadMessage(uid, cid, start, length, startMsgType, endTime));
    }

    /**
     * Keeps the order of getAllSessions and drops each record whose entity id the session reports
     * as hidden. An empty store gives an empty list.
     */
    public List<SecretRecordImpl> getFilteredSessions() {
        List<SecretRecordImpl> result = new ArrayList<>();
        for (SecretRecordImpl item : getAllSessions()) {
            if (!getSession().isHidden(item.getEntityId())) {
                result.add(item);
            }
        }
        return result;
    }

    public List<SecretRecordImpl> getAllSessions() {
        return getSessionMetaStore().getAll();
    }

    /**
     * Scans the full contact list on every call and keeps the user ids of bot accounts. Repeated
     * ids collapse in the ImmutableSet, and the result is empty when no contact is a bot.
     */
    public ImmutableSet<Long> getBotUserIds() {
        ImmutableSet.Builder<Long> ids = new ImmutableSet.Builder<>();
        for (ContactEntry contact : new ContactListQuery().listContacts()) {
            if (AccountProfile.AccountType.BOT == contact.getAccountType()) {
                ids.add(Long.valueOf(contact.getUser().getUserId()));
            }
        }
        return ids.build();
    }

    /**
     * The cast assumes ChatDetailCache holds ChatState values keyed by the boxed chat id.
     */
    public ChatState getChatState(final long sessionId) {
        // This returns the stored ChatState for the chat. Callers call
        // methods on the result directly, so they expect a non-null object, checked with isNull()
        // rather than == null.
        return (ChatState) getStateStore().get(Long.valueOf(sessionId));
    }

    /**
     * The expiry is a Guava Optional, and a chat with no expiry set reads as 0 here. The value is
     * written by updateTimestampValue and by applyServerTimestamp.
     */
    public long getExpireTime(long orderId) {
        return getChatState(orderId).getExpireTime().or(Long.valueOf(0L));
    }

    public List<String> listMessageKeys(long userId, long chatId, Set<Integer> contentTypes) {
        return getSessionStore().getTextContents(userId, chatId, contentTypes);
    }

    /**
     * Returns message texts keyed by id for one chat, between startId and endId, with limit passed
     * through to the message cache. All the lookups below are scoped by passing currentUserId(),
     * so their results follow the signed-in account.
     */
    public Map<Long, String> listKeysInRange(long chatId, long startId, long endId, int limit) {
        return getSessionStore().loadMessageTexts(currentUserId(), chatId, startId, endId, limit);
    }

    public Optional<PrivateChatMessage> findSessionByIdLegacy(final long sessionId) {
        return getSessionStore().findLatestMessage(currentUserId(), sessionId);
    }

    public RoomEventListener getEventListener() {
        return eventListener;
    }

    public Optional<PrivateChatMessage> findSessionByKey(String messageKey) {
        return getSessionStore().getStateByKey(currentUserId(), messageKey);
    }

    @Override
    public Optional<CallRecordWithId> findCall(String messageKey) {
        return getSessionStore().findByKey(currentUserId(), messageKey);
    }

    public ImmutableList<Long> listMessageIds(long id, long endId) {
        return getSessionStore().listMessageIds(currentUserId(), id, endId);
    }

    /**
     * Read from the cached ChatState, not counted from stored messages, so it is only as current
     * as the last putSessionState for the chat.
     */
    @Override
    public int countUnread(final long sessionId) {
        return getChatState(sessionId).getUnreadCount();
    }

    /**
     * The level is set from a self-destruct ChatRecord's count by applyCountUpdate and reset to 0
     * by onChatHolder.
     */
    @Override
    public int countPending(long chatId) {
        // This returns the state's level, or 0 when no level is set.
        return getChatState(chatId).getLevel().or(Integer.valueOf(0));
    }

    /**
     * Maps a found message to its status. The result is absent when no message has that key.
     */
    public Optional<ChatMessage.MessageStatus> getSessionStatus(String messageKey) {
        Optional<PrivateChatMessage> item = findSessionByKey(messageKey);
        return item.isPresent() ? Optional.of(item.get().getStatus()) : Optional.<ChatMessage.MessageStatus>absent();
    }

    @Override
    public long getIdByName(String messageKey) {
        return getSessionStore().getMessageId(currentUserId(), messageKey);
    }

    public List<PrivateChatMessage> listAllMessages() {
        return getSessionStore().getRecentMessages(currentUserId());
    }

    /** The page of count messages before the one with messageKey; an empty key gives the latest page. */
    public List<PrivateChatMessage> loadMessages(long chatId, String messageKey, int count) {
        return getSessionStore().getMessagesPage(currentUserId(), messageKey, count, chatId);
    }

    /**
     * The task is run through a new DirectExecutor on each call. ContactSyncTask takes messageType
     * before endTime, the reverse of this method's parameters, so keep the two in step when
     * changing either.
     */
    public void syncSession(long id, long endTime, int messageType) {
        ContactSyncTask task = new ContactSyncTask(currentUserId(), id, messageType, endTime);
        new DirectExecutor().execute(task);
    }

    /**
     * Same pattern as syncSession. Here the message key replaces the end time, and the id moves to
     * the last parameter.
     */
    public void syncSessionByKey(String messageKey, int messageType, long id) {
        ContactSearchTask task = new ContactSearchTask(currentUserId(), id, messageType, messageKey);
        new DirectExecutor().execute(task);
    }

    public int countPendingSessions() {
        return new ChatCountQuery().count(ChatHistoryStore.getInstance());
    }

    /**
     * Adds getCount for each chat id. For example, ids 7 and 9 with counts 3 and 4 give 7. An
     * empty set gives 0, int addition wraps past Integer.MAX_VALUE, and a null element throws when
     * it is unboxed.
     */
    public int sumUnreadCounts(Set<Long> targetIds) {
        int unreadCount = 0;
        for (Long targetId : targetIds) {
            unreadCount = getCount(targetId.longValue()) + unreadCount;
        }
        return unreadCount;
    }

    /**
     * True when the preferences hold a saved state for this chat under PRIVATE_CHAT.
     * clearConversation and deleteConversation both remove that state.
     */
    @Override
    public boolean hasEntry(final long sessionId) {
        return getPreferences().hasState(ChatType.PRIVATE_CHAT, sessionId);
    }

    public boolean hasSession(String sessionKey) {
        return getSessionStore().containsKey(currentUserId(), sessionKey);
    }

    /**
     * Answers from the state's muted flag, which applyRoomSettings sets when a room's alert is
     * DISABLED.
     */
    @Override
    public boolean isPinned(final long sessionId) {
        return getChatState(sessionId).isMuted();
    }

    /**
     * Reads the state's pinned flag, one of the three conditions shouldShowDetail checks.
     */
    public boolean isSessionPinned(final long sessionId) {
        return getChatState(sessionId).isPinned();
    }

    /**
     * All three must hold: details are shown globally, the private-chat notify setting is not
     * DISABLED, and this chat's pinned flag is set. The cast assumes the stored notify settings
     * are a NotifySettings.
     */
    public boolean shouldShowDetail(final long sessionId) {
        NotifySettings settings = (NotifySettings) ChatHistoryStore.getInstance().getNotifySettings();
        return settings.isDetailShown() && DetailDisplayMode.DISABLED != settings.getPrivateChatNotifySetting()
                && isSessionPinned(sessionId);
    }

    public boolean hasSessionRecords(long sid) {
        return getSessionStore().hasRecentMessage(currentUserId(), sid);
    }

    /**
     * Only MESSAGE_SELF_DESTRUCT records, like the ones recordRecall dispatches, update the level,
     * the message status and the meta mark; every other type is ignored.
     */
    @Override
    public void onRecord(ChatRecord value) {
        switch (value.getSelfDestructType()) {
            case MESSAGE_SELF_DESTRUCT:
                applyEventChanges(value);
                break;
            default:
                break;
        }
    }

    public void markMessageHandled(String messageKey) {
        getSessionStore().markHandledByKey(currentUserId(), messageKey);
    }

    public void clearMessageHandled(String messageKey) {
        getSessionStore().clearHandledByKey(currentUserId(), messageKey);
    }

    /**
     * Only a successful result whose range window has no flag resets the chat's level to 0,
     * creating a state when none is stored. Failed results and flagged windows leave the state as
     * it is. The window's start is used as the chat id.
     */
    @Override
    public void onChatHolder(final ChatHolder handler) {
        if (handler.isSuccess()) {
            RangeWindow content = handler.getChat();
            long chatId = content.getStart();
            if (!content.isFlag()) {
                ChatState state = getChatState(chatId);
                if (state.isNull()) {
                    state = new MutableChatState();
                }
                state.setLevel(0);
                putSessionState(chatId, state);
            }
        }
    }

    /**
     * Only when the message is stored locally is the index cache key dropped and the transfer id
     * updated, which also notifies. The sender's delivered record is cleared whether or not the
     * message was found.
     */
    @Override
    public void onTimestamps(ChatTimestamps notice) {
        long userId = currentUserId();
        long chatId = notice.getChatId();
        long messageId = notice.getTimestamp();
        if (getSessionStore().hasMessage(userId, chatId, messageId)) {
            getFavoriteStore().invalidateKey(chatId);
            updateLatestMessage(chatId, messageId);
        }
        getMessageSender().clearDelivered(chatId, messageId);
    }

    /**
     * A notice owned by the current user removes the message from the sender and from the store.
     * For any other owner the stored message only gets its recall time, taken from the notice's
     * count.
     */
    @Override
    public void onSummary(ChatSummary notice) {
        long userId = currentUserId();
        String messageKey = notice.getTitle();
        if (userId == notice.getOwnerId()) {
            getMessageSender().removeMessage(messageKey);
            getSessionStore().removeByTag(userId, messageKey);
        } else {
            getSessionStore().updateRecallTime(userId, messageKey, notice.getCount());
        }
    }

    /**
     * Only a count of 2 clears the session state for the item's id; any other count does nothing.
     */
    @Override
    public void onItem(final ChatItem notification) {
        switch (notification.getCount()) {
            case 2:
                getSession().clearState(notification.getId());
                break;
            default:
                break;
        }
    }

    @Override
    public void removeRecord(long sessionId) {
        getSessionStatusTracker().remove(sessionId);
    }

    /**
     * Clears the local data first, then enqueues a PrivateResultEvent with KEEP_MESSAGES.
     * applyDeletion reads the chat's latest id only after the local clear has run.
     */
    @Override
    public void resetConversation(long start) {
        clearConversation(start);
        applyDeletion(start, MessageRetention.KEEP_MESSAGES);
    }

    /**
     * Unlike deleteConversation, this clears rather than deletes the chat in the message cache. It
     * also leaves the active tracker entry and the conversation flag untouched, and it does not
     * call the base deleteMessage. The index entry, unread count, index-cache key and saved
     * preference state are all removed.
     */
    @Override
    public void clearConversation(final long sessionId) {
        final long userId = currentUserId();
        final MessageCache messages = getSessionStore();
        getSessionIndexStore().evictEntry(sessionId);
        messages.clearMessages(userId, sessionId);
        getFavoriteStore().invalidateKey(sessionId);
        messages.clearUnread(userId, sessionId);
        getPreferences().removeState(ChatType.PRIVATE_CHAT, sessionId);
    }

    /**
     * Calls deleteConversation for each id; an empty set does nothing, and a null element throws
     * on unboxing.
     */
    public void deleteSessions(Set<Long> sessionIds) {
        for (long sessionId : sessionIds) {
            deleteConversation(sessionId);
        }
    }

    /**
     * The steps run in order. First the removal is stored with REMOVE_BY_MYSELF and a self-removal
     * request is sent. Then the local row is deleted and listeners are notified. Last, the tag and
     * the index entry are cleared and the id is passed to updateId.
     */
    public void deleteMessageByKey(String messageKey, long messageId, long chatId) {
        long userId = currentUserId();
        sendDeleteEvent(ChatType.PRIVATE_CHAT, chatId, messageKey, messageId, 1);
        updateSessionKey(chatId, messageKey);
        getCacheManager().clearSessionTag(userId, messageKey);
        getSessionIndexStore().removeEntry(chatId);
        updateId(chatId, messageId);
    }

    /**
     * Deletes the message by key and notifies the chat. putNames calls it once for each key.
     */
    public void updateSessionKey(final long sessionId, String messageKey) {
        getSessionStore().deleteByKey(currentUserId(), messageKey);
        notifyId(sessionId);
    }

    /**
     * Removes the ids from the message store and from the read, flag and status receipt caches,
     * the same three that removeSessionIds clears, then notifies the chat once.
     */
    public void deleteMessagesByIds(long chatId, Collection<Long> messageIds) {
        getSessionStore().removeByIds(currentUserId(), chatId, messageIds);
        getReadCache().removeIds(currentUserId(), chatId, messageIds);
        getFlagCache().removeIds(currentUserId(), chatId, messageIds);
        getStatusCache().removeIds(currentUserId(), chatId, messageIds);
        notifyId(chatId);
    }

    /**
     * Vibration content goes to vibrateSession, which acts only on user-to-user vibrations. Any
     * other content is sent through the group sender with the two option flags set to true and
     * false.
     */
    public void handleOutgoingMessage(final ChatMessage messageItem) {
        if (MessageContent.ContentType.VIBRATION == messageItem.getContent().getContentType()) {
            vibrateSession(messageItem);
        } else {
            GroupMessageSender.getInstance().sendMessageWithOptions(messageItem, true, false);
        }
    }

    /**
     * Handles removed entries. It builds one system message per entry, drops the entries' ids from
     * the receipt caches, saves the messages, notifies, syncs the meta entry and passes each
     * message's cursor to updateId. The messages are built before the caches change.
     */
    public void syncSessionEntries(long targetId, Set<RankedEntry> sessionItems) {
        final ImmutableSet<Long> sessionIds = ModelIds.toIdSet(sessionItems);
        final List<CallRecordWithId> removeMessages = buildSessionMessages(targetId, sessionItems);
        removeSessionIds(targetId, sessionIds);
        getSessionStore().saveRecords(currentUserId(), removeMessages);
        notifyId(targetId);
        getSessionMetaStore().syncEntry(targetId);
        for (CallRecordWithId message : removeMessages) {
            updateId(targetId, message.getCursor());
        }
    }

    /**
     * Merges ids from three sources into a TreeSet, which drops duplicates and sorts them
     * ascending; reverse then puts the largest first. For example, {5, 9}, {9, 12} and an empty
     * set give [12, 9, 5].
     */
    @Override
    public ImmutableList<Long> listIds(long id, String messageKey) {
        final TreeSet<Long> set = new TreeSet<>();
        final SingleMessageHandler chatRecordStore = getChatRecordStore();
        set.addAll(chatRecordStore.findIdsByKey(id, messageKey));
        set.addAll(chatRecordStore.getValues(id, messageKey));
        set.addAll(findIdsContaining(id, messageKey));
        return ImmutableList.copyOf(set).reverse();
    }

    /**
     * Same merge as listIds, but each source is also filtered by the third argument, so the result
     * is the reversed, de-duplicated union of the three filtered sets.
     */
    @Override
    public ImmutableList<Long> listIdsByKey(long targetId, String key, long sessionId) {
        TreeSet<Long> targetIds = new TreeSet<>();
        final SingleMessageHandler chatRecordStore = getChatRecordStore();
        targetIds.addAll(chatRecordStore.findIdsByKeyAndTime(targetId, key, sessionId));
        targetIds.addAll(chatRecordStore.getValuesFiltered(targetId, key, sessionId));
        targetIds.addAll(findIdsContainingBefore(targetId, key, sessionId));
        return ImmutableList.copyOf(targetIds).reverse();
    }

    @Override
    public long getLongByKey(final long userId, final String key) {
        return getChatRecordStore().countValues(userId, key);
    }

    public void sendMessage(ChatMessage message) {
        getGroupSender().sendMessage(message);
    }

    /**
     * Each of the four send methods wraps its event in one request wrapper: FlaggedEvent in
     * AvChatAcceptWrapper, PrivateChatEvent in AvChatEndWrapper, SequenceEvent in
     * AvChatRejectWrapper and PrivateMessageEvent in AvChatRequestWrapper. That pairing is set
     * only here.
     */
    public void sendFlaggedEvent(FlaggedEvent chatFlaggedNotification) {
        submitRequest(new AvChatAcceptWrapper(chatFlaggedNotification));
    }

    public void sendPrivateChatEvent(PrivateChatEvent chatPinnedNotification) {
        submitRequest(new AvChatEndWrapper(chatPinnedNotification));
    }

    public void sendTypingMessage(SequenceEvent typingNotification) {
        submitRequest(new AvChatRejectWrapper(typingNotification));
    }

    public void sendPresenceMessage(PrivateMessageEvent presenceNotification) {
        submitRequest(new AvChatRequestWrapper(presenceNotification));
    }

    /**
     * Records an entry with firstId as both the chat id and the draft id, localId as the from id,
     * and delete flag 1.
     */
    public void openConversation(long firstId, String messageKey, long localId) {
        sendSessionEvent(firstId, messageKey, localId, firstId, 1);
    }

    public Task requestChatSetting(MessageListener request, long chatId) {
        return executeRequest(request, ChatType.PRIVATE_CHAT, chatId);
    }

    /**
     * The reply is handed to NoOpListener, so the caller learns nothing about the outcome beyond
     * the returned Task. buildEnabledRequest follows the same pattern with an enabled restriction.
     */
    public Task buildProfileRequest(long targetId) {
        return submitRequest(NoOpListener.getInstance(), new LegacyPermanentDisabledRestriction(targetId));
    }

    public Task submitRequest(MessageListener request, LegacyRestriction chat) {
        return new ProfileInfoSetting(request, chat).buildProfileInfoRequest();
    }

    /**
     * Builds the same private-room change request as submitSettingRequest, which takes the same
     * argument types.
     */
    public Task submitRequest(MessageListener request, RangeWindow privateRoom) {
        return new PrivateRoomChange(request, privateRoom).buildPrivateRoomChangeRequest();
    }

    public Task buildEnabledRequest(long id) {
        return submitRequest(NoOpListener.getInstance(), new LegacyEnabledRestrictionImpl(id));
    }

    public Task submitSettingRequest(MessageListener request, RangeWindow setting) {
        return new PrivateRoomChange(request, setting).buildPrivateRoomChangeRequest();
    }

    /**
     * Sends a RevokeEvent that carries the current user, the message id and key, the chat, the
     * current nickname and the content, wrapped in DlmKickDispatcher.
     */
    public void sendRemoteRequest(long chatId, String messageKey, long messageId, String content) {
        RevokeEvent model = new RevokeEvent(currentUserId(), messageId, messageKey, chatId,
                getCurrentNickname(), ChatType.PRIVATE_CHAT, content);
        submitRequest(new DlmKickDispatcher(model));
    }

    /**
     * Calls the inherited listener-taking loadMessages with PRIVATE_CHAT, not the local page
     * loader of the same name.
     */
    public Task requestChatDetail(MessageListener request, long chatId) {
        return loadMessages(request, ChatType.PRIVATE_CHAT, chatId);
    }

    /**
     * Sends the status as a GroupAckEvent in a GroupTpWrapper. refreshSessionCache and applyUpdate
     * both come through here.
     */
    @Override
    public void broadcastSessionStatus(long targetId, MessageType status) {
        GroupAckEvent model = new GroupAckEvent(currentUserId(), targetId, status);
        submitRequest(new GroupTpWrapper(model));
    }

    /**
     * The facades' typed update for a private chat is the session status broadcast.
     */
    @Override
    public void applyUpdate(long targetId, MessageType status) {
        broadcastSessionStatus(targetId, status);
    }

    /**
     * Differs from broadcastSessionStatus in building a GroupReadEvent and using a
     * GroupStpWrapper.
     */
    public void sendSessionStatus(long targetId, MessageType statusType) {
        GroupReadEvent model = new GroupReadEvent(currentUserId(), targetId, statusType);
        submitRequest(new GroupStpWrapper(model));
    }

    public void clearSessionByKey(String messageKey) {
        getSessionStore().removeByTag(currentUserId(), messageKey);
    }

    /** A received voice was listened to: its stored content is marked played (it stays stored). */
    public void recallMessage(long chatId, String messageKey, long messageId) {
        getSessionStore().retryByKey(currentUserId(), messageKey);
        // Records an entry with delete flag 1, the same call discardMessage and openConversation
        // make, with the chat id also used as the draft id.
        sendSessionEvent(chatId, messageKey, messageId, chatId, 1);
    }

    /**
     * Acts only when the stored counter for the chat is below messageId. It then polls one
     * message, sends a read receipt for it if one is found, and notifies. For example, a counter
     * of 100 with messageId 120 sends; messageId 100 only drops the index key. The index-cache key
     * is invalidated in every case.
     */
    public void markReadUpTo(long chatId, long messageId) {
        long userId = currentUserId();
        MessageCache sessionStore = getSessionStore();
        if (getCounter(chatId) < messageId) {
            Optional<PrivateChatMessage> optional = sessionStore.pollMessage(userId, chatId);
            if (optional.isPresent()) {
                sendReceiptFor(optional.get());
            }
            notifyId(chatId);
        }
        getFavoriteStore().invalidateKey(chatId);
    }

    /**
     * Unlike applyServerTimestamp, a chat with no stored state is left without one here; the
     * expiry is set only on an existing state.
     */
    public void updateTimestampValue(final long sessionId, final long endTime) {
        final ChatState state = getChatState(sessionId);
        if (!state.isNull()) {
            state.setExpireTime(endTime);
            putSessionState(sessionId, state);
        }
    }

    /**
     * Toggles the read mark in the meta store first, then returns whatever the message cache
     * reports for the removal.
     */
    public boolean removeMessageByKey(long chatId, String messageKey) {
        getSessionMetaStore().toggleRead(chatId, messageKey);
        return getSessionStore().removeByKey(currentUserId(), messageKey);
    }

    /**
     * Passes the id set to the message cache's removeMessageIdSet for this key and the current
     * user.
     */
    public void setSessionMembersIds(long key, Set<Long> currentIds) {
        getSessionStore().removeMessageIdSet(currentUserId(), key, currentIds);
    }

    public void updateMessageCount(long id, long sessionId, int total) {
        getSessionStore().updateCount(currentUserId(), id, sessionId, total);
    }

    /**
     * Stores firstId as the chat's transfer id and then notifies the chat. onTimestamps calls it
     * with the matched message id.
     */
    public void updateLatestMessage(long id, final long firstId) {
        getSessionStore().updateTransferId(currentUserId(), id, firstId);
        notifyId(id);
    }

    @Override
    public void setOrder(final long targetId, final long count) {
        getSessionStore().setAck(currentUserId(), targetId, count);
    }

    @Override
    public void setName(long targetId, String targetIds) {
        getSessionStore().updateByKey(currentUserId(), targetId, targetIds);
    }

    /**
     * Removes the message by tag, then records an entry with delete flag 1 for the chat.
     */
    public void discardMessage(long chatId, String messageKey, long messageId) {
        getSessionStore().removeByTag(currentUserId(), messageKey);
        sendSessionEvent(chatId, messageKey, messageId, chatId, 1);
    }

    /**
     * The record is saved in every case. Only incoming records (direction IN) sync the meta entry
     * and notify, and both use the record's user id as the chat key, so saving an outgoing record
     * raises no notification.
     */
    public void addSessionMessage(CallRecordWithId value) {
        getSessionStore().saveRecord(currentUserId(), value);
        if (ChatMessage.MessageDirection.IN.getValue() == value.getDirection()) {
            getSessionMetaStore().syncEntry(value.getUserId());
            notifyId(value.getUserId());
        }
    }

    /**
     * Four steps in order: dispatch the message to the event registry, add its server form to the
     * meta store, save the converted record (notifying only if incoming), and index its content.
     */
    public void notifyNewSessionByKey(PrivateChatMessage item) {
        ChatEventRegistry.getInstance().dispatch(item);
        getSessionMetaStore().add(ServerMessageFactory.fromLocal(item));
        addSessionMessage(PrivateMessageConverter.fromPrivateMessage(item));
        // Text and images go into the chat record search's index, as the history sync puts them.
        getChatRecordStore().dispatchContent(item);
    }

    public void putSessionState(final long key, final ChatState value) {
        getStateStore().saveDetail(key, value);
    }

    /**
     * Applies the private chats' room settings from the account settings: a chat whose alert is
     * DISABLED is muted, any other alert unmutes it. All states are written in one putAll.
     */
    public void applyRoomSettings(Collection<FlaggedRef> rooms) {
        Map<Long, ChatState> changed = new HashMap<>();
        for (FlaggedRef room : rooms) {
            // FlaggedRef's entity id is the peer's user id (SettingsParser's "fuid").
            ChatState state = getSessionOrNew(room.getEntityId());
            state.setMuted(NotificationAlert.DISABLED == room.getRecord());
            changed.put(room.getEntityId(), state);
        }
        // An empty collection writes an empty map through putAll.
        putSessionStates(changed);
    }

    public void putSessionStates(final Map<Long, ChatState> sessionDraftMap) {
        getStateStore().putAll(sessionDraftMap);
    }

    /**
     * Loads all current states in one cache call, then keeps only those OrderSettingsApplier
     * reports as changed, so unchanged chats are not rewritten. A missing or null state starts as
     * a new MutableChatState. Two entries with the same id share the map key, and the later result
     * stays.
     */
    public void updateChatDetails(Collection<PrivateChatRoom> entries) {
        Map<Long, ChatState> changed = new HashMap<>();
        Set<Long> chatIds = IdSetConverter.toIdSet(entries);
        Map<Long, ChatState> current = ChatDetailCache.getInstance().getDetails(ImmutableSet.copyOf(chatIds));
        for (PrivateChatRoom entry : entries) {
            long chatId = entry.getEntityId();
            ChatState detail = current.get(chatId);
            if (detail == null || detail.isNull()) {
                detail = new MutableChatState();
            }
            if (new OrderSettingsApplier(entry).apply(detail)) {
                changed.put(chatId, detail);
            }
        }
        putSessionStates(changed);
    }

    /**
     * Writes the value for the chat into the private-chat listener hub, the same store removeKey
     * zeroes.
     */
    @Override
    public void setExpiry(long chatId, long value) {
        getNotificationStore().putValue(chatId, value);
    }

    public void updateSessionOrder(long key, long messageQuantity) {
        getSessionStore().updateOrder(currentUserId(), key, messageQuantity);
    }

    public void updateSessionEntry(final CallRecordWithId message) {
        getSessionStore().updateRecord(currentUserId(), message);
    }

    /**
     * Writes every pair into the preference service, which also backs the base class's
     * getLongCache hook.
     */
    public void updateSessionTimes(final Map<Long, Long> keyIds) {
        getProfileCache().putAll(keyIds);
    }

    /**
     * Replaces the stored record rather than adding one, then syncs the meta entry and indexes the
     * content. Unlike addSessionMessage it never calls notifyId.
     */
    public void saveMessage(PrivateChatMessage message) {
        getSessionStore().replaceRecord(currentUserId(), PrivateMessageConverter.fromPrivateMessage(message));
        getSessionMetaStore().syncEntry(message.getChatId());
        getChatRecordStore().dispatchContent(message);
    }

    /**
     * Encodes the content with the private-chat codec and stores the resulting string under the
     * message's unique id; updateMessageContent does the same by key.
     */
    public void updateSessionMeta(final ChatMessage item) {
        getSessionStore().updateContent(currentUserId(), item.getUniqueId(), ChatContentCodec.encodeContent(ChatType.PRIVATE_CHAT, item.getContent()).toString());
    }

    public void updateMessageContent(String messageKey, MessageContent content) {
        final long userId = currentUserId();
        final String encodedContent = ChatContentCodec.encodeContent(ChatType.PRIVATE_CHAT, content).toString();
        getSessionStore().updateContent(userId, messageKey, encodedContent);
    }

    /**
     * Writes the status into the message store and mirrors it into the meta store. The overload
     * below also passes count to the message store, while the meta update is the same.
     */
    @Override
    public void updateStatus(final long chatId, final String messageKey, final long fromId, final long messageTime, final ChatMessage.MessageStatus receiptId) {
        getSessionStore().saveWithState(currentUserId(), messageKey, messageTime, fromId, receiptId);
        getSessionMetaStore().updateStatus(chatId, messageKey, receiptId, messageTime, fromId);
    }

    @Override
    public void updateStatus(final long chatId, final String messageKey, final long fromId, final long messageTime, final ChatMessage.MessageStatus receiptId, int count) {
        getSessionStore().saveWithStateAndType(currentUserId(), messageKey, messageTime, fromId, receiptId, count);
        getSessionMetaStore().updateStatus(chatId, messageKey, receiptId, messageTime, fromId);
    }

    /**
     * Sets the conversation flag for the current user and chat in the base class's cache manager;
     * removeKey and deleteConversation call it.
     */
    @Override
    protected void removeConversation(long sessionId) {
        getCacheManager().setPrivateChatFlag(currentUserId(), sessionId);
    }

    /**
     * Each getter here returns a process-wide singleton, so every caller reaching the same store
     * sees the same data.
     */
    protected MessageCache getSessionStore() {
        return MessageCache.getInstance();
    }

    protected PrivateChatListenerHub getNotificationStore() {
        return PrivateChatListenerHub.getInstance();
    }

    @Override
    protected ReadStateCache getReadCache() {
        return ReadStateCacheImpl.getInstance();
    }

    @Override
    protected FlagStateCache getFlagCache() {
        return FlagStateCacheImpl.getInstance();
    }

    @Override
    protected StatusStateCache getStatusCache() {
        return StatusStateCacheImpl.getInstance();
    }

    protected ChatRoomEventDispatcher getEventSender() {
        return ChatRoomEventDispatcher.getInstance();
    }

    protected PreferenceService getProfileCache() {
        return PreferenceService.getInstance();
    }

    protected SingleMessageHandler getChatRecordStore() {
        return SingleMessageHandler.getInstance();
    }

    /**
     * updateValue, updateTime and updateCounter each remove one id from a single receipt cache:
     * read, status and flag respectively.
     */
    @Override
    protected void updateValue(long draftId, final long ackIds) {
        getReadCache().removeId(currentUserId(), draftId, ackIds);
    }

    @Override
    protected void updateTime(long sessionId, long trackingId) {
        getStatusCache().removeId(currentUserId(), sessionId, trackingId);
    }

    @Override
    protected void updateCounter(long chatId, long draftId) {
        getFlagCache().removeId(currentUserId(), chatId, draftId);
    }

    /**
     * The full local delete: it drops the active tracker entry, evicts the index entry, deletes
     * the chat from the message cache, runs the base deleteMessage, sets the conversation flag,
     * clears unread and removes the saved preference state.
     */
    @Override
    protected void deleteConversation(final long sessionId) {
        long userId = currentUserId();
        MessageCache sessionStore = getSessionStore();
        getChatTracker().removeEntry(sessionId);
        getSessionIndexStore().evictEntry(sessionId);
        sessionStore.deleteMessage(userId, sessionId);
        deleteMessage(sessionId);
        removeConversation(sessionId);
        sessionStore.clearUnread(userId, sessionId);
        getPreferences().removeState(ChatType.PRIVATE_CHAT, sessionId);
    }

    /**
     * Marks the chat unread in the message cache and pins it in the session index; markAsRead does
     * the opposite of both.
     */
    @Override
    public void setTop(long sessionId) {
        long userId = currentUserId();
        getSessionStore().markAsUnread(userId, sessionId);
        getSessionIndexStore().pin(sessionId);
    }

    @Override
    public void markAsRead(long sessionId) {
        long userId = currentUserId();
        getSessionStore().markAsRead(userId, sessionId);
        getSessionIndexStore().unpin(sessionId);
    }

    /**
     * Notifies every chat returned by listChats, so the listener work grows with the number of
     * pending chats.
     */
    @Override
    public void refresh() {
        for (SimpleFlaggedItem chat : listChats()) {
            notifyId(chat.getEntityId());
        }
    }

    /**
     * Makes the chats held follow the stranger-message setting: when strangers are rejected
     * (DISABLE) the chats with strangers are deleted, as the stranger archive's flush does. The
     * other states only change notifications, which are checked when a message arrives.
     */
    public void applyNotificationSetting(ToggleState state) {
        if (ToggleState.DISABLE == state) {
            ChatPermission.getInstance().flushStore();
        }
    }

    /** Applies the stored stranger-message setting to the chats held. */
    public void muteIfDisabled() {
        applyNotificationSetting(((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).getStatus());
    }

    public List<SimpleFlaggedItem> listChats() {
        long userId = currentUserId();
        return getSessionStore().getPendingMessages(userId);
    }

    /**
     * Puts the id into the chat record store's value entries. Several deletion paths call it with
     * the id they removed.
     */
    @Override
    protected void updateId(long chatId, long messageId) {
        getChatRecordStore().putValueEntry(chatId, messageId);
    }

    /**
     * With keys, each one is deleted through updateSessionKey (which notifies each time) before
     * the index entry goes. With no keys, the index entry goes and the chat is notified once, so
     * listeners hear at least once either way.
     */
    @Override
    protected void putNames(long key, ImmutableSet<String> sessionKeys) {
        if (!sessionKeys.isEmpty()) {
            for (String sessionKey : sessionKeys) {
                updateSessionKey(key, sessionKey);
            }
        }
        getSessionIndexStore().removeEntry(key);
        if (sessionKeys.isEmpty()) {
            notifyId(key);
        }
    }

    /**
     * Clears the chat from the three sync-side stores. removeKey runs this even when the chat had
     * no messages.
     */
    private void removeSessionCaches(long localChatId) {
        getIndexStore().deleteSessions(localChatId);
        getCounterStore().deleteMessages(localChatId);
        getSummaryStore().deleteGroups(localChatId);
    }

    /**
     * Keeps only personal-card messages whose card type is CONTACT_CARD. The CardContent cast runs
     * only after the content-type check passes, because && short-circuits. Chats without such a
     * card get no entry.
     */
    private Map<Long, List<UserIdentity>> groupContactCards(final ImmutableMap<Long, ImmutableList<PrivateChatMessage>> chatMessages) {
        Map<Long, List<UserIdentity>> result = new HashMap<>();
        for (Map.Entry<Long, ImmutableList<PrivateChatMessage>> entry : chatMessages.entrySet()) {
            List<ChatMessage> cardContentList = new ArrayList<>();
            for (ChatMessage messageItem : entry.getValue()) {
                if (MessageContent.ContentType.PERSONAL_CARD == messageItem.getContent().getContentType()
                        && CardType.CONTACT_CARD == ((CardContent) messageItem.getContent()).getCardType()) {
                    cardContentList.add(messageItem);
                }
            }
            if (!cardContentList.isEmpty()) {
                result.put(entry.getKey(), ContactCardMapper.convertAll(cardContentList));
            }
        }
        return result;
    }

    /**
     * Keeps only TEXT and IMAGE messages per chat and maps them into index entries. Chats with
     * none are left out of the multimap.
     */
    private Multimap<Long, IdContent> groupTextAndImageMessages(final ImmutableMap<Long, ImmutableList<PrivateChatMessage>> chatMessages) {
        Multimap<Long, IdContent> textAndImageMap = ArrayListMultimap.create();
        for (Map.Entry<Long, ImmutableList<PrivateChatMessage>> entry : chatMessages.entrySet()) {
            List<ChatMessage> messageItemList = new ArrayList<>();
            for (ChatMessage messageItem : entry.getValue()) {
                if (MessageContent.ContentType.TEXT != messageItem.getContent().getContentType()
                        && MessageContent.ContentType.IMAGE != messageItem.getContent().getContentType()) {
                    continue;
                }
                messageItemList.add(messageItem);
            }
            if (!messageItemList.isEmpty()) {
                textAndImageMap.putAll(entry.getKey(), TextMessageMapper.toTextMessages(messageItemList));
            }
        }
        return textAndImageMap;
    }

    // Builds a local system message for a removed entry, reusing the key and time of an existing message if there is one.
    private CallRecordWithId buildSystemMessage(long sessionId, RankedEntry revoked, CallRecordWithId existing) {
        long userId = currentUserId();
        long operatorId = revoked.getRank();
        long revokeTime = revoked.getRecallId();
        String name = revoked.getTitle();
        IdGenerator idGenerator = ServiceLocator.getInstance().getIdGenerator();
        // Saves the operator's name so the revoke notice can show it.
        getSession().saveName(operatorId, name);
        // With an existing message, its key and end time are kept; without one, a new id is
        // generated and the revoke time becomes the timestamp.
        String messageKey = existing == null ? idGenerator.nextId() : existing.getUuid();
        long timestamp = existing == null ? revokeTime : existing.getEndTime();
        // The content encodes a RevokeMessageEvent naming the operator, with a null second field.
        String content = RevokeMessageCodec.encode(new RevokeMessageEvent(operatorId, null)).toString();
        // The notice counts as sent when the current user did the revoke, and as received
        // otherwise.
        ChatMessage.MessageDirection direction = operatorId == userId ? ChatMessage.MessageDirection.OUT
                : ChatMessage.MessageDirection.IN;
        return new CallRecordWithId(messageKey, content,
                MessageContent.ContentType.SYSTEM.getValue(), revokeTime, timestamp,
                ChatMessage.MessageStatus.READ, direction.getValue(), "", "", sessionId, -1, true, -1L, "", "",
                null, "", 0L);
    }

    /**
     * Looks up stored messages once for the whole set, then builds one system message per entry.
     * An entry whose recall id has no stored message gets null and so a fresh key.
     */
    private List<CallRecordWithId> buildSessionMessages(long chatId, Set<RankedEntry> set) {
        ImmutableSet<Long> chatIds = ModelIds.toIdSet(set);
        Map<Long, CallRecordWithId> sessionMap = getSessionStore().findMessagesByIds(currentUserId(), chatId, chatIds);
        List<CallRecordWithId> messageItems = new ArrayList<>();
        for (RankedEntry entry : set) {
            messageItems.add(buildSystemMessage(chatId, entry, sessionMap.get(Long.valueOf(entry.getRecallId()))));
        }
        return messageItems;
    }

    private MessageSyncSecondary getCounterStore() {
        return MessageSyncSecondary.getInstance();
    }

    private GroupSyncSecondary getSummaryStore() {
        return GroupSyncSecondary.getInstance();
    }

    private SessionSyncSecondary getIndexStore() {
        return SessionSyncSecondary.getInstance();
    }

    private PrivateChatManager getMessageSender() {
        return PrivateChatManager.getInstance();
    }

    public Optional<PrivateChatMessage> findSessionByPair(long targetId, long senderId) {
        return getSessionStore().retryById(currentUserId(), targetId, senderId);
    }

    private GroupMessageSender getGroupSender() {
        return GroupMessageSender.getInstance();
    }

    /**
     * The new state is not stored here; it is saved only when the caller writes it back.
     */
    private ChatState getSessionOrNew(long sessionId) {
        ChatState state = getChatState(sessionId);
        return state.isNull() ? new MutableChatState() : state;
    }

    /** The chats on screen, shared with the secured chats (SecuredChatSessionManager.getNotifications). */
    private ActiveChatTracker getSessionStatusTracker() {
        return ActiveChatTracker.getInstance();
    }

    private ChatDetailCache getStateStore() {
        return ChatDetailCache.getInstance();
    }

    private void applyServerTimestamp(IdPairPayload event) {
        long duration = event.getDuration();
        // Values above 1 are turned into an absolute time using the server clock.
        long serverTime = duration > 1L ? duration + ServerClock.getServerTime() : duration;
        applyServerTimestamp(event.getChatId(), serverTime);
    }

    /**
     * Syncs the meta entry only when its latest value equals the event's name exactly
     * (case-sensitive), compared with a null-safe check.
     */
    private void handleChatKey(final ChatKey event) {
        final long sessionId = event.getChatId();
        Optional<String> optional = getSessionMetaStore().getLatest(sessionId);
        if (optional.isPresent() && StringUtils.equalsCaseSensitiveNullSafe(optional.get(), event.getName())) {
            getSessionMetaStore().syncEntry(sessionId);
        }
    }

    /**
     * Indexes text and images first, then stores contact cards and reply ids from the same message
     * groups.
     */
    private void handleGroupedMessages(GroupedMessagesPayload event) {
        saveTextMessages(event.getMessageGroups());
        saveGroupMessages(event.getMessageGroups());
    }

    /**
     * Clears the draft kept under the event's id.
     */
    private void handleMessageId(final MessageId event) {
        getDraftCache().clear(event.getId());
    }

    /**
     * The owner id is used as the message id and the target id as the chat id. A locally stored
     * message is removed and the meta entry synced. The sender's read record and the record index
     * value are cleared either way.
     */
    private void handlePrivateChat(PrivateChat event) {
        long userId = currentUserId();
        long messageId = event.getOwnerId();
        long chatId = event.getTargetId();
        if (getSessionStore().hasMessage(userId, chatId, messageId)) {
            deleteSessionPair(chatId, messageId);
            getSessionMetaStore().syncEntry(chatId);
        }
        getMessageSender().clearRead(chatId, messageId);
        getChatRecordStore().removeValue(chatId, messageId);
    }

    /**
     * Runs in a fixed order: the chat's level, then the message status by key, then the meta mark,
     * each from the record's count.
     */
    private void applyEventChanges(ChatRecord event) {
        applyCountUpdate(event);
        applyMessageRecord(event);
        applyReadState(event);
    }

    /**
     * The store is written only when at least one chat holds a contact card.
     */
    private void saveContactCards(ImmutableMap<Long, ImmutableList<PrivateChatMessage>> chatMessages) {
        Map<Long, List<UserIdentity>> contactCards = groupContactCards(chatMessages);
        if (!contactCards.isEmpty()) {
            getChatRecordStore().saveMessages(contactCards);
        }
    }

    private void saveGroupMessages(ImmutableMap<Long, ImmutableList<PrivateChatMessage>> chatMessages) {
        saveContactCards(chatMessages);
        saveNestedIds(chatMessages);
    }

    private void saveTextMessages(final ImmutableMap<Long, ImmutableList<PrivateChatMessage>> chatMessages) {
        Multimap<Long, IdContent> textAndImageMessages = groupTextAndImageMessages(chatMessages);
        if (!textAndImageMessages.isEmpty()) {
            getChatRecordStore().putAll(textAndImageMessages);
        }
    }

    /**
     * Always writes the reply-id map, even when the builder returns no entries.
     */
    private void saveNestedIds(final ImmutableMap<Long, ImmutableList<PrivateChatMessage>> chatMessages) {
        Map<Long, Map<Long, Long>> nestedIdsMap = new ReplyIndexBuilder().build(chatMessages);
        getSessionStore().updateNestedIds(currentUserId(), nestedIdsMap);
    }

    private void removeSessionIds(long sessionId, Set<Long> ids) {
        getReadCache().removeIds(currentUserId(), sessionId, ids);
        getFlagCache().removeIds(currentUserId(), sessionId, ids);
        getStatusCache().removeIds(currentUserId(), sessionId, ids);
    }

    /**
     * Removes the single message from the store and records the pair in the cache manager before
     * notifying.
     */
    private void deleteSessionPair(long chatId, long peerId) {
        long userId = currentUserId();
        getSessionStore().removeMessages(userId, chatId, ImmutableSet.of(peerId));
        getCacheManager().setPrivateChatValue(userId, chatId, peerId);
        notifyId(chatId);
    }

    /**
     * Only user-to-user vibrations are handled. The cast assumes the message is a
     * PrivateChatMessage, and other vibration types are dropped without sending.
     */
    private void vibrateSession(final ChatMessage messageItem) {
        VibrationMessage vibrationMessage = (VibrationMessage) messageItem.getContent();
        if (VibrateType.USER_VIBRATE_USER == vibrationMessage.getEventType()) {
            createHelper().handlePrivateVibrationMessage((PrivateChatMessage) messageItem);
        }
    }

    /**
     * Sends the report in a ChannelListRequest with the fixed second argument 1.
     */
    private void sendDeleteChatReport(GroupMemberEvent report) {
        new TextSender().send(new ChannelListRequest(report), 1);
    }

    private void notifySessionChange(long sessionId, long draftId) {
        sendDeleteChatReport(new GroupMemberEvent(currentUserId(), ChatType.PRIVATE_CHAT, sessionId, draftId));
    }

    /**
     * Stores the removal locally with REMOVE_BY_MYSELF before sending the SelfRemoveEvent, so the
     * local record exists even if sending fails.
     */
    private void sendDeleteEvent(ChatType chatType, long chatId, String messageKey, long messageId, int count) {
        getTextCache().storeMessage(chatType, chatId, messageKey, messageId, RemovalReason.REMOVE_BY_MYSELF, count);
        SelfRemoveEvent model = new SelfRemoveEvent(currentUserId(), chatId, messageId, messageKey,
                chatType);
        submitRequest(new DlmRequestDispatcher(model));
    }

    /**
     * Stores the notice with the sender first, then sends a GroupNoticeEvent wrapped in
     * RoomFeatureWrapper.
     */
    private void sendReadReceipt(long lastMessageId, long groupId, String messageIds, int type) {
        getMessageSender().storeNotice(lastMessageId, groupId, messageIds, type);
        GroupNoticeEvent model = new GroupNoticeEvent(currentUserId(),
                ChatType.PRIVATE_CHAT, lastMessageId, groupId, messageIds);
        submitRequest(new RoomFeatureWrapper(model));
    }

    /**
     * Sends only when both the chat id and the current user id are positive; for example, chat id
     * 0 or a signed-out user of 0 sends nothing. The chat id, server id and unique id fill
     * sendReadReceipt's first three parameters.
     */
    private void sendReceiptFor(ChatMessage message) {
        long chatId = message.getChatId();
        if (0L < chatId && 0L < currentUserId()) {
            sendReadReceipt(chatId, message.getServerId(), message.getUniqueId(), 1);
        }
    }

    /**
     * Forwards to the base insertMessage with PRIVATE_CHAT; every caller in this class passes 1 as
     * the delete flag.
     */
    private void sendSessionEvent(long id, String messageKey, long fromId, long draftId, int delFlag) {
        insertMessage(ChatType.PRIVATE_CHAT, id, messageKey, fromId, draftId, delFlag);
    }

    /**
     * A chat with no stored state gets a new one here. If that new state is default, nothing is
     * sent.
     */
    private void refreshSessionCache(long id) {
        final ChatState state = getSessionOrNew(id);
        if (!state.isDefault()) {
            broadcastSessionStatus(id, state.getStatus());
        }
    }

    /**
     * Unlike updateTimestampValue, this creates and stores a state when none exists.
     */
    private void applyServerTimestamp(long sessionId, long ts) {
        ChatState state = getChatState(sessionId);
        if (state.isNull()) {
            state = new MutableChatState();
        }
        state.setExpireTime(ts);
        putSessionState(sessionId, state);
    }

    /**
     * The level is set to the record's count, replacing the old value rather than adding to it.
     */
    private void applyCountUpdate(ChatRecord event) {
        long chatId = event.getId();
        ChatState state = getChatState(chatId);
        if (state.isNull()) {
            state = new MutableChatState();
        }
        state.setLevel(event.getCount());
        putSessionState(chatId, state);
    }

    /**
     * A count above 0 marks the chat, and 0 or a negative count clears the mark.
     */
    private void applyReadState(ChatRecord event) {
        long sessionId = event.getId();
        boolean active = event.getCount() > 0;
        getSessionMetaStore().setMarked(sessionId, active);
    }

    /**
     * Writes the record's count as the status of the message keyed by the record's title.
     */
    private void applyMessageRecord(ChatRecord event) {
        getSessionStore().updateStatusByKey(currentUserId(), event.getTitle(), event.getCount());
    }

    MessageEventManager getSessionMetaStore() {
        return MessageEventManager.getInstance();
    }

    ChatSessionCache getSessionIndexStore() {
        return ChatSessionCache.getInstance();
    }

    DraftCache getDraftCache() {
        return DraftCache.getInstance();
    }

    @Override
    ChatMessageManager getTextCache() {
        return PrivateChatManager.getInstance();
    }

    MessageIndexCache getFavoriteStore() {
        return MessageIndexCache.getInstance();
    }

    /**
     * orNull gives null when the chat has no latest id, so the PrivateResultEvent can carry a null
     * time.
     */
    @Override
    void applyDeletion(long sessionId, MessageRetention retention) {
        long userId = currentUserId();
        Optional<Long> lastTimestamp = getSessionStore().findLatestId(userId, sessionId);
        enqueue(new PrivateResultEvent(userId, sessionId, lastTimestamp.orNull(), retention));
    }

    public void updateMessageExtras(long chatId, String messageKey, String first, String second) {
        getSessionStore().updateTransferStatus(currentUserId(), chatId, messageKey, first, second);
    }

    public void updateSessionPair(String messageKey, String sessionKey) {
        getSessionStore().replaceKey(currentUserId(), messageKey, sessionKey);
    }

    /**
     * Only revoke messages are changed. The content is marked inactive and re-encoded under the
     * same key; any other message, or a key with no message, is left as it is.
     */
    public void hideSessionTag(final String messageKey) {
        Optional<PrivateChatMessage> session = findSessionByKey(messageKey);
        if (session.isPresent() && session.get().getContent() instanceof RevokeMessage) {
            RevokeMessage revokeMessage = (RevokeMessage) session.get().getContent();
            revokeMessage.setActive(false);
            updateMessageContent(messageKey, revokeMessage);
        }
    }

    public final List<PrivateChatMessage> listSessionsByIds(long chatId, Set<Long> messageIds) {
        return getSessionStore().getMessagesByIds(currentUserId(), chatId, messageIds);
    }

    /**
     * Each override forwards one event type to a private method of the outer manager. Event types
     * it does not override are handled by ConversationUpdateAdapter.
     */
    private class ListenerDelegate extends ConversationUpdateAdapter {

        @Override
        public void visit(final ChatKey event) {
            handleChatKey(event);
        }

        @Override
        public void visit(final GroupedMessagesPayload notice) {
            handleGroupedMessages(notice);
        }

        @Override
        public void onEvent(final PrivateChat event) {
            handlePrivateChat(event);
        }

        @Override
        public void visit(IdPairPayload event) {
            applyServerTimestamp(event);
        }

        @Override
        public void visit(final MessageId event) {
            handleMessageId(event);
        }
    }

    /**
     * Holds the instance, which is created when this class is first initialized, on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final ChatSessionManager INSTANCE = new ChatSessionManager();
    }
}
