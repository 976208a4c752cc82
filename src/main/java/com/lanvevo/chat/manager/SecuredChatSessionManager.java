/*
 * Manages secured private chats for the current user. It runs the key exchange that starts a chat,
 * stores and decrypts message records, and reacts to sync responses, send results and bus events.
 * The base class's store hooks are bound to secured-chat singletons, which every path reads and
 * writes. Bus events reach the private handlers through the inner listener returned by
 * getEventListener, while onChatSync drives a fixed sequence over each synced batch. Destruct
 * times learned from system messages or confirmed server changes live in two concurrent maps
 * shared by these paths, and one instance is reached through getInstance.
 */
package com.lanvevo.chat.manager;

import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.ack.TimedAckEvent;
import com.lanvevo.chat.message.convert.TextMessageMapper;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lanvevo.message.convert.SecuredMessageMapper;
import com.lanvevo.f.config.ServerSettings;
import com.lanvevo.core.exception.KeyLengthException;
import com.lanvevo.core.exception.RoomIdException;
import com.lanvevo.chat.cache2.ConversationCache;
import com.lanvevo.chat.cache2.StringCache;
import com.lanvevo.chat.secret.cache.model.entry.SecretOutgoingMessageImpl;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.chat.store.NotificationSettings;
import com.lanvevo.chat.message.manager.ChatRecordManager;
import com.lanvevo.chat.cache.MessageDraftCache;
import com.lanvevo.chat.cache.MessageManager;
import com.lanvevo.f.d.d.count.CountCacheBase;
import com.lanvevo.core.data.dao.message.count.SecuredCountDao;
import com.lanvevo.core.data.dao.message.state.flag.FlagCache;
import com.lanvevo.core.data.dao.message.state.flag.SecuredFlagCache;
import com.lanvevo.core.data.dao.message.state.read.ReadCache;
import com.lanvevo.core.data.dao.message.state.read.SecuredReadCache;
import com.lanvevo.core.data.dao.message.state.status.SecuredStatusCache;
import com.lanvevo.core.data.dao.message.state.status.StatusCache;
import com.lanvevo.chat.message.convert.MessageMapper;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.cache.PrivateUnreadCounter;
import com.lanvevo.f.d.c.task.SecureHistoryTask;
import com.lanvevo.f.d.c.task.SecureSearchTask;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.lanvevo.chat.event.listener.adapter.ConversationRefreshAdapter;
import com.lanvevo.core.event.bus.ChatEventBus;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.event.dispatch.SecuredChatEventDispatcher;
import com.lanvevo.f.g.chat.listener.UserEventListener;
import com.lanvevo.f.g.chat.listener.SecuredChatHandler;
import com.lanvevo.core.bus.events.chat.notice.secured.SecuredThreadItem;
import com.lanvevo.client.event.model.payload.SingleItemPayload;
import com.lanvevo.client.event.model.payload.GroupedItemsPayload;
import com.lanvevo.core.bus.events.chat.conversation.target.SecuredPrivateChatItem;
import com.lanvevo.core.extract.NameMapBuilder;
import com.lanvevo.core.extract.ProfileFilter;
import com.lanvevo.core.extract.ReplyIndexBuilder;
import com.lanvevo.core.extract.TextEntryExtractor;
import com.lanvevo.message.factory.MessageFactory;
import com.lanvevo.core.key.SecretKeyManager;
import com.lanvevo.f.sync.ContactManager;
import com.lanvevo.core.manager.SyncStateManager;
import com.lanvevo.core.manager.active.ActiveChatTracker;
import com.lanvevo.core.manager.active.LatestMessageTracker;
import com.lanvevo.chat.sync.handler.PublicMessageHandler;
import com.lanvevo.f.a.a.send.GroupMessageSender;
import com.lanvevo.core.manager.chat.state.command.CommandStateCache;
import com.lanvevo.core.manager.chat.state.input.InputStateCache;
import com.lanvevo.core.manager.chat.state.typing.TypingStateCache;
import com.lanvevo.chat.logic.manager.hub.SecuredChatListenerHub;
import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.SecuredChatManager;
import com.lanvevo.feature.manager.chat2.sender.TextSender;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.chat.SecuredChat.Speaker;
import com.lanvevo.chat.SecuredChat.NotifyState;
import com.lanvevo.chat.SecuredChat.ChatStatus;
import com.alsara.lib.behind.client.pair.IdContent;
import com.lanvevo.f.o.a.c.c.b.event.ForwardSecuredInfo;
import com.lanvevo.f.o.a.c.c.b.event.ForwardInfo;
import com.lanvevo.f.o.a.c.c.b.event.ForwardPrivateInfo;
import com.lanvevo.core.protocol.api.chat.model.body.secret.SecretChatSyncBody;
import com.lanvevo.f.o.a.c.c.b.event.TargetEvent;
import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.read.TimedReadEvent;
import com.lanvevo.f.o.a.c.c.model.chat.ChatRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatItem;
import com.lanvevo.f.o.a.c.c.model.chat.ChatTimestamps;
import com.lanvevo.f.o.a.c.c.model.chat.ChatSummary;
import com.lanvevo.core.protocol.api.chat.model.notice.secret.SecretChatReadyNotice;
import com.lanvevo.chat.message.SecuredPrivateChatMessage;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.ConversationFilter;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatGroupList;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatSnapshot;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.DlsrWrapper;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.transport.tp.TimedTpWrapper;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.transport.stp.TimedStpWrapper;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.ChannelListRequest;
import com.alsara.corefeatures.sync.dispatch2.DlmKickDispatcher;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.search.SearchReplyRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.search.SearchRackRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.search.SearchRequest;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.room.RoomFeatureWrapper;
import com.lanvevo.core.protocol.api.chat.request.sync.SecretChatSyncRequest;
import com.lanvevo.f.o.a.b.c.room.SceneChange;
import com.lanvevo.f.o.a.b.c.room.SecretNoticeSetting;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceFlag;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceAmount;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatDetailHolder;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatMessageHolder;
import com.alsara.corefeatures.chat.comparator.MessageOrderComparator;
import com.alsara.corefeatures.cache.chat.CountCache;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;
import com.alsara.corefeatures.cache.sync.SyncStore;
import com.alsara.corefeatures.cache.counter.LongKeyCache;
import com.alsara.corefeatures.notice.entry.UserIdentity;
import com.alsara.corefeatures.notice.event.RevokeMessageEvent;
import com.alsara.corefeatures.chat.codec.revoke.RevokeMessageCodec;
import com.alsara.corefeatures.cache.mapper.contactcard.ContactCardMapper;
import com.lanvevo.client.event.model.payload.IdRequestPayload;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.events2.EventDispatcher;
import com.alsara.corefeatures.multistore.MultiValueStore;
import com.alsara.corefeatures.longstore.LongValueStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;
import com.alsara.corefeatures.model.chat.sysmessage.RevokeMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SelfDestructEnabledMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.Contact;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.corefeatures.model.message.SelfDestructType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.message.RemovalReason;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;
import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.corefeatures.ranking.RankedEntry;
import com.alsara.corefeatures.remote.api.common.status.retention.Retention.MessageRetention;
import com.alsara.corefeatures.chat.recall.RecallDetail;
import com.alsara.corefeatures.status.SendResults.SendResult;
import com.alsara.lib.behind.client.callback.EmptyResponseListener;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.context.ClientContext;
import com.alsara.lib.behind.client.context.UuidGenerator;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.account.Account;
import com.alsara.lib.behind.client.executor.BackgroundExecutor;
import com.alsara.lib.behind.client.ids.ModelIds;
import com.alsara.lib.behind.client.parse.error.MessageFormatException;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.alsara.lib.behind.client.util.ErrorLogger;
import com.alsara.lib.behind.client.util.RequestHandle;
import com.alsara.lib.behind.client.util.ServerClock;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extends AbstractMessageCache by filling its abstract store getters with secured-chat singletons.
 * It implements the SecuredChatHandler callbacks (removeKey, onRecord, onTimestamps, onSummary,
 * onItem and the rest) against those stores.
 */
public final class SecuredChatSessionManager extends AbstractMessageCache implements SecuredChatHandler {

    /**
     * Created once with the manager and exposed by getEventListener. Each of its callbacks
     * forwards the event to one private handler of this manager.
     */
    private final UserEventListener eventListener = new SecuredChatEventListener();

    /**
     * Each chat's destruct time in seconds: the one the server confirmed ("sdt" of the change
     * request) or the one the last self-destruct-on system message of the chat carried.
     */
    private final Map<Long, Integer> destructTimes = new ConcurrentHashMap<>();

    /** By peer: the destruct time in seconds the chat's last self-destruct-on system message gave. */
    private final Map<Long, Integer> systemDestructTimes = new ConcurrentHashMap<>();

    /**
     * The overrides from here to getCounter bind each store hook of the base class to a
     * secured-chat singleton returned by the getters further down, so the base class works on
     * secured-chat data.
     */
    @Override
    protected MultiValueStore getMultiStore() {
        return getSecuredSearchManager();
    }

    @Override
    protected LongKeyCache getLongCache() {
        return getSecuredTimerDao();
    }

    @Override
    protected EventDispatcher getEventDispatcher() {
        return getSecuredNotifier();
    }

    @Override
    protected MessageCacheBase getMessageCache() {
        return getSecuredMessageDao();
    }

    @Override
    protected LongValueStore getSettingsStore() {
        return getSecuredSummaryManager();
    }

    @Override
    SyncStore getMessageStore() {
        return getSecuredChatDao();
    }

    @Override
    CountCacheBase getCountCache() {
        return getSecuredCountDao();
    }

    @Override
    CountCache getCounter() {
        return getSecuredChatCacheDao();
    }

    private SecuredChatSessionManager() {
        // 私有构造函数，单例
    }

    /**
     * The instance is built on first access of SingletonHolder, so JVM class initialization makes
     * exactly one, without explicit locking.
     */
    public static SecuredChatSessionManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The newest stored id decides the path. If the chat has messages, the messages are deleted,
     * the conversation flagged, chat records cleared and the server asked to clear history up to
     * that id; with no messages none of that happens. In both cases the local entry, the command,
     * typing and input states and the tracker entry are cleared. The cleared event is posted last,
     * once local state is gone.
     */
    @Override
    public void removeKey(final long targetId) {
        final long selfId = getCurrentUserId();
        // Read before any deletion, because requestClearHistory needs this id as the bound of the
        // server-side clear.
        final Optional<Long> maxMessageId = getSecuredMessageDao().findLatestId(selfId, targetId);
        if (maxMessageId.isPresent()) {
            deleteMessage(targetId);
            removeConversation(targetId);
            getSecuredChatDao().clearRecords(targetId);
            requestClearHistory(targetId, maxMessageId.get());
        }
        removeLocal(targetId);
        clearStates(targetId);
        getChatTracker().removeEntry(targetId);
        ChatEventBus.getInstance().postCleared(targetId);
    }

