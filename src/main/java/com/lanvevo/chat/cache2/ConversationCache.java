package com.lanvevo.chat.cache2;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.feature.convert.chat.message.MessageRecordFactory;
import com.lanvevo.chat.convert.user.UserIdListParser;
import com.lanvevo.chat.secret.cache.model.entry.SecretMessage;
import com.lanvevo.chat.secret.cache.model.entry.SecretOutgoingMessageImpl;
import com.lanvevo.chat.secret.cache.model.entry.message.SecuredChatMessage;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.lanvevo.chat.secret.data.timed.TimedMessage;
import com.lanvevo.chat.message.manager.ChatHistoryManager;
import com.lanvevo.chat.cache.MessageManager;
import com.lanvevo.event.dispatch.TaskEventDispatcher;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.lanvevo.chat.SecuredChat.ChatStatus;
import com.lanvevo.chat.SecuredChat.NotifyState;
import com.alsara.corefeatures.cache.chatlist.model.entry.store.EntryStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.lib.behind.client.datamodel.a.LockableConcurrentMap;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton store of conversation entries keyed by id. The entry map's lock flag doubles as the
 * "already loaded" marker, so the map is filled from history at most once through ensureLoaded.
 */
public final class ConversationCache extends EntryStore {
    private final LockableConcurrentMap<Long, SecretOutgoingMessageImpl> cache = new LockableConcurrentMap<>();

    private ConversationCache() {
    }

    public static ConversationCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public List<SecretOutgoingMessageImpl> getAll() {
        ensureLoaded();
        return new ArrayList<>(getEntryMap().values());
    }

    @Override
    public Optional<SecretOutgoingMessageImpl> findEntry(long convId) {
        ensureLoaded();
        return Optional.fromNullable(getEntryMap().get(convId));
    }

    public long getExpireTime(long msgId) {
        // Reloads from the store on every call, not only the first time, so existing entries are
        // overwritten with fresh records before the lookup.
        loadFromStore();

        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(msgId);
        if (convOpt.isPresent()) {
            Optional<Long> expireTimeOpt = convOpt.get().getExpireTime();
            return expireTimeOpt.isPresent() ? expireTimeOpt.get() : 0;
        }
        return 0;
    }

    public Optional<Integer> getCount(long msgId) {
        // Like getExpireTime, this re-reads history on each call before returning the stored
        // duration.
        loadFromStore();

        Optional<Integer> result = Optional.absent();
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(msgId);
        if (convOpt.isPresent()) {
            result = convOpt.get().getDuration();
        }
        return result;
    }

    public Optional<String> getTitle(long msgId) {
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(msgId);
        if (!convOpt.isPresent()) {
            return Optional.absent();
        } else {
            return Optional.of(convOpt.get().getTitle());
        }
    }

    public boolean hasEntries() {
        ensureLoaded();

        return !getEntryMap().isEmpty();
    }

    public final boolean isPinned(long convId) {
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(convId);

        // The pinned flag is the secret flag on the entry, read through the SecretMessage view. A
        // missing entry counts as not pinned.
        return convOpt.isPresent() && ((SecretMessage) convOpt.get()).isSecret();
    }

    /**
     * An unknown id and any state other than the two disabling ones count as available.
     */
    public boolean isAvailable(long msgId) {
        boolean available = true;
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(msgId);
        if (convOpt.isPresent()) {
            switch (convOpt.get().getNotifyState()) {
                case DISABLED:
                    available = false;
                    break;
                case DISABLE_FOR_A_WHILE:
                    // With no expire time the deadline is 0, so any positive server time makes the
                    // entry available again.
                    long deadline = convOpt.get().getExpireTime().or(0L);
                    long time = NetUtils.getServerTime();
                    // Strictly after the deadline. For example, deadline 1000 and time 1000 still
                    // gives unavailable.
                    available = time > deadline;
                    break;
                default:
                    available = true;
                    break;
            }
        }
        return available;
    }

    public void clearEntryMap() {
        ensureLoaded();

        getEntryMap().clear();
    }

    public void setMuted(long convId, boolean muted) {
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(convId);
        if (convOpt.isPresent()) {
            convOpt.get().setFlagged(muted);
        }
    }

    public void markRemoved(long convId) {
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(convId);
        if (convOpt.isPresent()) {
            convOpt.get().setChatStatus(ChatStatus.REMOVED);
        }
    }

    public final boolean setPinned(long convId, boolean pinned) {
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(convId);
        boolean updated = false;
        // Only a real change is written, so the return value tells callers whether anything
        // changed.
        if (convOpt.isPresent() && ((SecretMessage) convOpt.get()).isSecret() != pinned) {
            ((SecretMessage) convOpt.get()).setSecret(pinned);
            updated = true;
        }
        return updated;
    }

