/*
 * Manages timed secret chat entries in a shared SessionCache store and reports changes through the
 * CertificationRecordTable taken from ServiceLocator. Sequence metadata and client ids go to
 * ChatMessageService. Most mutators write the store first and notify only when the store call
 * returns true, which keeps events to real changes. updateMessage is the exception and notifies
 * every time. Batch and single saves run persistMessages before putIfNewer, so the sent sequence
 * metadata is judged against the entry orders held before the write. RecordSyncStore reaches the
 * store and service through getStore and getSyncService, and calls saveRecord and saveToStore.
 */
package com.lanvevo.chat.message.manager;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.f.d.b.tables.CertificationRecordTable;
import com.lanvevo.chat.cache2.SessionCache;
import com.lanvevo.chat.secret.cache.model.entry.SecretTimedMessageImpl;
import com.lanvevo.chat.cache.ChatMessageService;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.conversation.GroupConversation;
import com.alsara.corefeatures.cache.chatlist.model.entry.store.EntryStore;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;
import com.alsara.corefeatures.cache.sync.Removable;
import com.alsara.corefeatures.cache.sync.SyncStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageManager extends SyncStore implements Removable {
    @Override
    protected MessageCacheBase getSyncService() {
        return getChatCache();
    }

    @Override
    protected EntryStore getStore() {
        return getMessageStore();
    }

    private MessageManager() {

    }

    public static MessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Missing chats are a no-op. The entry object is fetched before resetEntry, and its expiry,
     * read time and countdown start are then set to -1 on that same object.
     */
    public void deleteMessage(long chatId) {
        Optional<SecretTimedMessageImpl> optional = findMessage(chatId);

        if (!optional.isPresent()) {
            return;
        }
        resetEntry(chatId);
        optional.get().setExpireAt(-1L);
        optional.get().setReadAt(-1L);
        optional.get().setCountdownStart(-1L);
    }

    public Optional<SecretTimedMessageImpl> findMessage(long chatId) {
        return getMessageStore().findEntry(chatId);
    }

    public List<SecretTimedMessageImpl> getMessages() {
        return getMessageStore().getConversations();
    }

    public long getUnreadCount(long chatId) {
        return getMessageStore().getUnreadCount(chatId);
    }


    public long getMaxSeq(long chatId) {
        return getMessageStore().getMaxSeq(chatId);
    }

    public long getLatestTime(long chatId) {
        return getMessageStore().getLatestTime(chatId);
    }

    /**
     * Builds a new set each call holding every id from getAllIds that GroupAgent reports as
     * disbanded. It is empty when none are.
     */
    public Set<Long> getFilteredIds() {
        Set<Long> results = new HashSet<>();
        GroupAgent groupAgent = GroupAgent.getInstance();

        for (long e : getAllIds()) {
            if (groupAgent.isDisbanded(e)) {
                results.add(e);
            }
        }

        return results;
    }

    public final boolean isMarked(long chatId) {
        return getMessageStore().isPinned(chatId);
    }

    /**
     * The status changes only when an entry exists for chatId, it has a conversation, and that
     * conversation's title equals clientId case-sensitively; null titles are compared null-safely.
     */
    public void updateStatus(long chatId, String clientId, MessageStatus status) {
        Optional<SecretTimedMessageImpl> optional = getMessageStore()
                .findEntry(chatId);
        if (optional.isPresent()) {
            Optional<GroupConversation> conversation = optional.get().getMessage();
            if (conversation.isPresent() && StringUtils.equalsCaseSensitiveNullSafe(conversation.get().getTitle(), clientId)) {
                conversation.get().setState(status);
            }
        }
    }

    /**
     * notifyRead fires only when advanceReadSeq returns true. A readSeq that does not advance the
     * stored value raises no event.
     */
    public void applyReadReceipt(long myId, long chatId, long readSeq) {
        boolean isRead = getMessageStore().advanceReadSeq(chatId, readSeq);

        if (isRead) {
            getEventNotifier().notifyRead(myId, chatId,
                    readSeq);
        }
    }

    /**
     * Follows the same rule as applyReadReceipt, using the delivery sequence. notifyRecalled fires
     * only when advanceDeliverySeq reports a change.
     */
    public void applyRecall(long myId, long chatId, long deliverySeq) {
        boolean isRecalled = getMessageStore().advanceDeliverySeq(chatId, deliverySeq);
        if (isRecalled) {
            getEventNotifier().notifyRecalled(myId, chatId, deliverySeq);
        }
    }

    public void markSendFailed(long id, String clientId) {
        getMessageStore().setMessageStatus(id, clientId,
                MessageStatus.FAILED);
    }

    public void updateText(long id, String text) {
        getMessageStore().updateText(id, text);
    }

    /**
     * Acts only when the stored text equals clientId case-sensitively. A pinned entry is cleared,
     * and an unpinned one gets status READ.
     */
    public void toggleRead(long id, String clientId) {
        SessionCache session = getMessageStore();
        Optional<String> optional = session.getMessageText(id);
        if (optional.isPresent() && StringUtils.equalsCaseSensitiveNullSafe(clientId, optional.get())) {
            if (isMarked(id)) {
                session.clearEntry(id);
            } else {
                session.setMessageStatus(id, clientId, MessageStatus.READ);
            }
        }
    }

    public void markRead(long chatId, long seq) {
        getMessageStore().setOutgoingStatusUpTo(chatId, seq,
                MessageStatus.READ);
    }

    public void setMarked(long id, boolean flag) {
        getMessageStore().setPinned(id, flag);
    }

    public void saveMessages(List<SecretTimedMessageImpl> records) {
        persistMessages(records);
        for (SecretTimedMessageImpl e : records) {
            getMessageStore().putIfNewer(e);
        }
    }

    /**
     * existed is read before updateFrom, because reading it afterwards could see the entry that
     * this call has just added. That would report an insert as an update.
     */
    public void saveMessageItem(long myId, GroupChatSession item) {
        boolean existed = getMessageStore().hasEntry(item.getChatId());
        boolean modified = getMessageStore().updateFrom(item);

        if (modified) {
            if (existed) {
                getEventNotifier().notifyUpdated(myId, item.getChatId(), item.getSeqNo());
            } else {
                getEventNotifier().notifyInserted(myId, item.getChatId(), item.getSeqNo());
            }
        }
    }

    public void saveMessage(SecretTimedMessageImpl record) {
        // Wraps the single record in a one-element list so it goes through the same
        // newer-than-store filter as batch saves.
        persistMessages(ImmutableList.of(record));
        getMessageStore().putIfNewer(record);
    }

    /**
     * Uses the same advanceDeliverySeq as applyRecall, but notifies delivery for the current user
     * instead of a given myId.
     */
    public void confirmDelivery(long id, long seq) {
        boolean modified = getMessageStore().advanceDeliverySeq(id, seq);
        if (modified) {
            getEventNotifier().notifyDelivered(getUserId(), id, seq);
        }
    }

    public void updateMessage(long id, String clientId, MessageStatus status, long time, long seq) {
        // The store update and the notifyUpdated event happen on every call, with no check for an
        // actual change.
        getMessageStore().updateMessageStatus(id, clientId, status, time, seq);
        getEventNotifier().notifyUpdated(getUserId(), id, seq);
    }

    public final void clearMark(long id) {
        if (isMarked(id)) {
            remove(id);
        }
    }

    protected ChatMessageService getChatCache() {
        return ChatMessageService.getInstance();
    }

    @Override
    protected void saveRecord(long id, long seq) {
        // Only raises an insert event. Nothing is sent to ChatMessageService here.
        getEventNotifier().notifyInserted(getUserId(), id, seq);
    }

    protected SessionCache getMessageStore() {
        return SessionCache.getInstance();
    }

    @Override
    protected void saveToStore(long id, String clientId, long seq) {
        long myId = getUserId();
        // The client id is stored for the current user before the insert event is raised.
        getChatCache().putValue(myId, id, clientId);
        getEventNotifier().notifyInserted(myId, id, seq);
    }

    private CertificationRecordTable getEventNotifier() {
        return getEventManager().getCertificationRecordTable();
    }

    private ServiceLocator getEventManager() {
        return ServiceLocator.getInstance();
    }

    /**
     * Orders are keyed by chat id, so with two records for one chat the later one wins. A chat is
     * kept when it has no stored order or its incoming order is strictly greater: stored 10 with
     * incoming 12 is kept, and incoming 10 is dropped. storeMessageMeta gets one map of all kept
     * chats and is skipped when the map is empty.
     */
    private void persistMessages(Collection<SecretTimedMessageImpl> records) {
        Map<Long, Long> incoming = new HashMap<>();
        for (SecretTimedMessageImpl e : records) {
            incoming.put(e.getChatId(), e.getOrder());
        }

        ChatMessageService service = getChatCache();

        long myId = getUserId();
        // 只提交比本地记录更新的序号
        Map<Long, Long> newer = new HashMap<>();
        for (Map.Entry<Long, Long> entry : incoming.entrySet()) {
            long id = entry.getKey();
            Optional<Long> optional = getMessageStore().getEntryOrder(id);
            long incomingSeq = entry.getValue();
            if (!optional.isPresent() || incomingSeq > optional.get()) {
                newer.put(id, incomingSeq);
            }
        }

        if (!newer.isEmpty()) {
            service.storeMessageMeta(myId, newer);
        }
    }

    private static class InstanceHolder {
        private final static MessageManager INSTANCE = new MessageManager();
    }
}