    /**
     * Decrypts each record in place through decryptRecord and returns the same list. Records are
     * changed through their own setters, and decrypted text may be written back to the store.
     */
    public ImmutableList<ChatLabelRecord> decryptRecords(final ImmutableList<ChatLabelRecord> list) {
        Iterator<ChatLabelRecord> iterator = list.iterator();
        while (iterator.hasNext()) {
            decryptRecord(iterator.next());
        }
        return list;
    }

    /**
     * Deletes the message by uuid, then writes messageId into the search index (updateId), read
     * cache (updateValue), flag cache (updateCounter) and status cache (updateTime). The named
     * event fires only after all four caches are updated.
     */
    @Override
    public void removeByKey(final long targetId, final String uuid, final long messageId) {
        getSecuredMessageDao().deleteMessage(getCurrentUserId(), uuid);
        updateId(targetId, messageId);
        updateValue(targetId, messageId);
        updateCounter(targetId, messageId);
        updateTime(targetId, messageId);
        getSecuredNotifier().notifyNamedEvent(targetId, uuid);
    }

    /**
     * getNotifications returns the ActiveChatTracker, so this clears that tracker's entry for the
     * chat.
     */
    @Override
    public void clearKey(final long targetId) {
        getNotifications().clear(targetId);
    }

    /**
     * Resets, rather than clears, the ActiveChatTracker entry for the chat.
     */
    @Override
    public void flushRecord(final long targetId) {
        getNotifications().reset(targetId);
    }

    /**
     * Builds a system-message record from the given fields through MessageFactory and saves it
     * under the current user.
     */
    @Override
    public void addRecord(long targetId, String uuid, long messageId, long time, int type, String text, String extra) {
        saveRecord(MessageFactory.createSystemMessage(targetId, uuid, messageId, time, type, text));
    }

    /**
     * Absent when the chat has no record. Otherwise it gives the side that began the chat:
     * acceptSecretChat stores DIALOGIST and createOwnSecretChat stores ME.
     */
    public Optional<Speaker> findInitiator(final long targetId) {
        Optional<Speaker> empty = Optional.absent();
        final Optional<SecretOutgoingMessageImpl> chat = getSecuredChatDao().findRecord(targetId);
        return chat.isPresent() ? Optional.of(chat.get().getInitiator()) : empty;
    }

    /**
     * Absent when no record exists. markChatting relies on this to move STARTED_BUT_NOT_CHATTED
     * chats to CHATTING.
     */
    public Optional<ChatStatus> findChatStatus(final long targetId) {
        Optional<ChatStatus> empty = Optional.absent();
        final Optional<SecretOutgoingMessageImpl> chat = getSecuredChatDao().findRecord(targetId);
        return chat.isPresent() ? Optional.of(chat.get().getStatus()) : empty;
    }

    public Optional<Long> findLastMessageId(final long targetId) {
        return getSecuredChatDao().getRecordId(targetId);
    }

    /**
     * Returns the ConversationCache expire time for the chat, not a message count.
     */
    public long getCachedCount(final long targetId) {
        return getChatStateCache().getExpireTime(targetId);
    }

    public UserEventListener getEventListener() {
        return eventListener;
    }

    /**
     * Passes limit and the content-type set straight to the message DAO's text content list.
     */
    public List<String> findUuids(final long targetId, final long limit, final Set<Integer> types) {
        return getSecuredMessageDao().getTextContentList(targetId, limit, types);
    }

    /**
     * Uses lookupRecord rather than findRecord and returns the record's server id as the value. It
     * is absent when no record is found.
     */
    public Optional<Long> findCreateTime(final long targetId) {
        final Optional<SecretOutgoingMessageImpl> chat = getSecuredChatDao().lookupRecord(targetId);
        return chat.isPresent() ? Optional.of(chat.get().getServerId()) : Optional.<Long>absent();
    }

    /**
     * Decrypts through findRecord, then maps the record to a session for the current user. A
     * MessageFormatException is logged and yields absent, as does a null mapping result through
     * fromNullable.
     */
    public Optional<SecretChatSession> findMessage(final String uuid) {
        final Optional<ChatLabelRecord> record = findRecord(uuid);
        Optional<SecretChatSession> message = Optional.absent();
        if (record.isPresent()) {
            try {
                message = Optional.fromNullable(SecuredMessageMapper.buildSecuredMessage(record.get(), getCurrentUserId()));
            } catch (MessageFormatException e) {
                ErrorLogger.log(e);
            }
        }
        return message;
    }

    /**
     * A lookup can also write: decryptRecord stores newly resolved text back through updateRecord.
     */
    public Optional<ChatLabelRecord> findRecord(final String uuid) {
        final Optional<ChatLabelRecord> record = getSecuredMessageDao().findByLocalIdView(getCurrentUserId(), uuid);
        return record.isPresent() ? Optional.of(decryptRecord(record.get())) : Optional.<ChatLabelRecord>absent();
    }

    public ImmutableList<Long> findMessageIds(final long targetId, final long messageId) {
        return getSecuredMessageDao().listIds(getCurrentUserId(), targetId, messageId);
    }

    /**
     * Loads up to olderCount records from listLimited, the message itself if stored, and up to
     * newerCount from listRange. It decrypts and maps them, sorts with MessageOrderComparator,
     * then reverses, so the result runs opposite to that comparator. For example, 2 and 1 ask for
     * two records from listLimited, the message and one from listRange.
     */
    public ImmutableList<SecretChatSession> listMessagesAround(final long targetId, final long messageId, final int olderCount, final int newerCount) {
        final ImmutableList<ChatLabelRecord> records = decryptRecords(loadMessagesAround(targetId, messageId, olderCount, newerCount));
        final List<SecretChatSession> list = SecuredMessageMapper.buildSecuredMessages(getCurrentUserId(), records);
        Collections.sort(list, new MessageOrderComparator());
        return ImmutableList.copyOf(list).reverse();
    }

    /**
     * Returns the numeric value of the chat status; -1 marks a chat with no record.
     */
    @Override
    public int countPending(final long targetId) {
        final Optional<SecretOutgoingMessageImpl> chat = getSecuredChatDao().findRecord(targetId);
        return chat.isPresent() ? chat.get().getStatus().getValue() : -1;
    }

    /**
     * Falls back to 0 when the chat DAO holds no unread count for the chat.
     */
    @Override
    public int countUnread(final long targetId) {
        return getSecuredChatDao().getUnreadCount(targetId).or(0);
    }

    public Optional<ChatMessage.MessageStatus> findMessageStatus(final String uuid) {
        final Optional<SecretChatSession> message = findMessage(uuid);
        return message.isPresent() ? Optional.of(message.get().getStatus()) : Optional.<ChatMessage.MessageStatus>absent();
    }

    public List<SecretChatSession> listLatestMessages() {
        return getSecuredMessageDao().getRecentMessageViews(getCurrentUserId());
    }

    /**
     * Each call starts the task on a new BackgroundExecutor. Results come through the task, since
     * nothing is returned here.
     */
    public void fetchHistory(final long targetId, final long messageId, final int limit) {
        final SecureHistoryTask task = new SecureHistoryTask(getCurrentUserId(), targetId, limit, messageId);
        new BackgroundExecutor().execute(task);
    }

    public NotifyState getSecretChatMode(final long targetId) {
        return getSecuredChatDao().getMuteState(targetId);
    }

    /**
     * The task constructor takes limit before targetId and keyword last, unlike this method's
     * parameters. Keep that order when editing.
     */
    public void searchRemote(final String keyword, final int limit, final long targetId) {
        final SecureSearchTask task = new SecureSearchTask(getCurrentUserId(), limit, targetId, keyword);
        new BackgroundExecutor().execute(task);
    }

    public int countMessages(final long targetId) {
        return getSecuredMessageDao().getNewMessageCount(getCurrentUserId(), targetId);
    }

    public Optional<String> findDraft(final long targetId) {
        return getSecuredChatDao().getDraft(targetId);
    }

    /**
     * A new PrivateUnreadCounter is built and queried on every call.
     */
    public int countPrivateUnread() {
        return new PrivateUnreadCounter().count();
    }

    /**
     * Adds getCount for each chat id; an empty set gives 0. For example, chats with counts 3 and 5
     * give 8.
     */
    public int sumUnreadCounts(final Set<Long> targetIds) {
        int total = 0;
        for (final Long targetId : targetIds) {
            total = getCount(targetId) + total;
        }
        return total;
    }

    /**
     * Reads the same isPinned flag as the overridden isPinned further down.
     */
    public boolean isTopped(final long targetId) {
        return getSecuredChatDao().isPinned(targetId);
    }

    /**
     * True when preferences hold a state for this chat under the SECURED_PRIVATE_CHAT type.
     */
    @Override
    public boolean hasEntry(final long targetId) {
        return getPreferences().hasState(ChatType.SECURED_PRIVATE_CHAT, targetId);
    }

    /**
     * True when the ConversationCache holds any entries, for any chat.
     */
    public boolean hasPendingState() {
        return getChatStateCache().hasEntries();
    }

    public boolean containsUuid(final String uuid) {
        return getSecuredMessageDao().hasLocalMessage(getCurrentUserId(), uuid);
    }

    /**
     * Relies on the DAO's checkStatus for this user, chat and message id; onTimestamps and
     * onMessageRemoved use the same check before deleting.
     */
    public boolean containsMessage(final long targetId, final long messageId) {
        return getSecuredMessageDao().checkStatus(getCurrentUserId(), targetId, messageId);
    }

    @Override
    public boolean isPinned(final long targetId) {
        return getSecuredChatDao().isPinned(targetId);
    }

    public boolean isNotifyEnabled(final long targetId) {
        return getSecuredChatDao().isNotifyEnabled(targetId);
    }