    /**
     * Returns true only when the value differs from the stored duration, with absent read as 0.
     */
    public boolean updateBadge(long msgId, int newValue, int version) {
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(msgId);

        boolean updated = false;
        if (convOpt.isPresent()) {
            int oldValue = convOpt.get().getDuration().or(0);
            if (oldValue != newValue) {
                updated = true;

                // A positive value also sets the secret flag and records the version. Zero or a
                // negative value clears both the flag and the duration but keeps the old retry
                // count.
                if (newValue > 0) {
                    convOpt.get().setSecret(true);
                    convOpt.get().setDuration(Optional.of(newValue));
                    convOpt.get().setRetryCount(version);
                } else {
                    convOpt.get().setSecret(false);
                    convOpt.get().setDuration(Optional.<Integer>absent());
                }
            }
        }
        return updated;
    }

    public boolean updateDeadline(long convId, long deadline) {
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(convId);
        boolean updated = false;
        // Writes when the state is not a timed disable yet, has no deadline, or has a different
        // deadline. Repeating the same deadline reports no change.
        if (convOpt.isPresent() &&
                (convOpt.get().getNotifyState() != NotifyState.DISABLE_FOR_A_WHILE ||
                        !convOpt.get().getExpireTime().isPresent() || convOpt.get().getExpireTime().get() != deadline)) {
            updated = true;

            convOpt.get().setNotifyState(NotifyState.DISABLE_FOR_A_WHILE);
            convOpt.get().setExpireTime(Optional.of(deadline));
        }
        return updated;
    }

    public boolean updateState(long convId, ChatStatus status) {
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(convId);
        boolean updated = false;
        if (convOpt.isPresent() && convOpt.get().getChatStatus() != status) {
            convOpt.get().setChatStatus(status);
            updated = true;
        }
        return updated;
    }

    public boolean updateStatus(long convId, NotifyState notifyState) {
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(convId);
        boolean updated = false;
        if (convOpt.isPresent() && convOpt.get().getNotifyState() != notifyState) {
            convOpt.get().setNotifyState(notifyState);
            updated = true;
        }
        return updated;
    }

    public void putEntry(long sessionId, SecretOutgoingMessageImpl record) {
        ensureLoaded();

        getEntryMap().put(sessionId, record);
    }

    public boolean updateSequence(long convId, long sequence, SecuredChatMessage message) {
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(convId);
        boolean updated = false;
        // Only a strictly newer sequence replaces the last message, so stale or duplicate updates
        // are dropped.
        if (convOpt.isPresent() && convOpt.get().getSequence() < sequence) {
            updated = true;

            convOpt.get().setSequence(sequence);
            convOpt.get().setMessage(message);
        }
        return updated;
    }

    public void applyReceipt(long sessionId, String sender, ChatMessage.MessageStatus status) {
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(sessionId);
        if (convOpt.isPresent()) {
            Optional<SecuredChatMessage> messageOpt = convOpt.get().getMessage();
            // The status is applied only to an incoming last message from the same sender,
            // compared case-sensitively with nulls allowed.
            if (messageOpt.isPresent() && StringUtils.equalsCaseSensitiveNullSafe(messageOpt.get().getSenderName(), sender) && ChatMessage.MessageDirection.IN == messageOpt.get().getDirection()) {
                messageOpt.get().setState(status);
            }
        }
    }

    public boolean setState(long convId, ChatStatus status) {
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(convId);
        boolean updated = false;
        if (convOpt.isPresent() && convOpt.get().getChatStatus() != status) {
            convOpt.get().setChatStatus(status);
            updated = true;
        }
        return updated;
    }

    /**
     * When a message record still exists for this chat, the entry is rebuilt from it instead of
     * being cleared.
     */
    @Override
    public void removeEntry(long chatId) {
        ensureLoaded();

        long userId = getCurrentUserId();
        final Optional<ChatLabelRecord> msgOpt = MessageManager.getInstance().findMessage(userId, chatId);
        if (msgOpt.isPresent()) {
            addIncoming(msgOpt.get());
        } else {
            clearEntry(chatId);
        }
    }

    @Override
    protected LockableConcurrentMap<Long, SecretOutgoingMessageImpl> getEntryMap() {
        return cache;
    }

    @Override
    protected Optional<SecuredChatMessage> findMessage(long userId) {
        Optional<SecuredChatMessage> result = Optional.absent();
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(userId);
        if (convOpt.isPresent()) {
            result = convOpt.get().getMessage();
        }
        return result;
    }

    @Override
    protected synchronized void ensureLoaded() {
        if (isLoaded()) {
            return;
        }

        markLoaded();
        // Loads history first and then overlays texts, since loadTitles only touches ids already
        // in the map.
        loadFromStore();
    }

    /**
     * A record that fails to convert is logged and skipped, so one bad row does not stop the rest
     * from loading.
     */
    private void loadAll(List<TimedMessage> all) {
        for (TimedMessage timedMessage : all) {
            try {
                SecretOutgoingMessageImpl sessionRecord = MessageRecordFactory.toRecord(timedMessage);
                Long sessionId = timedMessage.getMessageId();
                getEntryMap().put(sessionId, sessionRecord);
            } catch (BankJsonException ex) {
                Logger.logError(ex);
            }
        }
    }

