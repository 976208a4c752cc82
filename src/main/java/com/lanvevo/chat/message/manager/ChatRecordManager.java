/*
 * Keeps two copies of each secured chat in step: an in-memory ConversationCache entry
 * (SecretOutgoingMessageImpl) and an encoded TimedMessage row in the secured chat table, keyed by
 * user id and chat id. Queries only filter the cache list by status, initiator or message id. Most
 * mutators change the cache first and write the row only when that cache call returns true. A row
 * update reads the row, decodes it, changes fields, re-encodes it and puts it back. A missing row
 * or a decode failure, which is logged, leaves the table untouched while the cache keeps its
 * change. The overridden SyncStore hooks point the base class at the cache, at MessageManager and
 * at the same table.
 */
package com.lanvevo.chat.message.manager;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.chat.codec.ChatRecordCodec;
import com.lanvevo.chat.secret.data.timed.TimedMessage;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.chat.cache.MessageManager;
import com.lanvevo.chat.cache2.ConversationCache;
import com.lanvevo.chat.secret.cache.model.entry.SecretOutgoingMessageImpl;
import com.lanvevo.chat.secret.cache.model.entry.message.SecuredChatMessage;
import com.lanvevo.chat.SecuredChat.ChatStatus;
import com.lanvevo.chat.SecuredChat.NotifyState;
import com.lanvevo.chat.SecuredChat.Speaker;
import com.alsara.corefeatures.cache.chatlist.model.entry.store.EntryStore;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;
import com.alsara.corefeatures.cache.sync.SyncStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.sqlite.TextTable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ChatRecordManager extends SyncStore {
    private static class SingletonHolder {
        private static final ChatRecordManager INSTANCE = new ChatRecordManager();
    }

    public static ChatRecordManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A record is kept when its message id matches and its status is not REMOVED. A PREPARING
     * record is also dropped, but only when the DIALOGIST started it. For example, a PREPARING
     * record with another initiator stays, and a REMOVED one never does.
     */
    public ImmutableList<SecretOutgoingMessageImpl> getVisibleRecords(long messageId) {
        ImmutableList.Builder<SecretOutgoingMessageImpl> builder = new ImmutableList.Builder<>();
        for (SecretOutgoingMessageImpl record : getAllRecords()) {
            if (messageId == record.getMessageId() && ChatStatus.REMOVED != record.getStatus() && (ChatStatus.PREPARING != record.getStatus() || record.getInitiator() != Speaker.DIALOGIST)) {
                builder.add(record);
            }
        }
        return builder.build();
    }

    /**
     * Active means STARTED_BUT_NOT_CHATTED or CHATTING, as isActiveRecord tests. PREPARING,
     * REMOVED and UNKNOWN entries are left out.
     */
    public List<SecretOutgoingMessageImpl> getActiveRecords() {
        List arrayList = new ArrayList();
        for (SecretOutgoingMessageImpl record : getAllRecords()) {
            if (isActiveRecord(record)) {
                arrayList.add(record);
            }
        }
        return arrayList;
    }

    /** The chats whose secured session is not started yet (PREPARING). */
    public Set<Long> getPendingIds() {
        // A set is used, so duplicate chat ids collapse to one. The result is empty when no cached
        // record is PREPARING.
        Set<Long> ids = new HashSet<>();
        for (SecretOutgoingMessageImpl record : getAllRecords()) {
            if (ChatStatus.PREPARING == record.getStatus()) {
                ids.add(record.getChatId());
            }
        }
        return ids;
    }

    public List<SecretOutgoingMessageImpl> getAllRecords() {
        return getConversationCache().getAll();
    }

    /**
     * This is the same initiator rule as getVisibleRecords, without the message-id and REMOVED
     * checks, so removed records still appear here.
     */
    public List<SecretOutgoingMessageImpl> getDisplayableRecords() {
        List arrayList = new ArrayList();
        for (SecretOutgoingMessageImpl record : getAllRecords()) {
            if (ChatStatus.PREPARING != record.getStatus() || record.getInitiator() != Speaker.DIALOGIST) {
                arrayList.add(record);
            }
        }
        return arrayList;
    }

    public Optional<SecretOutgoingMessageImpl> findRecord(long chatId) {
        return getConversationCache().findEntry(chatId);
    }

    public Optional<SecretOutgoingMessageImpl> lookupRecord(long chatId) {
        return getConversationCache().findEntry(chatId);
    }

    /**
     * Looks up by chat id but returns the entry's message id. It is absent when the cache has no
     * entry for the chat.
     */
    public Optional<Long> getRecordId(long chatId) {
        Optional<SecretOutgoingMessageImpl> lookupRecord = lookupRecord(chatId);
        return lookupRecord.isPresent() ? Optional.of(Long.valueOf(lookupRecord.get().getMessageId())) : Optional.absent();
    }

    /**
     * Keeps the visible record with the highest sequence. Because of the >= test an equal sequence
     * keeps the earlier one: sequences 3, 7, 7 yield the first 7. It is absent when no record is
     * visible.
     */
    public Optional<SecretOutgoingMessageImpl> findLatestRecord(long messageId) {
        Optional<SecretOutgoingMessageImpl> latest = Optional.absent();
        for (SecretOutgoingMessageImpl secretOutgoingMessageImpl : getVisibleRecords(messageId)) {
            latest = (latest.isPresent() && latest.get().getSequence() >= secretOutgoingMessageImpl.getSequence()) ? latest : Optional.of(secretOutgoingMessageImpl);
        }
        return latest;
    }

    public Optional<Integer> getUnreadCount(long chatId) {
        return getConversationCache().getCount(chatId);
    }

    /**
     * Falls back to ENABLED when the cache has no entry, so an unknown chat reads as not muted.
     */
    public NotifyState getMuteState(long chatId) {
        Optional find = getConversationCache().findEntry(chatId);
        return find.isPresent() ? ((SecretOutgoingMessageImpl) find.get()).getNotifyState() : NotifyState.ENABLED;
    }

    public Optional<String> getDraft(long chatId) {
        return getConversationCache().getTitle(chatId);
    }

    /**
     * getState yields UNKNOWN for a chat missing from the cache, so this is false for it.
     */
    public boolean isChatting(long chatId) {
        return ChatStatus.CHATTING == getState(chatId);
    }

    public final boolean isPinned(long chatId) {
        return getConversationCache().isPinned(chatId);
    }

    public boolean isNotifyEnabled(long chatId) {
        return getConversationCache().isAvailable(chatId);
    }

    /**
     * Drops the chat from both places: the cache entry is evicted and the user's table row is
     * deleted.
     */
    public void touchRecord(long userId, long chatId) {
        getConversationCache().evictEntry(chatId);
        getSecuredChatConvoTable().remove(userId, Long.valueOf(chatId));
    }

    /**
     * The cache clear takes no user id and empties the whole cache. The table reset is scoped to
     * the given user's rows.
     */
    public void clearRecords(long userId) {
        getConversationCache().clear();
        getSecuredChatConvoTable().reset(userId);
    }

    /**
     * Unlike most mutators here, the row's pinned field is written whatever the cache call
     * returns.
     */
    public void setRecordFlag(long userId, long chatId, boolean z) {
        getConversationCache().setMuted(chatId, z);
        setMessageFlag(userId, chatId, z);
    }

    /**
     * The row is rebuilt field by field with only the status replaced. The TimedMessage
     * constructor is positional, so adding a field means updating every such copy in this class.
     */
    public void markStarted(long userId, long chatId) {
        ChatStatus chatStatus = ChatStatus.STARTED_BUT_NOT_CHATTED;
        if (getConversationCache().setState(chatId, chatStatus)) {
            Optional<TimedMessage> findMessage = findMessage(userId, chatId);
            if (findMessage.isPresent()) {
                persistMessage(userId, chatId, new TimedMessage(findMessage.get().getEntityId(), findMessage.get().getKey(), findMessage.get().getUpdatedAt(), findMessage.get().getPinned(), findMessage.get().getMessageId(), chatStatus, findMessage.get().isRead(), findMessage.get().getText(), findMessage.get().getTitle(), findMessage.get().getNotifyState(), findMessage.get().getExpireTime(), findMessage.get().getInitiator(), findMessage.get().getDuration()));
            }
        }
    }

    /**
     * The cache entry is removed, but the row is kept and only re-marked REMOVED, so it can still
     * be read back from the table.
     */
    public void removeRecord(long userId, long chatId) {
        removeEntry(chatId);
        markRemoved(userId, chatId);
    }

    /** The marker is kept as the key of the chat's stored record, the value saveRecord writes. */
    public void updateMarker(long chatId, long marker) {
        // The SyncStore hook resolves the row through getUserId(), not through a caller-supplied
        // user id.
        saveRecord(chatId, marker);
    }

    public void setSortOrder(long chatId, long order) {
        getConversationCache().setEntryOrder(chatId, order);
    }

    public void markRead(long chatId, String uuid) {
        getConversationCache().setMessageStatus(chatId, uuid, MessageStatus.READ);
    }

    /**
     * Acts only when the cache's message text for the chat equals uuid, compared case-sensitively
     * and null-safe. When isPinned reports true the entry is cleared; otherwise that message is
     * marked READ. Nothing changes when the text is absent or differs.
     */
    public void clearDraftIfSame(long chatId, String uuid) {
        ConversationCache cache = getConversationCache();
        Optional<String> findTitle = cache.getMessageText(chatId);
        if (findTitle.isPresent() && StringUtils.equalsCaseSensitiveNullSafe(uuid, findTitle.get())) {
            if (isPinned(chatId)) {
                cache.clearEntry(chatId);
            } else {
                cache.setMessageStatus(chatId, uuid, MessageStatus.READ);
            }
        }
    }

    /**
     * Delegates with true, so the cache's setPinned receives true and so does the rebuilt row's
     * read position.
     */
    public void enableNotify(long userId, long chatId) {
        setMuteFlag(userId, chatId, true);
    }

    /**
     * z goes to the cache through setPinned. In the rebuilt row it fills the seventh constructor
     * argument, which is read, while pinned is copied unchanged.
     */
    public void setMuteFlag(long userId, long chatId, boolean z) {
        if (getConversationCache().setPinned(chatId, z)) {
            Optional<TimedMessage> findMessage = findMessage(userId, chatId);
            if (findMessage.isPresent()) {
                persistMessage(userId, chatId, new TimedMessage(findMessage.get().getEntityId(), findMessage.get().getKey(), findMessage.get().getUpdatedAt(), findMessage.get().getPinned(), findMessage.get().getMessageId(), findMessage.get().getChatStatus(), z, findMessage.get().getText(), findMessage.get().getTitle(), findMessage.get().getNotifyState(), findMessage.get().getExpireTime(), findMessage.get().getInitiator(), findMessage.get().getDuration()));
            }
        }
    }

    public void mute(long userId, long chatId) {
        setNotifyState(userId, chatId, NotifyState.DISABLED);
    }

    /**
     * The row gets DISABLE_FOR_A_WHILE together with the expiry. mute and unmute go through
     * setNotifyState, which clears the expiry again.
     */
    public void muteUntil(long userId, long chatId, long expiryTime) {
        if (getConversationCache().updateDeadline(chatId, expiryTime)) {
            Optional<TimedMessage> findMessage = findMessage(userId, chatId);
            if (findMessage.isPresent()) {
                persistMessage(userId, chatId, new TimedMessage(findMessage.get().getEntityId(), findMessage.get().getKey(), findMessage.get().getUpdatedAt(), findMessage.get().getPinned(), findMessage.get().getMessageId(), findMessage.get().getChatStatus(), findMessage.get().isRead(), findMessage.get().getText(), findMessage.get().getTitle(), NotifyState.DISABLE_FOR_A_WHILE, Optional.of(Long.valueOf(expiryTime)), findMessage.get().getInitiator(), findMessage.get().getDuration()));
            }
        }
    }

    public void unmute(long userId, long chatId) {
        setNotifyState(userId, chatId, NotifyState.ENABLED);
    }

    /**
     * The status is written into the decoded row rather than a rebuilt copy, so every other stored
     * field survives as decoded.
     */
    public void setState(long userId, long chatId, ChatStatus chatStatus) {
        if (getConversationCache().updateState(chatId, chatStatus)) {
            TextTable textTable = getSecuredChatConvoTable();
            Optional optional = textTable.get(userId, Long.valueOf(chatId));
            if (optional.isPresent()) {
                try {
                    TimedMessage decode = ChatRecordCodec.decode((String) optional.get());
                    decode.setChatStatus(chatStatus);
                    textTable.put(userId, Long.valueOf(chatId), encodeMessage(decode));
                } catch (BankJsonException e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * unreadCount 3 stores read=true and duration 3; unreadCount 0 stores read=false and clears
     * duration. retryCount is stored as given.
     */
    public void setUnreadInfo(long userId, long chatId, int unreadCount, int retryCount) {
        if (getConversationCache().updateBadge(chatId, unreadCount, retryCount)) {
            applyUnread(userId, chatId, unreadCount, retryCount);
        }
    }

    /**
     * j2 is both the cache key and the row's chat id, and j is the row's user id. j3 becomes the
     * cache sequence and the row's message id. j4 fills both time fields in each copy. Both copies
     * start PREPARING with notifications ENABLED.
     */
    public void addRecord(long j, long j2, long j3, long j4, boolean z, String str, String str2, Speaker speaker) {
        insertRecord(j2, j3, j4, z, str, str2, speaker);
        createRecord(j, j2, j3, j4, z, str, str2, speaker);
    }

    /**
     * The cache entry is changed in place without a true-gated call. The row is rebuilt whenever
     * it decodes, resetting notifications to ENABLED and clearing any expiry.
     */
    public void restartChat(long userId, long chatId, String str) {
        Optional<SecretOutgoingMessageImpl> find = getConversationCache().findEntry(chatId);
        if (find.isPresent()) {
            find.get().setTitle(str);
            find.get().setChatStatus(ChatStatus.STARTED_BUT_NOT_CHATTED);
        }
        Optional<TimedMessage> findMessage = findMessage(userId, chatId);
        if (findMessage.isPresent()) {
            persistMessage(userId, chatId, new TimedMessage(findMessage.get().getEntityId(), findMessage.get().getKey(), findMessage.get().getUpdatedAt(), findMessage.get().getPinned(), findMessage.get().getMessageId(), ChatStatus.STARTED_BUT_NOT_CHATTED, findMessage.get().isRead(), findMessage.get().getText(), str, NotifyState.ENABLED, Optional.absent(), findMessage.get().getInitiator(), findMessage.get().getDuration()));
        }
    }

    public void saveMessage(long chatId, String uuid, MessageStatus messageStatus, long messageId, long time) {
        getConversationCache().updateMessageStatus(chatId, uuid, messageStatus, messageId, time);
    }

    /**
     * The row's key becomes sequence. For an OUT message, pinned becomes sequence < updatedAt:
     * sequence 5 with updatedAt 9 gives true. Other directions keep the stored pinned value.
     */
    public void applyEvent(long userId, long chatId, long sequence, SecuredChatMessage securedChatMessage) {
        if (getConversationCache().updateSequence(chatId, sequence, securedChatMessage)) {
            applyDirection(userId, chatId, sequence, securedChatMessage.getDirection());
        }
    }

    /**
     * Removal goes through SyncStore's remove and only happens when isPinned reports true for the
     * chat.
     */
    public final void clearIfPresent(long chatId) {
        if (isPinned(chatId)) {
            remove(chatId);
        }
    }

    public void updateOutgoingStatus(long chatId, String uuid, MessageStatus messageStatus) {
        getConversationCache().setOutgoingStatusByText(chatId, uuid, messageStatus);
    }

    private boolean isActiveRecord(SecretOutgoingMessageImpl secretOutgoingMessage) {
        return ChatStatus.STARTED_BUT_NOT_CHATTED == secretOutgoingMessage.getStatus() || ChatStatus.CHATTING == secretOutgoingMessage.getStatus();
    }

    private String encodeMessage(TimedMessage timedMessage) {
        return ChatRecordCodec.encode(timedMessage);
    }
    private TextTable getSecuredChatConvoTable() {
        return getDatabase().getSecuredChatConvoTable();
    }

    /**
     * UNKNOWN stands for a chat missing from the cache, which separates it from every stored
     * status.
     */
    private ChatStatus getState(long chatId) {
        Optional find = getConversationCache().findEntry(chatId);
        return find.isPresent() ? ((SecretOutgoingMessageImpl) find.get()).getChatStatus() : ChatStatus.UNKNOWN;
    }

    private ServiceLocator getDatabase() {
        return ServiceLocator.getInstance();
    }

    /**
     * This is the row half of setRecordFlag. It is a no-op when the row is missing and logs when
     * decoding fails.
     */
    private void setMessageFlag(long userId, long chatId, boolean z) {
        TextTable textTable = getSecuredChatConvoTable();
        Optional optional = textTable.get(userId, Long.valueOf(chatId));
        if (optional.isPresent()) {
            try {
                TimedMessage decode = ChatRecordCodec.decode((String) optional.get());
                decode.setPinned(z);
                textTable.put(userId, Long.valueOf(chatId), encodeMessage(decode));
            } catch (BankJsonException e) {
                Logger.error(e);
            }
        }
    }

    private void markRemoved(long userId, long chatId) {
        TextTable textTable = getSecuredChatConvoTable();
        Optional optional = textTable.get(userId, Long.valueOf(chatId));
        if (optional.isPresent()) {
            try {
                TimedMessage decode = ChatRecordCodec.decode((String) optional.get());
                decode.setChatStatus(ChatStatus.REMOVED);
                textTable.put(userId, Long.valueOf(chatId), encodeMessage(decode));
            } catch (BankJsonException e) {
                Logger.error(e);
            }
        }
    }

    private void removeEntry(long chatId) {
        getConversationCache().removeEntry(chatId);
    }

    /**
     * This serves both mute and unmute. The expiry is always cleared, so any DISABLE_FOR_A_WHILE
     * deadline is dropped along with it.
     */
    private void setNotifyState(long userId, long chatId, NotifyState notifyState) {
        if (getConversationCache().updateStatus(chatId, notifyState)) {
            Optional<TimedMessage> findMessage = findMessage(userId, chatId);
            if (findMessage.isPresent()) {
                persistMessage(userId, chatId, new TimedMessage(findMessage.get().getEntityId(), findMessage.get().getKey(), findMessage.get().getUpdatedAt(), findMessage.get().getPinned(), findMessage.get().getMessageId(), findMessage.get().getChatStatus(), findMessage.get().isRead(), findMessage.get().getText(), findMessage.get().getTitle(), notifyState, Optional.absent(), findMessage.get().getInitiator(), findMessage.get().getDuration()));
            }
        }
    }

    /**
     * Overwrites the whole encoded row for the user and chat. Callers must pass a complete
     * TimedMessage.
     */
    private void persistMessage(long userId, long chatId, TimedMessage timedMessage) {
        getSecuredChatConvoTable().put(userId, Long.valueOf(chatId), encodeMessage(timedMessage));
    }

    /**
     * Mutates the decoded copy and writes it back. It does nothing when findMessage is absent.
     */
    private void applyUnread(long userId, long chatId, int unreadCount, int retryCount) {
        Optional<TimedMessage> findMessage = findMessage(userId, chatId);
        if (findMessage.isPresent()) {
            findMessage.get().setRead(unreadCount > 0);
            findMessage.get().setDuration(unreadCount > 0 ? Optional.of(Integer.valueOf(unreadCount)) : Optional.absent());
            findMessage.get().setRetryCount(retryCount);
            persistMessage(userId, chatId, findMessage.get());
        }
    }

    /**
     * The parameter names do not match their use. messageId is the row's user id, sequence its
     * chat id and entity id, timestamp its message id, and createdAt both time fields. addRecord
     * relies on this order.
     */
    private void createRecord(long messageId, long sequence, long timestamp, long createdAt, boolean z, String text, String title, Speaker speaker) {
        persistMessage(messageId, sequence, new TimedMessage(sequence, createdAt, createdAt, z, timestamp, ChatStatus.PREPARING, false, text, title, NotifyState.ENABLED, Optional.absent(), speaker, Optional.absent()));
    }

    /**
     * The cache entry is keyed by the first argument. Its two time fields both take timestamp, and
     * its last constructor argument is -1.
     */
    private void insertRecord(long messageId, long sequence, long timestamp, boolean z, String text, String title, Speaker speaker) {
        getConversationCache().putEntry(messageId, new SecretOutgoingMessageImpl(timestamp, timestamp, z, false, messageId, sequence, text, speaker, title, null, ChatStatus.PREPARING, NotifyState.ENABLED, Optional.absent(), Optional.absent(), -1));
    }

    /**
     * Absent covers both a missing row and a failed decode (logged), so callers cannot tell the
     * two apart.
     */
    private Optional<TimedMessage> findMessage(long userId, long chatId) {
        Optional message = Optional.absent();
        Optional optional = getSecuredChatConvoTable().get(userId, Long.valueOf(chatId));
        if (optional.isPresent()) {
            try {
                message = Optional.of(ChatRecordCodec.decode((String) optional.get()));
            } catch (BankJsonException e) {
                Logger.error(e);
            }
        }
        return message;
    }

    private void applyDirection(long userId, long chatId, long sequence, MessageDirection direction) {
        Optional optional = findMessage(userId, chatId);
        if (optional.isPresent()) {
            TimedMessage timedMessage = (TimedMessage) optional.get();
            timedMessage.setKey(sequence);
            timedMessage.setPinned(direction == MessageDirection.OUT ? sequence < ((TimedMessage) optional.get()).getUpdatedAt() : ((TimedMessage) optional.get()).getPinned());
            persistMessage(userId, chatId, timedMessage);
        }
    }

    private ChatRecordManager() {
    }

    /**
     * Hands SyncStore the same ConversationCache that every method here uses.
     */
    @Override // com.alsara.corefeatures.cache.sync.SyncStore
    protected EntryStore getStore() {
        return getConversationCache();
    }

    /**
     * getSyncService returns this MessageManager, so base-class sync and saveToStore share one
     * notifier.
     */
    protected MessageManager getNotifier() {
        return MessageManager.getInstance();
    }

    @Override // com.alsara.corefeatures.cache.sync.SyncStore
    protected MessageCacheBase getSyncService() {
        return getNotifier();
    }

    @Override // com.alsara.corefeatures.cache.sync.SyncStore
    protected void saveRecord(long chatId, long marker) {
        TextTable textTable = getSecuredChatConvoTable();
        Optional optional = textTable.get(getUserId(), Long.valueOf(chatId));
        if (optional.isPresent()) {
            try {
                TimedMessage decode = ChatRecordCodec.decode((String) optional.get());
                decode.setKey(marker);
                textTable.put(getUserId(), Long.valueOf(chatId), encodeMessage(decode));
            } catch (BankJsonException e) {
                Logger.error(e);
            }
        }
    }

    protected ConversationCache getConversationCache() {
        return ConversationCache.getInstance();
    }

    @Override // com.alsara.corefeatures.cache.sync.SyncStore
    protected void saveToStore(long recordId, String text, long createdAt) {
        getNotifier().putValue(getUserId(), recordId, text);
    }
}