    /**
     * Preview shows only when the setting is on, the display mode is not DISABLED, and the chat
     * passes isNotifyEnabled.
     */
    public boolean isSecretPreviewShown(final long targetId) {
        final NotifySettings settings = (NotifySettings) ChatHistoryStore.getInstance().getNotifySettings();
        return settings.isDetailShown() && DetailDisplayMode.DISABLED != settings.getPrivateChatNotifySetting() && isNotifyEnabled(targetId);
    }

    /**
     * Marks the chat started for the current user before saving the key carried by the notice into
     * SecretKeyManager.
     */
    public void onSecretChatReady(final SecretChatReadyNotice notice) {
        getSecuredChatDao().markStarted(getCurrentUserId(), notice.getTargetId());
        SecretKeyManager.getInstance().saveKey(notice.getKey());
    }

    /**
     * Sends a sync request carrying the current user's stored sync version.
     */
    public void syncSecretChats() {
        sendSyncRequest();
    }

    /**
     * Only MESSAGE_SELF_DESTRUCT records act, moving the chat with the record's id to REMOVED
     * through expireChat; every other type is ignored. dispatchSelfDestruct builds records of
     * exactly this type.
     */
    @Override
    public void onRecord(final ChatRecord notice) {
        switch (notice.getSelfDestructType()) {
            case MESSAGE_SELF_DESTRUCT:
                expireChat(notice.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Removes only the chat record; messages and caches stay, unlike clearConversation.
     */
    public void deleteSecretChat(final long targetId) {
        getSecuredChatDao().removeRecord(getCurrentUserId(), targetId);
    }

    /**
     * Acts only when the latest record is PREPARING and its text is non-empty. The record text is
     * paired with dialogistKey in an Account to compute the shared key, the same way
     * acceptSecretChat pairs its own key string with the dialogist key. The chat is restarted with
     * that key, then the confirm key is sent to the dialogist. Any other status, a missing record
     * or empty text does nothing.
     */
    public void confirmKeyExchange(final long targetId, final long dialogistId, final String dialogistKey, final String confirmKey) {
        final Optional<SecretOutgoingMessageImpl> chat = getSecuredChatDao().findLatestRecord(targetId);
        if (chat.isPresent() && chat.get().getStatus() == ChatStatus.PREPARING
            && !StringUtils.isEmpty(chat.get().getText())) {
            final String sharedKey = computeSharedKey(new Account(chat.get().getText(), dialogistKey));
            getSecuredChatDao().restartChat(getCurrentUserId(), targetId, sharedKey);
            sendKeyConfirm(dialogistId, targetId, confirmKey);
        }
    }

    /**
     * Stores the name as the contact's remark and asks for a contact refresh.
     */
    public void renameContact(long targetId, String name) {
        updateContactName(targetId, name);
    }

    /**
     * The notice's timestamp is used as the message id. When checkStatus holds, the draft cache
     * key is invalidated and the message deleted by sequence. The delivered marker in the event
     * tracker is cleared either way.
     */
    @Override
    public void onTimestamps(final ChatTimestamps notice) {
        final long selfId = getCurrentUserId();
        final long targetId = notice.getChatId();
        final long messageId = notice.getTimestamp();
        if (getSecuredMessageDao().checkStatus(selfId, targetId, messageId)) {
            getSecuredChatCacheDao().invalidateKey(targetId);
            markMessageDeleted(targetId, messageId);
        }
        getSecuredEventTracker().clearDelivered(targetId, messageId);
    }

    /**
     * The notice title is used as a message uuid. The current user's own message is dropped from
     * the event tracker and local store. Any other owner's message instead gets its self-destruct
     * time set to the notice count.
     */
    @Override
    public void onSummary(final ChatSummary notice) {
        long selfId = getCurrentUserId();
        String uuid = notice.getTitle();
        if (selfId == notice.getOwnerId()) {
            getSecuredEventTracker().removeMessage(uuid);
            getSecuredMessageDao().removeLocalMessage(selfId, uuid);
        } else {
            getSecuredMessageDao().setSelfDestructTime(selfId, uuid, notice.getCount());
        }
    }

    /**
     * Only a count of 2 acts, clearing the session state of the item's id; other counts are
     * ignored.
     */
    @Override
    public void onItem(final ChatItem notice) {
        switch (notice.getCount()) {
            case 2:
                getSession().clearState(notice.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Order matters. Listeners are notified and the stored send status updated first, then a
     * self-destruct record is dispatched for own messages. The summary manager and chat entry are
     * then synced for the chat (serial), and last the text search entry is saved if the message
     * (uuid in getText) can still be found.
     */
    public void onSendResult(final RecallDetail result) {
        notifySendResult(result);
        handleSendStatus(result);
        dispatchSelfDestruct(result);
        getSecuredSummaryManager().updateIfEnabled(result.getSerial(), result.getMessageId());
        getSecuredChatDao().syncEntry(result.getSerial());
        final Optional<SecretChatSession> message = findMessage(result.getText());
        if (message.isPresent()) {
            saveTextEntryOf(message.get());
        }
    }

    /**
     * Nothing happens when the response has no group list. Otherwise each step runs over the whole
     * batch in turn: profiles and names, sync markers, raw records, latest messages, system
     * messages, counters. notifyReceived comes last, after every store for the batch is written.
     */
    public void onChatSync(final ConversationFilter response) {
        final Optional<ChatGroupList> syncData = response.getGroupList();
        if (syncData.isPresent()) {
            final List<ChatSnapshot> items = syncData.get().getChatGroups();
            updateProfiles(items);
            updateNames(items);
            saveSyncMarkers(items);
            saveRawMessages(items);
            updateLatestMessages(items);
            applySystemMessages(items);
            refreshCounts(items);
            notifyReceived(items);
        }
    }

    /**
     * Takes the cipher service's current Account as this side's key pair and derives the shared
     * key from its key string and the dialogist's key. The chat is recorded as begun by DIALOGIST,
     * then this side's public key is sent back. If ActiveChatTracker reports this chat as active,
     * the tracker is reset and the record is stored with active set to true.
     */
    public void acceptSecretChat(long targetId, long dialogistId, String dialogistKey) {
        final Account keyPair = generateKeyPair();
        final String sharedKey = computeSharedKey(new Account(keyPair.getKeyString(), dialogistKey));
        final boolean active = ActiveChatTracker.getInstance().isActive(dialogistId, targetId);
        if (active) {
            ActiveChatTracker.getInstance().reset();
        }
        getSecuredChatDao().addRecord(getCurrentUserId(), dialogistId, targetId, getServerTime(), active, keyPair.getKeyString(), sharedKey, Speaker.DIALOGIST);
        sendKeyAccept(targetId, dialogistId, keyPair.getPublicKey());
    }

    /**
     * Succeeds only when startSecretChat left a private key under this uuid. The record is saved
     * with an empty shared key, not active, and Speaker.ME. An unknown uuid does nothing.
     */
    public void createOwnSecretChat(final String uuid, final long targetId, final long dialogistId) {
        final Optional<String> privateKey = getPendingKeyCache().getValue(uuid);
        if (privateKey.isPresent()) {
            getSecuredChatDao().addRecord(getCurrentUserId(), dialogistId, targetId, getServerTime(), false, privateKey.get(), "", Speaker.ME);
        }
    }

    /**
     * Removes the chat's entry from the ActiveChatTracker returned by getNotifications.
     */
    @Override
    public void removeRecord(final long targetId) {
        getNotifications().remove(targetId);
    }

    /**
     * Clears target links for every chat id, then the cursor, then the cached secured-chat data,
     * and last the chat records. Record ids are read by resetConversations before clearRecords
     * runs.
     */
    public void resetAll() {
        resetConversations();
        clearPending();
        clearAllRecordCaches();
        getSecuredChatDao().clearRecords(getCurrentUserId());
    }

    /**
     * Asks the server to close the chat before wiping it locally.
     */
    @Override
    public void resetConversation(long targetId) {
        requestClose(targetId);
        clearConversation(targetId);
    }

    /**
     * Removes the tracker entry and chat record, deletes messages and flags the conversation, then
     * clears the message table and the preference state. deleteConversation differs: it
     * invalidates the draft cache key and skips the tracker, delete and flag steps.
     */
    @Override
    public void clearConversation(long targetId) {
        final long selfId = getCurrentUserId();
        MessageManager dao = getSecuredMessageDao();
        getChatTracker().removeEntry(targetId);
        getSecuredChatDao().removeRecord(selfId, targetId);
        deleteMessage(targetId);
        removeConversation(targetId);
        dao.clearMessages(selfId, targetId);
        getPreferences().removeState(ChatType.SECURED_PRIVATE_CHAT, targetId);
    }

    /**
     * Does nothing for secured chats, like markAsRead and refresh below.
     */
    @Override
    public void setTop(long targetId) {
    }

    @Override
    public void markAsRead(long targetId) {
    }

    @Override
    public void refresh() {
    }

    /**
     * Local only: clearConversation sends no close request, unlike resetConversation.
     */
    public void deleteChatsLocally(final Set<Long> targetIds) {
        for (Long targetId : targetIds) {
            clearConversation(targetId);
        }
    }

    /**
     * Deletes the message and posts a deleted event, clears the session tag for the uuid and the
     * ConversationCache entry, re-enters messageId in the search index and drops the input state
     * tied to this uuid.
     */
    public void removeMessageByUuid(final String uuid, final long messageId, final long targetId) {
        final long selfId = getCurrentUserId();
        deleteAndPost(targetId, uuid);
        getCacheManager().clearSessionTag(selfId, uuid);
        getChatStateCache().removeEntry(targetId);
        reindexMessage(targetId, messageId);
        getInputState().removeByUuid(targetId, uuid);
    }

    /**
     * Removes the ids from the message DAO and from the read, flag and status caches, then
     * refreshes the chat's counters once for the whole set. An empty set still triggers the
     * refresh.
     */
    public void deleteMessages(final long targetId, final Set<Long> messageIds) {
        getSecuredMessageDao().removeByIds(getCurrentUserId(), targetId, messageIds);
        getReadCache().removeAll(getCurrentUserId(), targetId, messageIds);
        getFlagCache().removeAll(getCurrentUserId(), targetId, messageIds);
        getStatusCache().removeAll(getCurrentUserId(), targetId, messageIds);
        notifyId(targetId);
    }

    /**
     * Sends through the shared GroupMessageSender with fixed option flags true and false.
     */
    public void sendMessage(final SecretChatSession message) {
        GroupMessageSender.getInstance().sendMessageWithOptions(message, true, false);
    }

    /**
     * Builds one system recall record per recalled entry, reusing the stored uuid and end time
     * when the message exists locally. Their ids are dropped from the read, flag and status caches
     * before the records are saved. Counters and the chat entry are refreshed, then each record's
     * cursor is put into the search index.
     */
    public void onMessagesRecalled(final long targetId, final Set<RankedEntry> recalledMessages) {
        final ImmutableSet<Long> messageIds = ModelIds.toIdSet(recalledMessages);
        final List<ChatLabelRecord> records = buildRecallRecords(targetId, recalledMessages);
        getReadCache().removeAll(getCurrentUserId(), targetId, messageIds);
        getFlagCache().removeAll(getCurrentUserId(), targetId, messageIds);
        getStatusCache().removeAll(getCurrentUserId(), targetId, messageIds);
        getSecuredMessageDao().saveMessages(getCurrentUserId(), records);
        notifyId(targetId);
        getSecuredChatDao().syncEntry(targetId);
        for (final ChatLabelRecord record : records) {
            updateId(targetId, record.getCursor());
        }
    }

    /**
     * A TreeSet merges the three sources, removing duplicates and sorting ids ascending; reversing
     * puts the largest first. For example, {5, 3} and {3, 9} give [9, 5, 3].
     */
    @Override
    public ImmutableList<Long> listIds(final long targetId, final String keyword) {
        final TreeSet<Long> ids = new TreeSet<>();
        PublicMessageHandler searchManager = getSecuredSearchManager();
        ids.addAll(searchManager.findIdsByKey(targetId, keyword));
        ids.addAll(searchManager.getValues(targetId, keyword));
        ids.addAll(findIdsContaining(targetId, keyword));
        return ImmutableList.copyOf(ids).reverse();
    }

    @Override
    public ImmutableList<Long> listIdsByKey(final long targetId, final String keyword, final long messageId) {
        // Ids come out deduplicated, newest first; each source is bounded by messageId.
        final TreeSet<Long> ids = new TreeSet<>();
        PublicMessageHandler searchManager = getSecuredSearchManager();
        ids.addAll(searchManager.findIdsByKeyAndTime(targetId, keyword, messageId));
        ids.addAll(searchManager.getValuesFiltered(targetId, keyword, messageId));
        ids.addAll(findIdsContainingBefore(targetId, keyword, messageId));
        return ImmutableList.copyOf(ids).reverse();
    }

    /**
     * Counts values in the search manager for this chat and keyword.
     */
    @Override
    public long getLongByKey(final long targetId, final String keyword) {
        return getSecuredSearchManager().countValues(targetId, keyword);
    }

    /**
     * Re-inserts the message with a retry count of 1 and leaves the stored copy in place, unlike
     * resetAndResend and retryMessage.
     */
    public void resendMessage(final long targetId, final String uuid, final long messageId, final long time) {
        resendWithRetry(targetId, uuid, messageId, time, 1);
    }

    /**
     * Sends a duration of 1. When a successful answer reaches applyTimerChange, its duration of 1
     * unmutes the chat and 0 mutes it.
     */
    public RequestHandle requestTimerOn(long targetId, MessageListener listener) {
        final BalanceAmount request = new BalanceAmount(targetId, 1L);
        return new SecretNoticeSetting(listener, request).buildSecretNoticeRequest();
    }

    /**
     * The value and enabled flag go into a BalanceFlag. On a successful reply applyDetailChange
     * stores the flag and, if enabled, the destruct time.
     */
    public RequestHandle requestDetailChange(long targetId, long value, boolean enabled, MessageListener listener) {
        final BalanceFlag request = new BalanceFlag(targetId, enabled, value);
        return new SceneChange(listener, request).buildSceneChangeRequest();
    }

    public RequestHandle requestTimerOff(final long targetId, final MessageListener listener) {
        final BalanceAmount request = new BalanceAmount(targetId, 0L);
        return new SecretNoticeSetting(listener, request).buildSecretNoticeRequest();
    }

    /**
     * Sends a close request naming the current user and the chat. Callers follow it with local
     * cleanup where needed, as resetConversation does.
     */
    public void requestClose(long targetId) {
        final TargetEvent body = new TargetEvent(getCurrentUserId(), targetId);
        submitRequest(new DlsrWrapper(body));
    }

    /**
     * Builds a RevokeEvent with the current user's nickname, the sender id, uuid and text, typed
     * as SECURED_PRIVATE_CHAT, and submits it through DlmKickDispatcher.
     */
    public void sendNotice(long targetId, String uuid, long senderId, String text) {
        final RevokeEvent body = new RevokeEvent(getCurrentUserId(), senderId, uuid, targetId,
            getCurrentNickname(), ChatType.SECURED_PRIVATE_CHAT, text);
        submitRequest(new DlmKickDispatcher(body));
    }

    /**
     * Initiator's first step of the key exchange: the public key is sent with a fresh uuid, which
     * createOwnSecretChat later uses to find the private key.
     */
    public void startSecretChat(long targetId) {
        final Account keyPair = generateKeyPair();
        final String uuid = getUuidGenerator().nextUuid();
        final ForwardPrivateInfo body = new ForwardPrivateInfo(getCurrentUserId(), targetId, keyPair.getPublicKey(), uuid);
        sendRequest(new SearchRequest(body));
        // The private key waits under the invite uuid until the dialogist answers.
        getPendingKeyCache().put(uuid, keyPair.getKeyString());
    }

    /**
     * Setting updates go as a TimedAckEvent in a TimedTpWrapper; sendDialogistState below uses a
     * TimedReadEvent and TimedStpWrapper.
     */
    public void sendDialogistSetting(final long targetId, final MessageType option, final long time) {
        final TimedAckEvent body = new TimedAckEvent(getCurrentUserId(), targetId, option, time);
        submitRequest(new TimedTpWrapper(body));
    }

    public void sendDialogistState(final long targetId, final MessageType option, final long time) {
        final TimedReadEvent body = new TimedReadEvent(getCurrentUserId(), targetId, option, time);
        submitRequest(new TimedStpWrapper(body));
    }

    /**
     * Any duration except 0 and 1 becomes an expiry of server time plus duration in
     * applyTimerChange.
     */
    public RequestHandle requestTimerChange(MessageListener listener, long targetId, long duration) {
        final BalanceAmount request = new BalanceAmount(targetId, duration);
        return new SecretNoticeSetting(listener, request).buildSecretNoticeRequest();
    }

    public void resetByUuid(final String uuid) {
        getSecuredMessageDao().removeLocalMessage(getCurrentUserId(), uuid);
    }

    /**
     * Removes the stored copy first, so the re-inserted message replaces it; same steps as
     * retryMessage.
     */
    public void resetAndResend(final long targetId, final String uuid, final long messageId, final long time) {
        getSecuredMessageDao().removeLocalMessage(getCurrentUserId(), uuid);
        resendWithRetry(targetId, uuid, messageId, time, 1);
    }

    /**
     * Acts only when messageId is beyond getCounter for the chat. For example, a counter of 40
     * proceeds for 42 and stops for 40. It then polls the latest message view and, if one exists
     * and the chat is chatting, sends a read receipt for it before refreshing counters and posting
     * the read-up-to event. The draft cache key is invalidated in every case.
     */
    public void markReadUpTo(long targetId, long messageId) {
        final long selfId = getCurrentUserId();
        MessageManager dao = getSecuredMessageDao();
        if (getCounter(targetId) < messageId) {
            SecretChatSession lastMessage = dao.pollMessageView(selfId, targetId);
            if (lastMessage != null && getSecuredChatDao().isChatting(targetId)) {
                sendReadReceiptFor(lastMessage);
            }
            notifyId(targetId);
            ChatEventBus.getInstance().postReadUpTo(targetId, messageId);
        }
        getSecuredChatCacheDao().invalidateKey(targetId);
    }

    /**
     * Moves only STARTED_BUT_NOT_CHATTED to CHATTING; any other or missing status is left alone.
     * Received messages call this for their chat.
     */
    public void markChatting(final long targetId) {
        final Optional<ChatStatus> status = findChatStatus(targetId);
        if (status.isPresent() && ChatStatus.STARTED_BUT_NOT_CHATTED == status.get()) {
            getSecuredChatDao().setState(getCurrentUserId(), targetId, ChatStatus.CHATTING);
        }
    }

    public void confirmChat(final long targetId) {
        getSecuredChatDao().markStarted(getCurrentUserId(), targetId);
    }

    /**
     * Sets the chat to REMOVED for the current user; onRecord reaches it for self-destruct
     * records.
     */
    public void expireChat(final long targetId) {
        getSecuredChatDao().setState(getCurrentUserId(), targetId, ChatStatus.REMOVED);
    }

    /**
     * Clears the chat's draft only if it belongs to this uuid, then returns whether the DAO
     * cancelled the pending send.
     */
    public boolean clearPendingUuid(final long targetId, final String uuid) {
        getSecuredChatDao().clearDraftIfSame(targetId, uuid);
        return getSecuredMessageDao().cancelSending(getCurrentUserId(), uuid);
    }

    /**
     * Calls removeByIds on the message DAO for these ids; unlike deleteMessages, no state cache or
     * counter is touched.
     */
    public void markMessagesRead(final long targetId, final Set<Long> messageIds) {
        getSecuredMessageDao().removeByIds(getCurrentUserId(), targetId, messageIds);
    }

    public void updateMessageFlag(final long targetId, final long messageId, final int flag) {
        getSecuredMessageDao().setAttachmentStateById(getCurrentUserId(), targetId, messageId, flag);
    }

    /**
     * Counters are refreshed after the sequence update so listeners see the new value.
     */
    public void updateLatestMessage(final long targetId, final long messageId) {
        getSecuredMessageDao().updateSequence(getCurrentUserId(), targetId, messageId);
        notifyId(targetId);
    }

    public void updateMessageValue(final long targetId, final String value) {
        getSecuredMessageDao().updateSeqByLocalId(getCurrentUserId(), targetId, value);
    }

    public void retryMessage(final long targetId, final String uuid, final long messageId, final long time) {
        getSecuredMessageDao().removeLocalMessage(getCurrentUserId(), uuid);
        resendWithRetry(targetId, uuid, messageId, time, 1);
    }

    /**
     * Counters are refreshed only for incoming records, keyed by the record's owner id; outgoing
     * updates store silently.
     */
    public void updateRecord(final ChatLabelRecord record) {
        getSecuredMessageDao().updateMessage(getCurrentUserId(), record);
        if (ChatMessage.MessageDirection.IN.getValue() == record.getDirection()) {
            notifyId(record.getOwnerId());
        }
    }

    /**
     * Updates LatestMessageTracker before the store write.
     */
    public void saveMessage(final SecretChatSession message) {
        LatestMessageTracker.getInstance().update(message);
        updateRecord(MessageMapper.toSecuredChatEntity(message));
    }

    public void saveRecord(final ChatLabelRecord record) {
        getSecuredMessageDao().saveMessage(getCurrentUserId(), record);
    }

    /** 0 while no destruct time is known for the chat. */
    public int getDestructTime(final long targetId) {
        final Integer time = destructTimes.get(targetId);
        return time == null ? 0 : time;
    }

    /** 0 while no self-destruct-on system message was seen in the chat with the peer. */
    public int getSystemDestructTime(final long peerId) {
        final Integer time = systemDestructTimes.get(peerId);
        return time == null ? 0 : time;
    }

    /** Stores the chat's entry state (its order and record from the latest message). */
    public void saveChatState(final long targetId) {
        getSecuredChatDao().syncEntry(targetId);
    }

    /** Marks the whole chat read, up to its newest stored message. */
    public void markAllRead(final long targetId) {
        final Optional<Long> latestId = getSecuredMessageDao().findLatestId(getCurrentUserId(), targetId);
        if (latestId.isPresent()) {
            markReadUpTo(targetId, latestId.get());
        }
    }

    public void updateTimer(final long targetId, final long duration) {
        getSecuredTimerDao().putAll(ImmutableMap.of(targetId, duration));
    }

    /**
     * Saves the record, then syncs the chat entry so its order and last message reflect it.
     */
    public void saveMessageRecord(final SecretChatSession message) {
        getSecuredMessageDao().saveMessage(getCurrentUserId(), MessageMapper.toSecuredChatEntity(message));
        getSecuredChatDao().syncEntry(message.getSessionId());
    }

    /**
     * Replaces the stored unique id with the client uuid for the current user.
     */
    public void replaceMessageUuid(final SecretChatSession message) {
        getSecuredMessageDao().replaceUuid(getCurrentUserId(), message.getUniqueId(), message.getClientUuid());
    }

    /**
     * Encodes content as SECURED_PRIVATE_CHAT and stores its string form over the message's
     * content.
     */
    public void updateContent(final String uuid, final MessageContent content) {
        final long selfId = getCurrentUserId();
        String encoded = ChatContentCodec.encodeContent(ChatType.SECURED_PRIVATE_CHAT, content).toString();
        getSecuredMessageDao().updateContent(selfId, uuid, encoded);
    }

    /**
     * Writes the status both on the message row and as the chat's last-message state, so both stay
     * in step.
     */
    public void updateMessageStatus(final long targetId, final String uuid, final long time, final long messageId, final ChatMessage.MessageStatus status) {
        getSecuredMessageDao().setStatus(getCurrentUserId(), uuid, messageId, time, status);
        getSecuredChatDao().saveMessage(targetId, uuid, status, messageId, time);
    }

    /**
     * Only sets the secured-chat flag in the cache manager; stored messages are untouched.
     */
    @Override
    protected void removeConversation(final long targetId) {
        getCacheManager().setSecuredChatFlag(getCurrentUserId(), targetId);
    }

    /**
     * These getters look up a process-wide singleton on every call instead of keeping it in a
     * field.
     */
    protected MessageManager getSecuredMessageDao() {
        return MessageManager.getInstance();
    }

    protected SecuredChatListenerHub getSecuredSummaryManager() {
        return SecuredChatListenerHub.getInstance();
    }

    @Override
    protected ReadCache getReadCache() {
        return SecuredReadCache.getInstance();
    }

    @Override
    protected FlagCache getFlagCache() {
        return SecuredFlagCache.getInstance();
    }

    @Override
    protected StatusCache getStatusCache() {
        return SecuredStatusCache.getInstance();
    }

    protected SecuredChatEventDispatcher getSecuredNotifier() {
        return SecuredChatEventDispatcher.getInstance();
    }

    protected NotificationSettings getSecuredTimerDao() {
        return NotificationSettings.getInstance();
    }

    protected PublicMessageHandler getSecuredSearchManager() {
        return PublicMessageHandler.getInstance();
    }

    /**
     * updateValue writes the read cache, updateTime the status cache and updateCounter the flag
     * cache, each keyed by user, chat and message id.
     */
    @Override
    protected void updateValue(final long targetId, final long messageId) {
        getReadCache().put(getCurrentUserId(), targetId, messageId);
    }

    @Override
    protected void updateTime(final long targetId, final long messageId) {
        getStatusCache().put(getCurrentUserId(), targetId, messageId);
    }

    @Override
    protected void updateCounter(final long targetId, final long messageId) {
        getFlagCache().put(getCurrentUserId(), targetId, messageId);
    }

    /**
     * Removes the record, invalidates the draft cache key, clears messages and drops the
     * preference state for the chat.
     */
    @Override
    protected void deleteConversation(final long targetId) {
        final long selfId = getCurrentUserId();
        MessageManager dao = getSecuredMessageDao();
        getSecuredChatDao().removeRecord(selfId, targetId);
        getSecuredChatCacheDao().invalidateKey(targetId);
        dao.clearMessages(selfId, targetId);
        getPreferences().removeState(ChatType.SECURED_PRIVATE_CHAT, targetId);
    }

    @Override
    protected void updateId(final long targetId, final long messageId) {
        getSecuredSearchManager().putValueEntry(targetId, messageId);
    }

    /**
     * Each uuid is deleted, and each deletion refreshes the chat's counters, then the
     * ConversationCache entry is dropped. A final refresh runs only for an empty set, so every
     * call refreshes at least once.
     */
    @Override
    protected void putNames(final long targetId, final ImmutableSet<String> uuids) {
        if (!uuids.isEmpty()) {
            for (final String uuid : uuids) {
                deleteMessageByUuid(targetId, uuid);
            }
        }
        getChatStateCache().removeEntry(targetId);
        if (uuids.isEmpty()) {
            notifyId(targetId);
        }
    }

    public void deleteMessageByUuid(final long targetId, final String uuid) {
        getSecuredMessageDao().deleteMessage(getCurrentUserId(), uuid);
        notifyId(targetId);
    }

    /**
     * Clears the command, typing and input state caches for the chat, in that order.
     */
    private void clearStates(final long targetId) {
        getCommandState().clear(targetId);
        getTypingState().clear(targetId);
        getInputState().clear(targetId);
    }

    /**
     * Only the current user's own sends produce a MESSAGE_SELF_DESTRUCT record. The registry
     * dispatch carries the chat (serial), uuid text and type.
     */
    private void dispatchSelfDestruct(final RecallDetail result) {
        if (result.isSelf()) {
            final ChatRecord notice = new ChatRecord(ChatType.SECURED_PRIVATE_CHAT,
                result.getSerial(), SelfDestructType.MESSAGE_SELF_DESTRUCT, result.getText(), result.getType());
            ChatEventRegistry.getInstance().dispatch(notice);
        }
    }

    /**
     * Only records with empty content but non-empty encrypted content are touched. The resolved
     * text is set as the title and persisted through updateRecord. KeyLengthException or
     * RoomIdException is logged and the record comes back without new text.
     */
    private ChatLabelRecord decryptRecord(final ChatLabelRecord record) {
        if (record.getContent().isEmpty() && !StringUtils.isEmpty(record.getEncryptedContent())) {
            try {
                record.setTitle(MessageTextResolver.getInstance().resolveText(record.getOwnerId(), record.getEncryptedContent()));
                updateRecord(record);
            } catch (KeyLengthException | RoomIdException exception) {
                ErrorLogger.log(exception);
            }
        }
        return record;
    }

    /**
     * Chats with no messages are skipped. If two snapshots share a chat id, the later one replaces
     * the earlier in the HashMap.
     */
    private ImmutableMap<Long, ImmutableList<SecretChatSession>> groupMessagesByChat(final List<ChatSnapshot> items) {
        final Map<Long, ImmutableList<SecretChatSession>> map = new HashMap<>();
        for (final ChatSnapshot item : items) {
            if (!item.getItems().isEmpty()) {
                map.put(item.getChatId(), ImmutableList.copyOf(item.getItems()));
            }
        }
        return ImmutableMap.copyOf(map);
    }

    /**
     * Keeps only TEXT messages per chat. Chats whose mapping gives no entries add nothing, so the
     * multimap holds only non-empty groups.
     */
    private Multimap<Long, IdContent> extractTextEntries(final ImmutableMap<Long, ImmutableList<SecretChatSession>> allMessages) {
        final Multimap<Long, IdContent> entries = ArrayListMultimap.create();
        for (final Map.Entry<Long, ImmutableList<SecretChatSession>> entry : allMessages.entrySet()) {
            final List<SecretChatSession> textMessages = new ArrayList<>();
            for (final SecretChatSession message : entry.getValue()) {
                if (MessageContent.ContentType.TEXT == message.getContent().getContentType()) {
                    textMessages.add(message);
                }
            }
            if (!textMessages.isEmpty()) {
                final List<IdContent> extracted = TextMessageMapper.toTextMessages(textMessages);
                if (!extracted.isEmpty()) {
                    entries.putAll(entry.getKey(), extracted);
                }
            }
        }
        return entries;
    }

    /**
     * The CardContent cast is reached only after the && has confirmed PERSONAL_CARD content. Only
     * CONTACT_CARD cards are converted, grouped by chat.
     */
    private Map<Long, List<UserIdentity>> extractContactCards(final ImmutableMap<Long, ImmutableList<SecretChatSession>> allMessages) {
        final Map<Long, List<UserIdentity>> cards = new HashMap<>();
        for (final Map.Entry<Long, ImmutableList<SecretChatSession>> entry : allMessages.entrySet()) {
            final List<SecretChatSession> cardMessages = new ArrayList<>();
            for (final SecretChatSession message : entry.getValue()) {
                if (MessageContent.ContentType.PERSONAL_CARD == message.getContent().getContentType()
                    && CardType.CONTACT_CARD == ((CardContent) message.getContent()).getCardType()) {
                    cardMessages.add(message);
                }
            }
            if (!cardMessages.isEmpty()) {
                cards.put(entry.getKey(), ContactCardMapper.convertAll(cardMessages));
            }
        }
        return cards;
    }

    /**
     * Maps sender id to the sender's timed count across all snapshots. Senders without one are
     * skipped, and a later message from the same sender overwrites the earlier value.
     */
    private Map<Long, TimedCount> collectProfiles(final List<ChatSnapshot> items) {
        final Map<Long, TimedCount> map = new HashMap<>();
        for (final ChatSnapshot item : items) {
            for (final SecuredPrivateChatMessage rawMessage : item.getSource()) {
                if (rawMessage.getSender().hasTimedCount()) {
                    map.put(rawMessage.getSender().getId(), rawMessage.getSender().getTimedCount());
                }
            }
        }
        return map;
    }

    /**
     * Profiles are collected from the snapshots by ProfileFilter and turned into an id-to-name map
     * by NameMapBuilder.
     */
    private Map<Long, String> collectNames(List<ChatSnapshot> items) {
        return NameMapBuilder.build(ProfileFilter.collect(items));
    }

    /**
     * TEXT and IMAGE messages are indexed; every other content type is skipped by the continue.
     */
    private Multimap<Long, IdContent> extractIndexEntries(final ImmutableMap<Long, ImmutableList<SecretChatSession>> allMessages) {
        final Multimap<Long, IdContent> entries = ArrayListMultimap.create();
        for (final Map.Entry<Long, ImmutableList<SecretChatSession>> entry : allMessages.entrySet()) {
            final List<SecretChatSession> indexable = new ArrayList<>();
            for (final SecretChatSession message : entry.getValue()) {
                if (MessageContent.ContentType.TEXT != message.getContent().getContentType()
                    && MessageContent.ContentType.IMAGE != message.getContent().getContentType()) {
                    continue;
                }
                indexable.add(message);
            }
            if (!indexable.isEmpty()) {
                entries.putAll(entry.getKey(), TextMessageMapper.toTextMessages(indexable));
            }
        }
        return entries;
    }

    /**
     * Without a stored record, a new uuid is made and the message id doubles as the time;
     * otherwise the stored uuid and end time are reused. Direction is OUT when the recaller is the
     * current user. The record is a READ system message holding an encoded revoke event. The
     * recaller's name is saved to the session as a side step.
     */
    private ChatLabelRecord buildRecallRecord(long targetId, RankedEntry recalled, ChatLabelRecord existing) {
        final long selfId = getCurrentUserId();
        final long senderId = recalled.getRank();
        final long messageId = recalled.getRecallId();
        final String senderName = recalled.getTitle();
        final UuidGenerator uuidGenerator = ClientContext.getInstance().getUuidGenerator();
        getSession().saveName(senderId, senderName);
        final String uuid = existing == null ? uuidGenerator.nextUuid() : existing.getUuid();
        final long time = existing == null ? messageId : existing.getEndTime();
        final String content = RevokeMessageCodec.encode(new RevokeMessageEvent(senderId, null)).toString();
        final ChatMessage.MessageDirection direction = senderId == selfId ? ChatMessage.MessageDirection.OUT : ChatMessage.MessageDirection.IN;
        return new ChatLabelRecord(uuid, content, MessageContent.ContentType.SYSTEM.getValue(), messageId, time,
            direction.getValue(), ChatMessage.MessageStatus.READ, "", "", -1, true, "", "", targetId, "", null, -1L, "", "", "", 0);
    }

    /**
     * Loads stored records for all recalled ids in one DAO call, then builds one recall record per
     * entry, with null for ids not found.
     */
    private List<ChatLabelRecord> buildRecallRecords(final long targetId, final Set<RankedEntry> recalledMessages) {
        final ImmutableSet<Long> messageIds = ModelIds.toIdSet(recalledMessages);
        final Map<Long, ChatLabelRecord> existing = getSecuredMessageDao().getMessageViewsMap(getCurrentUserId(), targetId, messageIds);
        final List<ChatLabelRecord> records = new ArrayList<>();
        for (final RankedEntry recalled : recalledMessages) {
            records.add(buildRecallRecord(targetId, recalled, existing.get(recalled.getRecallId())));
        }
        return records;
    }

    /**
     * Takes the cipher service's current Account as the key pair; computeSharedKey below uses the
     * same service's encryptKey.
     */
    private Account generateKeyPair() {
        return ServerSettings.getInstance().getCipherService().getCurrentAccount();
    }

    private String computeSharedKey(final Account keyPair) {
        return ServerSettings.getInstance().getCipherService().encryptKey(keyPair);
    }

    private TypingStateCache getTypingState() {
        return TypingStateCache.getInstance();
    }

    private InputStateCache getInputState() {
        return InputStateCache.getInstance();
    }

    private CommandStateCache getCommandState() {
        return CommandStateCache.getInstance();
    }

    /**
     * The stored sync version for the current user, sent with each secret-chat sync request.
     */
    private long getSyncVersion() {
        return getSyncStateManager().getSyncVersion(getCurrentUserId());
    }

    private SecuredChatManager getSecuredEventTracker() {
        return SecuredChatManager.getInstance();
    }

    private long getServerTime() {
        return ServerClock.now();
    }

    public Optional<SecretChatSession> findMessageById(final long targetId, final long messageId) {
        return getSecuredMessageDao().getMessageView(getCurrentUserId(), targetId, messageId);
    }

    /**
     * Records are added in order: the listLimited results, the message at messageId if it exists,
     * then the listRange results.
     */
    private ImmutableList<ChatLabelRecord> loadMessagesAround(final long targetId, final long messageId, final int olderCount, final int newerCount) {
        final MessageManager dao = getSecuredMessageDao();
        final ImmutableList.Builder<ChatLabelRecord> builder = ImmutableList.builder();
        builder.addAll(dao.listLimited(getCurrentUserId(), targetId, messageId, olderCount));
        final Optional<ChatLabelRecord> current = dao.findMessageByRef(getCurrentUserId(), targetId, messageId);
        if (current.isPresent()) {
            builder.add(current.get());
        }
        builder.addAll(dao.listRange(getCurrentUserId(), targetId, messageId, newerCount));
        return builder.build();
    }

    /**
     * Holds the invite uuid to private key string pairs written by startSecretChat and read by
     * createOwnSecretChat.
     */
    private StringCache getPendingKeyCache() {
        return StringCache.getInstance();
    }

    private SyncStateManager getSyncStateManager() {
        return SyncStateManager.getInstance();
    }

    private ActiveChatTracker getNotifications() {
        return ActiveChatTracker.getInstance();
    }

    private UuidGenerator getUuidGenerator() {
        return ClientContext.getInstance().getUuidGenerator();
    }

    /**
     * The event's owner id is used as the message id. Local removal and chat entry sync run only
     * when checkStatus holds. The read marker and search index value are cleared in every case.
     */
    private void onMessageRemoved(final SecuredPrivateChatItem event) {
        final long selfId = getCurrentUserId();
        final long messageId = event.getOwnerId();
        final long targetId = event.getTargetId();
        if (getSecuredMessageDao().checkStatus(selfId, targetId, messageId)) {
            removeMessage(targetId, messageId);
            getSecuredChatDao().syncEntry(targetId);
        }
        getSecuredEventTracker().clearRead(targetId, messageId);
        getSecuredSearchManager().removeValue(targetId, messageId);
    }

    /**
     * Removes the count entry for the payload's entity id.
     */
    private void onCountRemoved(final IdRequestPayload event) {
        getSecuredCountDao().remove(event.getEntityId());
    }

    /**
     * Marks the message removed by the user, deletes it and posts the deletion. The chat entry is
     * re-synced only when the revoked uuid equals the chat's previous uuid (exact case), so
     * revoking an older message leaves the entry alone. The message id is then re-entered in the
     * search index.
     */
    private void onMessageRevoked(final MessageRecord event) {
        final String uuid = event.getText();
        final long messageId = event.getTime();
        getSecuredEventTracker().updateSecuredStatus(uuid, RemovalReason.REMOVE_BY_MYSELF);
        final long targetId = event.getId();
        deleteAndPost(targetId, uuid);
        final Optional<String> lastUuid = getSecuredChatDao().getPrevious(targetId);
        if (lastUuid.isPresent() && StringUtils.equalsCaseSensitiveNullSafe(uuid, lastUuid.get())) {
            getSecuredChatDao().syncEntry(targetId);
        }
        reindexMessage(targetId, messageId);
    }

    /**
     * The chat is marked chatting before dispatching. SYSTEM and TEXT contents are handled; other
     * types only cause the status change.
     */
    private void onMessageReceived(SingleItemPayload event) {
        markChatting(event.getItem().getSessionId());
        final SecretChatSession message = event.getItem();
        switch (message.getContent().getContentType()) {
            case SYSTEM:
                handleSystemMessage(message);
                break;
            case TEXT:
                handleTextMessage(message);
                break;
            default:
                break;
        }
    }

    /**
     * Marks chatting only those chats with messages, then saves index and text entries, contact
     * cards and reply indexes for the whole map.
     */
    private void onMessagesReceived(final GroupedItemsPayload event) {
        for (final Map.Entry<Long, ImmutableList<SecretChatSession>> entry : event.getItemGroups().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                markChatting(entry.getKey());
            }
        }
        saveIndexEntries(event.getItemGroups());
        saveCardsAndReplyIndexes(event.getItemGroups());
    }

    private void onChatConfirmed(SecuredThreadItem event) {
        confirmChat(event.getEntityId());
    }

    /**
     * Failed replies are ignored, so mute state changes only after server success.
     */
    private void onTimerChanged(ChatMessageHolder response) {
        if (response.isSuccess()) {
            applyTimerChange(response);
        }
    }

    /**
     * Failed replies leave the stored flag and destructTimes unchanged.
     */
    private void onDetailChanged(ChatDetailHolder response) {
        if (response.isSuccess()) {
            applyDetailChange(response);
        }
    }

    /**
     * Cursors are written to the message DAO in one batch, then each marker goes to the chat DAO
     * one by one.
     */
    private void saveMarkers(final Map<Long, Long> markers) {
        getSecuredMessageDao().updateCursors(getCurrentUserId(), markers);
        for (final Map.Entry<Long, Long> entry : markers.entrySet()) {
            getSecuredChatDao().updateMarker(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Records the end of the self-destruct range at this message's server id.
     */
    private void handleSelfDestructDisabled(SecretChatSession message) {
        markEnd(message.getSessionId(), message.getServerId());
    }

    /**
     * The duration goes into destructTimes keyed by chat and into systemDestructTimes keyed by
     * peer, before the range start is marked at this message's server id.
     */
    private void handleSelfDestructEnabled(SecretChatSession message) {
        final int duration = ((SelfDestructEnabledMessage) message.getContent()).getDuration();
        destructTimes.put(message.getSessionId(), duration);
        systemDestructTimes.put(message.getPeerId(), duration);
        markStart(message.getSessionId(), message.getServerId());
    }

    private void handleScreenshotTaken(SecretChatSession message) {
    }

    private void applyTimerChange(final ChatMessageHolder response) {
        final long selfId = getCurrentUserId();
        final long targetId = response.getRequest().getTargetId();
        final long duration = response.getRequest().getDuration();
        // 0 and 1 are special values; anything else is a duration added to the server time.
        if (0L == duration) {
            getSecuredChatDao().mute(selfId, targetId);
        } else if (1L == duration) {
            getSecuredChatDao().unmute(selfId, targetId);
        } else {
            // For example, a duration of 3600 at server time T stores T + 3600, in the units
            // ServerClock.now() uses.
            final long expiryTime = ServerClock.now() + duration;
            getSecuredChatDao().muteUntil(selfId, targetId, expiryTime);
        }
    }

    /**
     * The flag is stored whether enabled or not, but destructTimes changes only when enabled, so
     * disabling keeps the previous time there. The cast to int keeps the low 32 bits of the expire
     * time.
     */
    private void applyDetailChange(final ChatDetailHolder response) {
        final BalanceFlag request = response.getDetail();
        getSecuredChatDao().setRecordFlag(getCurrentUserId(), request.getFlagId(), request.isEnabled());
        if (request.isEnabled()) {
            destructTimes.put(request.getFlagId(), (int) request.getExpireTime());
        }
    }

    /**
     * Live messages send SCREENSHOT_TAKEN to handleScreenshotTaken, while synced ones in
     * applySystemMessagesOf call onRangeChanged instead.
     */
    private void handleSystemMessage(SecretChatSession message) {
        SystemMessage systemContent = (SystemMessage) message.getContent();
        switch (systemContent.getType()) {
            case SELF_DESTRUCT_MODE_ENABLED:
                handleSelfDestructEnabled(message);
                break;
            case SELF_DESTRUCT_MODE_DISABLED:
                handleSelfDestructDisabled(message);
                break;
            case SCREENSHOT_TAKEN:
                handleScreenshotTaken(message);
                break;
            default:
                break;
        }
    }

    private void handleTextMessage(SecretChatSession message) {
        saveTextEntryOf(message);
    }

    /**
     * Skips the search manager call when no chat carried contact cards.
     */
    private void saveContactCards(final ImmutableMap<Long, ImmutableList<SecretChatSession>> allMessages) {
        final Map<Long, List<UserIdentity>> cards = extractContactCards(allMessages);
        if (!cards.isEmpty()) {
            getSecuredSearchManager().saveMessages(cards);
        }
    }

    /**
     * Collects each chat's latest id, skipping chats without one; saveMarkers runs only when at
     * least one marker was found.
     */
    private void saveSyncMarkers(final List<ChatSnapshot> items) {
        final Map<Long, Long> markers = new HashMap<>();
        for (final ChatSnapshot item : items) {
            final Optional<Long> marker = item.getLatestId();
            if (marker.isPresent()) {
                markers.put(item.getChatId(), marker.get());
            }
        }
        if (!markers.isEmpty()) {
            saveMarkers(markers);
        }
    }

    private void saveCardsAndReplyIndexes(final ImmutableMap<Long, ImmutableList<SecretChatSession>> allMessages) {
        saveContactCards(allMessages);
        saveReplyIndexes(allMessages);
    }

    /**
     * SUCCEEDED notifies listeners with chat, uuid and message id; DIALOGIST_IN_YOUR_BLACKLIST
     * informs ContactManager; other results do nothing here.
     */
    private void notifySendResult(final RecallDetail result) {
        switch (result.getStatus()) {
            case SUCCEEDED:
                getSecuredNotifier().sendEvent(result.getSerial(), result.getText(), result.getMessageId());
                break;
            case DIALOGIST_IN_YOUR_BLACKLIST:
                ContactManager.getInstance().onBlacklisted(result.getSerial());
                break;
            default:
                break;
        }
    }

    /**
     * TEXT and IMAGE entries go to the search manager in one bulk put. TEXT entries are also saved
     * one at a time per chat, iterating over a copied list.
     */
    private void saveIndexEntries(final ImmutableMap<Long, ImmutableList<SecretChatSession>> allMessages) {
        final Multimap<Long, IdContent> indexEntries = extractIndexEntries(allMessages);
        if (!indexEntries.isEmpty()) {
            getSecuredSearchManager().putAll(indexEntries);
        }
        final Multimap<Long, IdContent> textEntries = extractTextEntries(allMessages);
        if (!textEntries.isEmpty()) {
            for (final Map.Entry<Long, Collection<IdContent>> entry : textEntries.asMap().entrySet()) {
                final long chatId = entry.getKey();
                for (final IdContent textEntry : Lists.newArrayList(entry.getValue())) {
                    saveTextEntry(chatId, textEntry);
                }
            }
        }
    }

    /**
     * ReplyIndexBuilder derives a per-chat map from the messages, and the DAO stores it as group
     * cursors for the current user.
     */
    private void saveReplyIndexes(final ImmutableMap<Long, ImmutableList<SecretChatSession>> allMessages) {
        final Map<Long, Map<Long, Long>> replyIndexes = new ReplyIndexBuilder().build(allMessages);
        getSecuredMessageDao().updateGroupCursors(getCurrentUserId(), replyIndexes);
    }

    private void clearPending() {
        getSecuredMessageDao().clearCursor(getCurrentUserId());
    }

    /**
     * Deletes target links for every chat id the chat DAO knows, for the current user.
     */
    private void resetConversations() {
        final long selfId = getCurrentUserId();
        for (Long chatId : getSecuredChatDao().getAllIds()) {
            long targetId = chatId;
            getSecuredMessageDao().deleteTargetLinks(selfId, targetId);
        }
    }

    private void clearAllRecordCaches() {
        getCacheManager().clearSecuredChat(getCurrentUserId());
    }

    /**
     * Deletes by uuid, refreshes the chat's counters, then posts the deleted event, so listeners
     * see the updated store.
     */
    private void deleteAndPost(final long targetId, final String uuid) {
        getSecuredMessageDao().deleteMessage(getCurrentUserId(), uuid);
        notifyId(targetId);
        ChatEventBus.getInstance().postDeleted(targetId, uuid);
    }

    private void reindexMessage(long targetId, long messageId) {
        updateId(targetId, messageId);
    }

    /**
     * Removes the single message from both the message DAO and the cache manager before refreshing
     * counters.
     */
    private void removeMessage(long targetId, long messageId) {
        final long selfId = getCurrentUserId();
        getSecuredMessageDao().removeMessages(selfId, targetId, ImmutableSet.of(messageId));
        getCacheManager().removeMessage(selfId, targetId, messageId);
        notifyId(targetId);
    }

    /**
     * Sent through a new TextSender with a count of 1.
     */
    private void sendClearHistory(final GroupMemberEvent body) {
        new TextSender().send(new ChannelListRequest(body), 1);
    }

    /**
     * The request carries the newest message id, bounding which history the server clears.
     */
    private void requestClearHistory(final long targetId, final long maxMessageId) {
        sendClearHistory(new GroupMemberEvent(getCurrentUserId(), ChatType.SECURED_PRIVATE_CHAT, targetId, maxMessageId));
    }

    /**
     * Submits a sync request for all secret chats starting from the stored sync version.
     */
    private void sendSyncRequest() {
        final SecretChatSyncBody body = new SecretChatSyncBody(getCurrentUserId(), getSyncVersion());
        submitRequest(new SecretChatSyncRequest(body));
    }

    /**
     * Initiator's final step, sent from confirmKeyExchange as a SearchRackRequest with the confirm
     * key.
     */
    private void sendKeyConfirm(final long dialogistId, final long targetId, final String key) {
        final ForwardInfo body = new ForwardInfo(getCurrentUserId(), dialogistId, key, targetId);
        sendRequest(new SearchRackRequest(body));
    }

    /**
     * Responder's reply from acceptSecretChat, carrying this side's public key as a
     * SearchReplyRequest.
     */
    private void sendKeyAccept(final long targetId, final long dialogistId, final String publicKey) {
        final ForwardSecuredInfo body = new ForwardSecuredInfo(getCurrentUserId(), targetId, publicKey, dialogistId);
        sendRequest(new SearchReplyRequest(body));
    }

    /**
     * Sends a receipt only when both the chat id and current user id are positive, with a count of
     * 1.
     */
    private void sendReadReceiptFor(final SecretChatSession message) {
        final long targetId = message.getSessionId();
        if (0L < targetId && 0L < getCurrentUserId()) {
            sendReadReceipt(targetId, message.getServerId(), message.getUniqueId(), 1);
        }
    }

    /**
     * Stores the notice in the event tracker before submitting the request.
     */
    private void sendReadReceipt(final long targetId, final long messageId, final String uuid, final int count) {
        getSecuredEventTracker().storeNotice(targetId, messageId, uuid, count);
        final GroupNoticeEvent body = new GroupNoticeEvent(getCurrentUserId(),
            ChatType.SECURED_PRIVATE_CHAT, targetId, messageId, uuid);
        submitRequest(new RoomFeatureWrapper(body));
    }

    /**
     * All resend paths pass SECURED_PRIVATE_CHAT to insertMessage with the given retry count.
     */
    private void resendWithRetry(final long targetId, final String uuid, final long messageId, final long time, final int retryCount) {
        insertMessage(ChatType.SECURED_PRIVATE_CHAT, targetId, uuid, messageId, time, retryCount);
    }

    @Override
    protected void sendRequest(final ProtocolRequest request) {
        super.sendRequest(request);
    }

    /**
     * Deletes by sequence, then refreshes the chat's counters.
     */
    private void markMessageDeleted(final long targetId, final long messageId) {
        getSecuredMessageDao().deleteBySeq(getCurrentUserId(), targetId, messageId);
        notifyId(targetId);
    }

    private void saveTextEntry(final long targetId, final IdContent textEntry) {
        getSecuredMessageDao().saveTextEntry(getCurrentUserId(), targetId, textEntry);
    }

    /**
     * Only messages that TextEntryExtractor can turn into an entry are saved, under their session
     * id.
     */
    private void saveTextEntryOf(final SecretChatSession message) {
        final Optional<IdContent> textEntry = TextEntryExtractor.extract(message);
        if (textEntry.isPresent()) {
            saveTextEntry(message.getSessionId(), textEntry.get());
        }
    }

    private void applySystemMessages(final List<ChatSnapshot> items) {
        for (final ChatSnapshot item : items) {
            applySystemMessagesOf(item);
        }
    }

    /**
     * Only SYSTEM messages are examined. Enabled sets destruct times, disabled marks the range end
     * and a screenshot calls onRangeChanged, all at the message's server id.
     */
    private void applySystemMessagesOf(final ChatSnapshot item) {
        for (final SecretChatSession message : item.getItems()) {
            if (MessageContent.ContentType.SYSTEM == message.getContent().getContentType()) {
                SystemMessage systemContent = (SystemMessage) message.getContent();
                switch (systemContent.getType()) {
                    case SELF_DESTRUCT_MODE_ENABLED:
                        handleSelfDestructEnabled(message);
                        break;
                    case SELF_DESTRUCT_MODE_DISABLED:
                        markEnd(message.getSessionId(), message.getServerId());
                        break;
                    case SCREENSHOT_TAKEN:
                        onRangeChanged(message.getSessionId(), message.getServerId());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Snapshots without raw source are skipped. For the rest, downloads are notified, records
     * built with the latest id (0 when absent) and counters refreshed. Records from all chats are
     * saved in a single batch, and only when there is at least one.
     */
    private void saveRawMessages(final List<ChatSnapshot> items) {
        final List<ChatLabelRecord> records = new ArrayList<>();
        for (final ChatSnapshot item : items) {
            if (!item.getSource().isEmpty()) {
                notifyDownloads(item.getItems());
                records.addAll(MessageMapper.toEntities(item.getSource(), item.getLatestId().or(0L)));
                notifyId(item.getChatId());
            }
        }
        if (!records.isEmpty()) {
            getSecuredMessageDao().saveMessages(getCurrentUserId(), records);
        }
    }

    /**
     * The remark is saved locally before the refresh request, which uses an empty response
     * listener.
     */
    private void updateContactName(long targetId, String name) {
        final ContactManager contactManager = ContactManager.getInstance();
        final ChatProfile contact = contactManager.getContact(targetId);
        contact.setRemark(name);
        contactManager.saveContact(contact);
        contactManager.refreshContact(EmptyResponseListener.getInstance(), targetId, null);
    }

    /**
     * Looks up stored accounts for the senders that had timed counts and updates only those whose
     * settings differ. saveMembers is called even when the changed list is empty.
     */
    private void updateProfiles(final List<ChatSnapshot> items) {
        final Map<Long, TimedCount> profiles = collectProfiles(items);
        final Map<Long, AccountProfile> contacts = ChatCache.getInstance().getAccountsById(profiles.keySet());
        final List<ChatProfile> changedContacts = new ArrayList<>();
        for (final Map.Entry<Long, AccountProfile> entry : contacts.entrySet()) {
            final TimedCount profile = profiles.get(entry.getKey());
            final ChatProfile contact = (ChatProfile) entry.getValue();
            if (profile != null && !contact.getSettings().equals(profile)) {
                contact.setSettings(profile);
                changedContacts.add(contact);
            }
        }
        getSession().saveMembers(changedContacts);
    }

    /**
     * Names collected from the snapshots are copied into a fresh map and passed to the session.
     */
    private void updateNames(final List<ChatSnapshot> items) {
        final Map<Long, String> names = new HashMap<>();
        names.putAll(collectNames(items));
        getSession().updateNames(names);
    }

    /**
     * Refreshes counters for every chat in the batch, including chats without messages.
     */
    private void refreshCounts(final List<ChatSnapshot> items) {
        for (final ChatSnapshot item : items) {
            notifyId(item.getChatId());
        }
    }

    /**
     * Listeners are notified only when at least one chat in the batch has messages.
     */
    private void notifyReceived(final List<ChatSnapshot> items) {
        final ImmutableMap<Long, ImmutableList<SecretChatSession>> messagesByChat = groupMessagesByChat(items);
        if (!messagesByChat.isEmpty()) {
            getSecuredNotifier().notifyItemGroups(messagesByChat);
        }
    }

    /**
     * FAILED marks the message failed with the given error code; any other status marks it
     * server-received, with the send time and server message id.
     */
    private void updateSendStatus(final RecallDetail result, final ChatMessage.MessageStatus status, final int errorCode) {
        final long selfId = getCurrentUserId();
        final String uuid = result.getText();
        final long sendTime = result.getRecallTime();
        final long messageId = result.getMessageId();
        final MessageManager dao = getSecuredMessageDao();
        if (ChatMessage.MessageStatus.FAILED == status) {
            dao.markFailedWithRetry(selfId, uuid, messageId, sendTime, errorCode);
        } else {
            dao.markServerReceived(selfId, uuid, messageId, sendTime);
        }
    }

    /**
     * Hands the first item of each non-empty chat to LatestMessageTracker.
     */
    private void updateLatestMessages(final List<ChatSnapshot> items) {
        for (final ChatSnapshot item : items) {
            if (!item.getItems().isEmpty()) {
                LatestMessageTracker.getInstance().update(item.getItems().get(0));
            }
        }
    }

    /**
     * Stores the send outcome as the chat's last-message state, keyed by the serial as chat id.
     */
    private void updateChatLastMessage(final RecallDetail result, final ChatMessage.MessageStatus status) {
        final String uuid = result.getText();
        final long messageId = result.getMessageId();
        final long sendTime = result.getRecallTime();
        final long targetId = result.getSerial();
        getSecuredChatDao().saveMessage(targetId, uuid, status, messageId, sendTime);
    }

    /**
     * Success becomes FAILED if the stored message timestamp has timed out, otherwise
     * SERVER_RECEIVED, with code 0. Any failure is FAILED and keeps its code only for
     * IN_DIALOGIST_BLACKLIST or EXIST_ILLEGAL_CHAR; other failures store 0. Both the message row
     * and chat last-message state receive the result.
     */
    private void handleSendStatus(final RecallDetail result) {
        ChatMessage.MessageStatus status;
        int errorCode;
        if (result.isSucceeded()) {
            status = ServerClock.hasTimedOut(getSecuredMessageDao().getMessageTimestamp(getCurrentUserId(), result.getText()))
                ? ChatMessage.MessageStatus.FAILED
                : ChatMessage.MessageStatus.SERVER_RECEIVED;
            errorCode = 0;
        } else {
            status = ChatMessage.MessageStatus.FAILED;
            final SendResult resultCode = result.getStatus();
            if (resultCode != SendResult.IN_DIALOGIST_BLACKLIST
                && resultCode != SendResult.EXIST_ILLEGAL_CHAR) {
                errorCode = 0;
            } else {
                errorCode = resultCode.getValue();
            }
        }
        updateSendStatus(result, status, errorCode);
        updateChatLastMessage(result, status);
    }

    ChatRecordManager getSecuredChatDao() {
        return ChatRecordManager.getInstance();
    }

    ConversationCache getChatStateCache() {
        return ConversationCache.getInstance();
    }

    SecuredCountDao getSecuredCountDao() {
        return SecuredCountDao.getInstance();
    }

    /**
     * Returns the same SecuredChatManager singleton as getSecuredEventTracker.
     */
    @Override
    ChatMessageManager getTextCache() {
        return SecuredChatManager.getInstance();
    }

    MessageDraftCache getSecuredChatCacheDao() {
        return MessageDraftCache.getInstance();
    }

    /**
     * Any retention request on a secret chat is answered by asking the server to close that
     * chat.
     */
    @Override
    void applyDeletion(long targetId, MessageRetention retention) {
        requestClose(targetId);
    }

    /**
     * Only revoke content is changed: its active flag is set false and the re-encoded content is
     * stored. Other or missing messages are left alone.
     */
    public void deactivateContent(final String uuid) {
        final Optional<SecretChatSession> message = findMessage(uuid);
        if (message.isPresent() && message.get().getContent() instanceof RevokeMessage) {
            final RevokeMessage content = (RevokeMessage) message.get().getContent();
            content.setActive(false);
            updateContent(uuid, content);
        }
    }

    public final List<SecretChatSession> findMessagesByIds(final long targetId, final Set<Long> messageIds) {
        return getSecuredMessageDao().listByIds(getCurrentUserId(), targetId, messageIds);
    }

    /**
     * Maps each bus callback to one private handler. Removal, thread, single and grouped payloads,
     * revoke, conversation removal, detail change and timer change events each have their own
     * method.
     */
    private class SecuredChatEventListener extends ConversationRefreshAdapter {

        @Override
        public void onEvent(final SecuredPrivateChatItem event) {
            SecuredChatSessionManager.this.onMessageRemoved(event);
        }

        @Override
        public void onSecuredThread(final SecuredThreadItem event) {
            SecuredChatSessionManager.this.onChatConfirmed(event);
        }

        @Override
        public void onItemPayload(final SingleItemPayload event) {
            SecuredChatSessionManager.this.onMessageReceived(event);
        }

        @Override
        public void visit(final GroupedItemsPayload event) {
            SecuredChatSessionManager.this.onMessagesReceived(event);
        }

        @Override
        public void onMessageRecord(final MessageRecord event) {
            SecuredChatSessionManager.this.onMessageRevoked(event);
        }

        @Override
        public void onConversationRemoved(final IdRequestPayload event) {
            SecuredChatSessionManager.this.onCountRemoved(event);
        }

        @Override
        public void visit(final ChatDetailHolder response) {
            SecuredChatSessionManager.this.onDetailChanged(response);
        }

        @Override
        public void visit(final ChatMessageHolder response) {
            SecuredChatSessionManager.this.onTimerChanged(response);
        }
    }

    /**
     * Initialization-on-demand holder: the instance is created when getInstance first touches this
     * class.
     */
    private static class SingletonHolder {
        private static final SecuredChatSessionManager instance = new SecuredChatSessionManager();
    }
}