    /**
     * Builds a new record that copies the unchanged fields from rawEntry and wraps the new last
     * message. The stored entry is replaced, not changed in place.
     */
    private SecretOutgoingMessageImpl buildEntry(SecretOutgoingMessageImpl rawEntry, long sessionId, long sequence,
                                                 boolean unread, MessageContent content, ChatMessage.MessageStatus status,
                                                 ChatMessage.MessageDirection direction, String sender, long timestamp,
                                                 String text, boolean secret, List<ContactEntry> userList) {
        long userId = rawEntry.getEntityId();
        SecuredChatMessage message = new SecuredChatMessage(userId, sender, timestamp, content, status, direction, text, userList);
        SecretOutgoingMessageImpl result = new SecretOutgoingMessageImpl(sessionId, sequence, unread, secret, userId,
                rawEntry.getMessageId(), rawEntry.getText(), rawEntry.getInitiator(),
                rawEntry.getTitle(), message, rawEntry.getChatStatus(), rawEntry.getNotifyState(),
                rawEntry.getExpireTime(), rawEntry.getDuration(), rawEntry.getRetryCount());
        result.setText(rawEntry.getTextOptional().orNull());
        return result;
    }

    private ChatHistoryManager getHistoryManager() {
        return ChatHistoryManager.getInstance();
    }

    private void markLoaded() {
        getEntryMap().lock();
    }

    private boolean isLoaded() {
        return getEntryMap().isLocked();
    }

    private void loadFromStore() {
        long userId = getCurrentUserId();
        List<TimedMessage> all = getHistoryManager().getHistory(userId);

        loadAll(all);
        loadTitles();
    }

    private void loadTitles() {
        Set<Long> sessionIds = getEntryIds();
        // Skips the text query when nothing is loaded. Texts for ids that are not in the map are
        // ignored.
        if (!sessionIds.isEmpty()) {
            long userId = getCurrentUserId();
            Map<Long, String> texts = MessageManager.getInstance().getStrings(userId, sessionIds);
            for (Map.Entry<Long, String> entry : texts.entrySet()) {
                Optional<SecretOutgoingMessageImpl> convOpt = findEntry(entry.getKey());
                if (convOpt.isPresent()) {
                    convOpt.get().setText(entry.getValue());
                }
            }
        }
    }


    private void addIncoming(ChatLabelRecord msg) {
        MessageContent.ContentType type = MessageContent.ContentType.from(msg.getContentType());
        // If decoding fails, this empty text content is kept so the entry is still updated.
        MessageContent content = new TextContent(new RichText(""), null);
        try {
            content = ChatContentCodec.decodeContent(type, msg.getContent(), ChatType.SECURED_PRIVATE_CHAT, msg.getOwnerId());
        } catch (BankJsonException ex) {
            Logger.logError(ex);
        }
        ImmutableList<ContactEntry> list = UserIdListParser.parseUserList(msg.getUserIdList(), msg.getUserIdListOther());
        ChatMessageHelper.applyUserInfoListDefault(list);
        updateEntry(msg.getOwnerId(), msg.getSeqNo(), content, msg.getStatus(),
                ChatMessage.MessageDirection.from(msg.getDirection()), msg.getSenderName(),
                msg.getTimestamp(), msg.getSummary(), list);
        // Dispatched after the map update so listeners see the new entry.
        TaskEventDispatcher.getInstance().dispatch();
    }

    private void updateEntry(long convId, long messageId, MessageContent content, ChatMessage.MessageStatus status, ChatMessage.MessageDirection direction, String sender, long timestamp, String text, List<ContactEntry> userList) {
        // Does nothing when the conversation is not cached yet.
        Optional<SecretOutgoingMessageImpl> convOpt = findEntry(convId);
        if (convOpt.isPresent()) {
            long sequence = convOpt.get().getSequence();
            // Keeps the larger sequence. For example, stored 10 and incoming 7 stays 10.
            sequence = sequence > messageId ? sequence : messageId;
            long lastSequence = convOpt.get().getLastSequence();
            // For an outgoing message the entry is unread only while the sequence is below the
            // last sequence. For an incoming one the existing flag is kept.
            boolean unread = direction == ChatMessage.MessageDirection.OUT ? sequence < convOpt.get().getLastSequence() : convOpt.get().isUnread();
            boolean secret = convOpt.get().isSecret();
            // The order matters: buildEntry takes sessionId then sequence, so the merged sequence
            // and the last sequence go into those slots.
            SecretOutgoingMessageImpl record = buildEntry(convOpt.get(), sequence, lastSequence,
                    unread, content, status, direction, sender, timestamp, text, secret, userList);
            getEntryMap().put(convId, record);
        }
    }

    private static class InstanceHolder {
        private static final ConversationCache INSTANCE = new ConversationCache();
    }
}
