/*
 * Keeps per-chat message data in several caches and sends chat protocol requests for chat managers
 * that extend it. Subclasses supply the stores through the abstract getters, such as the message
 * store, the counters and the settings store. The shared methods read and write those stores, most
 * of them keyed by the current user id from getCurrentId plus a chat id. Entry lists are turned
 * into immutable maps from message id to one optional field before a single bulk write. Room entry
 * and exit go through a fresh ChatMessageDeleter, and other requests go through submitRequest to
 * the inherited sendRequest.
 */
package com.lanvevo.chat.manager;

import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.lanvevo.chat.cache2.ConversationCache;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.f.d.d.count.CountCacheBase;
import com.lanvevo.f.d.d.group.GroupBase;
import com.lanvevo.f.d.d.listing.ListingBase;
import com.lanvevo.f.d.d.label.LabelBase;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.f.sync.ChatManager;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.f.sync.VibrationManager;
import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.room.RoomDialogWrapper;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.MrcRequest;
import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatEntry;
import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.lanvevo.f.o.a.c.c.b.event.target.ResultTargetEvent;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceTransferRequest;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceTransferResult;
import com.lanvevo.f.o.a.b.c.room.ChatNotifySetting;
import com.lanvevo.f.o.a.b.c.room.ChatSetting;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.cache.chat.CountCache;
import com.alsara.corefeatures.cache.sync.SyncStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.remote.api.common.status.retention.Retention.MessageRetention;
import com.alsara.corefeatures.base2.ChatSyncManager;
import com.alsara.corefeatures.base2.ConversationStore;
import com.alsara.corefeatures.longstore.LongValueStore;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.Task;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMessageCache extends ConversationStore implements MessageCounter {
    /**
     * Keeps only entries whose forward id is present, keyed by message id; e.g. entries (5,
     * forward 9) and (6, none) give {5=9}. An empty list gives an empty map, and Guava's builder
     * throws at build() when the same message id appears twice with a present value.
     */
    public ImmutableMap<Long, Long> toValueMap(List<? extends ChatEntry> list) {
        ImmutableMap.Builder builder = new ImmutableMap.Builder();
        for (ChatEntry chatEntry : list) {
            Optional<Long> value = chatEntry.getForwardId();
            if (value.isPresent()) {
                builder.put(Long.valueOf(chatEntry.getMessageId()), value.get());
            }
        }
        return builder.build();
    }

    public final Set<Long> getCachedIds() {
        return getMessageStore().getAllIds();
    }

    public final Optional<String> findText(long chatId) {
        return getMessageStore().getLatest(chatId);
    }

    public final ImmutableList<ContentEntry> getMessages(long chatId) {
        return getMessageCache().findMessages(getCurrentId(), chatId);
    }

    /**
     * Adds the counter's value for the chat to the count cache's count; e.g. 2 from the counter
     * and 3 from the count cache give 5. removeMessages invalidates the counter's key for the
     * chat, which is the counter half of this sum.
     */
    public final int getCount(long chatId) {
        return getOrderCount(chatId) + countItems(chatId);
    }

    public boolean containsMessage(long chatId, String str) {
        return getMessageCache().containsTag(getCurrentId(), chatId, str);
    }

    @Override
    public final void onEventRecord(ChatEventRecord chatEventRecord) {
        // Only the two retention kinds act, and both pass the record's time value as the argument;
        // any other kind returns without change.
        switch (chatEventRecord.getKind()) {
            case REMOVE_MESSAGES:
                clearConversation(chatEventRecord.getTime());
                return;
            case KEEP_MESSAGES:
                resetConversation(chatEventRecord.getTime());
                return;
            default:
                return;
        }
    }

    /**
     * Runs the subclass's deletion with the REMOVE_MESSAGES retention first, then clears the
     * conversation, then invalidates the chat's key in the counter that getCount reads.
     */
    public void removeMessages(long chatId) {
        applyDeletion(chatId, MessageRetention.REMOVE_MESSAGES);
        clearConversation(chatId);
        getCounter().invalidateKey(chatId);
    }

    public final void markRead(long chatId) {
        getMessageStore().resetEntry(chatId);
    }

    public final void updateText(long chatId, String str) {
        getMessageCache().setLabel(getCurrentId(), chatId, str);
    }

    /**
     * Maps each message id to its parent id and writes the map in one bulk call; an empty map,
     * including one from an empty list, skips the store entirely.
     */
    public void storeIds(List<? extends ChatEntry> list) {
        ImmutableMap<Long, Long> replyMap = toReplyMap(list);
        if (!replyMap.isEmpty()) {
            getSettingsStore().putImmutableValues(replyMap);
        }
    }

    /**
     * If the message store already holds an entry for the chat, the text is stored there stamped
     * with the server time; otherwise it goes to the message cache under the current user id with
     * no time.
     */
    public final void saveMessageText(long chatId, String str) {
        SyncStore messageStore = getMessageStore();
        if (messageStore.hasEntry(chatId)) {
            messageStore.storeEntry(chatId, str, NetUtils.getServerTime());
        } else {
            getMessageCache().putValue(getCurrentId(), chatId, str);
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onRangeChanged(long chatId, long j2) {
    }

    public void markStart(long chatId, long cursor) {
        getMessageCache().markStart(getCurrentId(), chatId, cursor);
    }

    public void markEnd(long chatId, long cursor) {
        getMessageCache().markEnd(getCurrentId(), chatId, cursor);
    }

    /**
     * Uses the thread id and replaceAllImmutable, where storeIds uses the parent id and
     * putImmutableValues on the same settings store.
     */
    public void storeFlags(List<? extends ChatEntry> list) {
        ImmutableMap<Long, Long> extraMap = toExtraMap(list);
        if (!extraMap.isEmpty()) {
            getSettingsStore().replaceAllImmutable(extraMap);
        }
    }

    /**
     * Passes the content of each message, in list order, to the contact sync handler; an empty
     * list does nothing.
     */
    public final void notifyDownloads(List<? extends ChatMessage> list) {
        for (ChatMessage chatMessage : list) {
            ContactSyncHandler.getInstance().handleCardMessage(chatMessage.getContent());
        }
    }

    // Returns the message ids whose linked group info contains the given text.
    final Set<Long> findIdsContaining(long chatId, String text) {
        // The first map goes from message id to group id, and the second holds the text of each
        // distinct group id. Example: {1=10, 2=20, 3=10} with texts {10="abc", 20="xyz"} and text
        // "b" matches group 10, so the result is {1, 3}. String.contains of an empty text is true,
        // so an empty text matches every group that has a text.
        Map<Long, Long> listIdValues = getMessageCache().getLongMap(getCurrentId(), chatId);
        Map<Long, String> groupInfos = getMessageCache().getStrings(getCurrentId(), ImmutableSet.copyOf(listIdValues.values()));
        HashSet<Long> hashSet = new HashSet();
        for (Map.Entry<Long, String> entry : groupInfos.entrySet()) {
            if (entry.getValue().contains(text)) {
                hashSet.add(entry.getKey());
            }
        }
        HashSet matchingMessageIds = new HashSet();
        // When no group matched, the second pass is skipped and an empty set is returned.
        if (!hashSet.isEmpty()) {
            for (Map.Entry<Long, Long> messageEntry : listIdValues.entrySet()) {
                if (hashSet.contains(messageEntry.getValue())) {
                    matchingMessageIds.add(messageEntry.getKey());
                }
            }
        }
        return matchingMessageIds;
    }

    /**
     * Same as findIdsContaining, but only groups whose id is below bound can match.
     */
    final Set<Long> findIdsContainingBefore(long chatId, String text, long bound) {
        // Example: with {1=10, 2=20, 3=10}, texts {10="abc", 20="xyc"}, text "c" and bound 20,
        // group 20 fails 20 < 20, so only group 10 matches and the result is {1, 3}.
        Map<Long, Long> listIdValues = getMessageCache().getLongMap(getCurrentId(), chatId);
        Map<Long, String> groupInfos = getMessageCache().getStrings(getCurrentId(), ImmutableSet.copyOf(listIdValues.values()));
        HashSet<Long> hashSet = new HashSet();
        for (Map.Entry<Long, String> entry : groupInfos.entrySet()) {
            // The bound applies to the group id, not the message id; the comparison is strict, so
            // a group equal to bound is left out.
            if (entry.getKey().longValue() < bound && entry.getValue().contains(text)) {
                hashSet.add(entry.getKey());
            }
        }
        HashSet matchingMessageIds = new HashSet();
        if (!hashSet.isEmpty()) {
            for (Map.Entry<Long, Long> messageEntry : listIdValues.entrySet()) {
                if (hashSet.contains(messageEntry.getValue())) {
                    matchingMessageIds.add(messageEntry.getKey());
                }
            }
        }
        return matchingMessageIds;
    }

    protected final GroupManager getSession() {
        return GroupManager.getInstance();
    }

    /**
     * Same shape as toValueMap but keyed on the parent id; storeIds is its only caller.
     */
    private ImmutableMap<Long, Long> toReplyMap(List<? extends ChatEntry> list) {
        ImmutableMap.Builder builder = new ImmutableMap.Builder();
        for (ChatEntry chatEntry : list) {
            Optional<Long> replyId = chatEntry.getParentId();
            if (replyId.isPresent()) {
                builder.put(Long.valueOf(chatEntry.getMessageId()), replyId.get());
            }
        }
        return builder.build();
    }

    /**
     * Thread-id counterpart used only by storeFlags; a duplicate message id with a present thread
     * id makes build() throw.
     */
    private ImmutableMap<Long, Long> toExtraMap(List<? extends ChatEntry> list) {
        ImmutableMap.Builder builder = new ImmutableMap.Builder();
        for (ChatEntry chatEntry : list) {
            Optional<Long> extraValue = chatEntry.getThreadId();
            if (extraValue.isPresent()) {
                builder.put(Long.valueOf(chatEntry.getMessageId()), extraValue.get());
            }
        }
        return builder.build();
    }

    private int countItems(long chatId) {
        return getCountCache().getCount(chatId);
    }

    private int getOrderCount(long chatId) {
        // Reads the counter by the boxed chat id and narrows the value to int.
        return getCounter().get(Long.valueOf(chatId)).intValue();
    }

    /**
     * Pins the chat to the top of the list; markAsRead undoes it.
     */
    public abstract void setTop(long chatId);

    public abstract void markAsRead(long chatId);

    abstract void applyDeletion(long chatId, MessageRetention messageRetention);

    protected abstract GroupBase getFlagCache();

    abstract CountCacheBase getCountCache();

    abstract CountCache getCounter();

    abstract ChatMessageManager getTextCache();

    protected abstract LongValueStore getSettingsStore();

    protected abstract ListingBase getReadCache();

    abstract SyncStore getMessageStore();

    protected abstract LabelBase getStatusCache();

    /**
     * removeLocal clears the chat from the ConversationCache singleton, while deleteRemote clears
     * the ids held in the message cache for the current user.
     */
    final void removeLocal(long chatId) {
        getLocalStore().removeEntry(chatId);
    }

    final void deleteRemote(long chatId) {
        getMessageCache().clearIds(getCurrentId(), chatId);
    }

    /**
     * The private and group chat managers read the signed-in user's id through this.
     */
    protected final long currentUserId() {
        return getCurrentId();
    }

    /**
     * Returns the same value as currentUserId.
     */
    protected final long getCurrentUserId() {
        return getCurrentId();
    }

    final ConversationCache getLocalStore() {
        return ConversationCache.getInstance();
    }

    final void submitRequest(ProtocolRequest protocolRequest) {
        sendRequest(protocolRequest);
    }

    final ChatManager getChatTracker() {
        return ChatManager.getChatStore();
    }

    final ChatDataManager getCacheManager() {
        return ChatDataManager.getInstance();
    }

    /**
     * Each call builds a new ChatMessageDeleter, whose enter and leave logic keeps the room state
     * in SessionState.
     */
    final ChatMessageDeleter createActions() {
        return new ChatMessageDeleter();
    }

    String getCurrentNickname() {
        return ChatHistoryStore.getInstance().getNickname();
    }

    final ChatSyncManager getPreferences() {
        return ChatSyncManager.getInstance();
    }

    VibrationManager createHelper() {
        return new VibrationManager();
    }

    /**
     * Removes the chat from the message cache first, then from the chat tracker.
     */
    final void deleteMessage(long chatId) {
        getMessageCache().removeMessage(getCurrentId(), chatId);
        getChatTracker().removeEntry(chatId);
    }

    /**
     * Wraps the chat type and id in a BalanceTransferResult and hands back the Task that
     * ChatSetting builds for the listener; loadMessages does the same with BalanceTransferRequest
     * and ChatNotifySetting.
     */
    final Task executeRequest(MessageListener messageListener, ChatType chatType, long chatId) {
        BalanceTransferResult balanceTransferResult = new BalanceTransferResult(chatType, chatId);
        return new ChatSetting(messageListener, balanceTransferResult).buildChatSettingRequest();
    }

    /**
     * Wraps the event in a RoomDialogWrapper and sends it through submitRequest.
     */
    final void enqueue(ResultTargetEvent resultTargetEvent) {
        submitRequest(new RoomDialogWrapper(resultTargetEvent));
    }

    /**
     * Stores the file message in the text cache before sending. The request's MessageEvent carries
     * the current user id and the same type, chat id, text and two long values, but not the int
     * argument, which only the local store receives.
     */
    final void insertMessage(ChatType chatType, long chatId, String str, long j2, long j3, int i) {
        getTextCache().storeFileMessage(chatType, chatId, str, j2, j3, i);
        MessageEvent messageEvent = new MessageEvent(getCurrentId(), chatType, chatId, str, j2, j3);
        submitRequest(new MrcRequest(messageEvent));
    }

    final Task loadMessages(MessageListener messageListener, ChatType chatType, long chatId) {
        BalanceTransferRequest balanceTransferRequest = new BalanceTransferRequest(chatType, chatId);
        return new ChatNotifySetting(messageListener, balanceTransferRequest).buildChatNotifyRequest();
    }
}
