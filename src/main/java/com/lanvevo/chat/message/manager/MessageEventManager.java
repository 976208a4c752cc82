/*
 * Keeps secret chat records in a shared ChatSessionCache store and mirrors changes to the
 * MessageCache sender as SimpleFlaggedItem entries holding chat id, sequence, previous sequence
 * and a flag. The store is written first, and an item is sent only when the write reports a change
 * or the entry already exists. For a batch save, dispatchMessages compares each incoming sequence
 * with the stored entry order before putIfNewer runs for each record. RecordSyncStore reaches the
 * same store and sender through getStore and getSyncService, and calls back into saveRecord and
 * saveToStore.
 */
package com.lanvevo.chat.message.manager;

import com.google.common.base.Optional;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.cache2.ChatSessionCache;
import com.lanvevo.chat.secret.cache.model.entry.SecretRecordImpl;
import com.lanvevo.chat.cache.MessageCache;
import com.alsara.corefeatures.cache.chatlist.model.entry.store.EntryStore;
import com.alsara.corefeatures.summary.extra.SimpleFlaggedItem;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;
import com.alsara.corefeatures.cache.sync.RecordSyncStore;
import com.alsara.corefeatures.cache.sync.Storage;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageEventManager extends RecordSyncStore implements Storage<SecretRecordImpl> {
    @Override
    protected MessageCacheBase getSyncService() {
        return getEventSender();
    }

    @Override
    protected EntryStore getStore() {
        return getMessageStore();
    }

    private MessageEventManager() {

    }

    /**
     * The holder class creates the single instance the first time this is called, and the JVM's
     * class initialisation makes that safe across threads.
     */
    public static MessageEventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public List<SecretRecordImpl> getAll() {
        return getMessageStore().getEntries();
    }

    public Optional<SecretRecordImpl> findMessage(long id) {
        return getMessageStore().findEntry(id);
    }

    public final boolean hasMessage(long id) {
        return getMessageStore().isEnabled(id);
    }

    /**
     * Unknown ids are ignored. The record is read back after setFlagged, and the flag sent is the
     * argument itself, not a value read from the record.
     */
    public void setMarkedAndNotify(long id, boolean flag) {
        boolean inStore = getMessageStore().hasEntry(id);

        if (inStore) {
            getMessageStore().setFlagged(id, flag);
            SecretRecordImpl record = getMessageStore().findEntry(id).get();
            getEventSender().saveMessage(getUserId(),
                    new SimpleFlaggedItem(record.getChatId(), record.getSeq(), record.getPreviousSeq(), flag));
        }
    }

    @Override
    public void update(long id, long seq) {
        getMessageStore().setEntryOrder(id, seq);
    }

    /**
     * Acts only when the stored text for id equals clientId case-sensitively. If hasMessage is
     * true the entry is cleared, otherwise its status becomes READ.
     */
    public void toggleRead(long id, String clientId) {
        ChatSessionCache session = getMessageStore();
        Optional<String> optional = session.getMessageText(id);
        if (optional.isPresent() && StringUtils.equalsCaseSensitiveNullSafe(clientId, optional.get())) {
            if (hasMessage(id)) {
                session.clearEntry(id);
            } else {
                session.setMessageStatus(id, clientId, MessageStatus.READ);
            }
        }
    }

    public void setMarked(long id, boolean flag) {
        getMessageStore().setEnabled(id, flag);
    }

    /**
     * dispatchMessages runs before any store write, so its comparison sees the entry orders held
     * before this batch.
     */
    public void saveMessages(Collection<SecretRecordImpl> records) {
        dispatchMessages(records);
        for (SecretRecordImpl e : records) {
            getMessageStore().putIfNewer(e);
        }
    }

    @Override
    public void add(final SecretRecordImpl record) {

        // The item goes to the sender only when putIfNewer reports that it changed the store, so a
        // stale or repeated record sends nothing.
        boolean modified = getMessageStore().putIfNewer(record);
        if (modified) {
            getEventSender().saveMessage(getUserId(),
                    new SimpleFlaggedItem(record.getChatId(), record.getSeq(), record.getPreviousSeq(), record.isFlagged()));
        }
    }

    /**
     * remove is inherited and runs only when hasMessage is true for id.
     */
    public final void clearMark(long id) {
        if (hasMessage(id)) {
            remove(id);
        }
    }

    public void updateStatus(long id, String clientId, MessageStatus status) {
        getMessageStore().setMessageStatus(id, clientId, status);
    }

    protected MessageCache getEventSender() {
        return MessageCache.getInstance();
    }

    /**
     * With no stored entry the previous sequence falls back to seq. For example, id 3 absent with
     * seq 7 sends (3, 7, 7, pinned), where pinned comes from ChatSessionManager.
     */
    @Override
    protected void saveRecord(long id, long seq) {
        Optional<SecretRecordImpl> current = getMessageStore().findEntry(id);
        long previousSeq = current.isPresent() ? current.get().getPreviousSeq() : seq;
        boolean isInConversation = ChatSessionManager.getInstance().isSessionPinned(id);
        getEventSender().saveMessage(getUserId(),
                new SimpleFlaggedItem(id, seq, previousSeq, isInConversation));
    }

    protected ChatSessionCache getMessageStore() {
        return ChatSessionCache.getInstance();
    }

    @Override
    protected void saveToStore(long id, String clientId, long seq) {

        // putValue for the client id is called before saveMessage for the sequence item.
        MessageCache sender = getEventSender();

        long myId = getUserId();
        Optional<SecretRecordImpl> current = getMessageStore().findEntry(id);
        long previousSeq = current.isPresent() ? current.get().getPreviousSeq() : seq;
        boolean isInConversation = ChatSessionManager.getInstance().isSessionPinned(id);
        sender.putValue(myId, id, clientId);
        sender.saveMessage(myId, new SimpleFlaggedItem(id, seq, previousSeq, isInConversation));
    }

    /**
     * Records are keyed by chat id, so with two records for one chat the later one wins. A chat is
     * skipped when its stored order is at least the incoming seq: stored 5 with incoming 5 is
     * skipped, and incoming 6 is sent. A chat with no stored order is always sent. All survivors
     * go in one saveMessages call, and no call is made when nothing survives.
     */
    private void dispatchMessages(Collection<SecretRecordImpl> records) {
        Map<Long, SecretRecordImpl> incoming = new HashMap<>();
        for (SecretRecordImpl e : records) {
            incoming.put(e.getChatId(), e);
        }

        // 只提交比本地记录更新的序号
        List<SimpleFlaggedItem> newer = new ArrayList<>();
        for (Map.Entry<Long, SecretRecordImpl> entry : incoming.entrySet()) {
            long id = entry.getKey();
            SecretRecordImpl incomingRecord = entry.getValue();
            Optional<Long> optional = getMessageStore().getEntryOrder(id);
            long incomingSeq = incomingRecord.getSeq();
            long previousSeq = incomingRecord.getPreviousSeq();
            boolean isInConversation = entry.getValue().isFlagged();
            if (optional.isPresent() && incomingSeq <= optional.get()) {
                continue;
            }
            newer.add(new SimpleFlaggedItem(id, incomingSeq, previousSeq, isInConversation));
        }

        if (!newer.isEmpty()) {
            getEventSender().saveMessages(getUserId(), newer);
        }
    }


    private static class InstanceHolder {
        private final static MessageEventManager INSTANCE = new MessageEventManager();
    }
}
