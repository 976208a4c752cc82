/*
 * Applies the private-chat part of one conversation sync. processFilter takes the GroupChatList
 * batches of the filter's member group and runs them through a fixed sequence of steps. Each step
 * writes to singletons reached through small getters: the message cache, the session manager, the
 * listener hub, the group manager and the index caches. Storable messages and names are saved
 * first. Then come deletions, sequence numbers, delivery times, status fixes and record storage.
 * Counters, flags, sender names and self-destruct marks follow, and notifications run last.
 * Several steps write per-chat values into the same PrivateChatListenerHub, so the order of calls
 * decides which value is written last. Transfer and red-packet notices carried in record titles
 * are parsed as JSON, and some of them are dropped from the records before saving.
 */
package com.lanvevo.chat.message.sync;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.events.MessageEventPoster;
import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.feature.convert.chat.message.ServerMessageFactory;
import com.lanvevo.f.sync.ContactManager;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.logic.manager.hub.PrivateChatListenerHub;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.chat.message.convert.PrivateMessageConverter;
import com.lanvevo.chat.message.manager.MessageEventManager;
import com.lanvevo.chat.cache.MessageCache;
import com.lanvevo.chat.cache.MessageIndexCache;
import com.lanvevo.f.d.d.group.GroupBase;
import com.lanvevo.f.d.d.group.GroupIndex;
import com.lanvevo.chat.secret.cache.model.entry.SecretRecordImpl;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.PrivateChatMessage;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.ConversationFilter;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatEntry;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.GroupChatList;
import com.lanvevo.core.util.ChatMapUtil;
import com.lanvevo.core.util.MessageFilterUtil;
import com.lanvevo.core.util.MinIdUtil;
import com.lanvevo.core.util.NameMapUtil;
import com.lanvevo.core.util.ReadableItemUtil;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.status.ConversationOptions.SortOrder;
import com.alsara.corefeatures.message.base.handler.BaseRemoveOtherHandler;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TransferCreateContent;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.wallet.TransferCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uses the inherited currentUserId() to scope writes to the message cache and the read-state
 * store.
 */
public final class PrivateChatSyncProcessor extends BaseRemoveOtherHandler {

    /**
     * Does nothing unless the filter carries a member group; every step runs over that group's
     * group list.
     */
    public void processFilter(final ConversationFilter filter) {
        if (filter.getMemberGroup().isPresent()) {
            final List<GroupChatList> batches = filter.getMemberGroup().get().getGroups();

            // Runs before any other store write in this method, so the group manager gets the
            // sorted messages ahead of the name and text updates.
            sortAndAddMessages(batches);
            updateUserDataFromMessages(batches);
            ContactSyncHandler.getInstance().updateDisplayNames(batches);
            updateMessageTexts(batches);

            // Deletion runs before the sequence-number and record steps, and those steps do not
            // check isDeletable, so a deletable batch can still get its sequence number and
            // records written afterwards.
            removeDeletableConversations(batches);
            updateSequenceNumbers(batches);
            applyDeliveryTimes(batches);
            markFailedAsReceived(batches);
            storeMessages(batches);
            // Non-private messages are saved only when the member group covers all conversations.
            if (filter.memberGroupCoversAll()) {
                saveNonPrivateMessages(batches, filter);
            }

            updateMessageState(batches);
            updateExtraMap(batches);
            updateFlagsMap(batches);
            updateSenderNames(batches);
            saveVibrationUsers(batches);
            getSessionCache().storeIds(batches);
            getSessionCache().storeFlags(batches);
            updateMessageTimestamps(batches);
            handleAllSelfDestruct(batches);

            // These three run last: markAllRead signals every batch id, notifyNewMessages
            // dispatches and posts, and updateLastMessageTimes writes per-chat values into the hub
            // after updateMessageState and updateMessageTimestamps have written theirs.
            markAllRead(batches);
            notifyNewMessages(batches);
            updateLastMessageTimes(batches);
        }
    }

    /**
     * Handles deletable batches: their ids leave the read-state store, the conversation is marked
     * deleted and its unread count is cleared.
     */
    private void removeDeletableConversations(List<GroupChatList> batches) {
        // A set, so a chat id listed by several deletable batches is removed and cleared only
        // once.
        Set<Long> toDelete = new HashSet<>();
        for (GroupChatList batch : batches) {
            if (batch.isDeletable()) {
                toDelete.add(batch.getMessageId());
            }
        }
        if (!toDelete.isEmpty()) {
            getReadStateStore().removeIds(currentUserId(), toDelete);
            // mark conversation deleted
            for (long chatId : toDelete) {
                getMessageStore().clearMessages(currentUserId(), chatId);
                getUnreadCounter().removeValue(chatId);
            }
        }
    }

    private void applyDeliveryTimes(List<GroupChatList> batches) {
        for (GroupChatList batch : batches) {
            // Batches without a delivery time are left alone; a present time reorders the
            // conversation through updateConversationTime.
            Optional<Long> time = batch.getDeliveryTime();
            if (time.isPresent()) {
                updateConversationTime(batch.getMessageId(), time.get());
            }
        }
    }

    /**
     * Writes the time as the conversation's order value for the current user, then signals the id
     * to the session manager.
     */
    private void updateConversationTime(long convId, long time) {
        getMessageStore().updateOrder(currentUserId(), convId, time);
        getSessionCache().notifyId(convId);
    }

    /**
     * Maps each chat id to an immutable copy of its messages and skips batches with no messages; a
     * later batch with the same id replaces an earlier one. Only notifyNewMessages uses it.
     */
    private ImmutableMap<Long, ImmutableList<com.alsara.corefeatures.model.chat.message2.PrivateChatMessage>> collectMessageContents(List<GroupChatList> batches) {
        Map<Long, ImmutableList<com.alsara.corefeatures.model.chat.message2.PrivateChatMessage>> contents = new HashMap<>();
        for (GroupChatList batch : batches) {
            if (!batch.getMessages().isEmpty()) {
                contents.put(batch.getMessageId(), 
                        ImmutableList.copyOf(batch.getMessages()));
            }
        }
        return ImmutableMap.copyOf(contents);
    }

    /**
     * Concatenates, in batch order, the storable messages of every entry; the caller does the
     * sorting.
     */
    private List<ExtendedChatMessage> flattenMessages(List<? extends ChatEntry> items) {
        List<ExtendedChatMessage> messages = new ArrayList<>();
        for (ChatEntry item : items) {
            messages.addAll(filterStorableMessages(item));
        }
        return messages;
    }

    private ImmutableList<ExtendedChatMessage> filterStorableMessages(ChatEntry content) {
        List<ExtendedChatMessage> messages = new ArrayList<>();
        for (ExtendedChatMessage message : content.getRawMessages()) {
            // Messages without an optional extra are dropped here and never reach the group
            // manager.
            if (message.getOptionalExtra().isPresent()) {
                messages.add(message);
            }
        }
        return ImmutableList.copyOf(messages);
    }

    /**
     * Chat id to sequence number for batches that carry one; when two batches share an id, the
     * later batch's value is kept.
     */
    private Map<Long, Long> collectSequenceNumbers(List<GroupChatList> batches) {
        Map<Long, Long> map = new HashMap<>();
        for (GroupChatList batch : batches) {
            Optional<Long> seq = batch.getSequenceNumber();
            if (seq.isPresent()) {
                map.put(batch.getMessageId(), seq.get());
            }
        }
        return map;
    }

    private Map<Long, String> buildMessageSummaries(List<GroupChatList> batches) {
        // Names are built only from the user-card entries of the batches; updateMessageTexts adds
        // them second so that they override the item names.
        return NameMapUtil.buildNameMap(MessageFilterUtil.filterUserCardsFromGroupLists(batches));
    }

    /**
     * Each of these getters returns a getInstance() singleton, so every step of processFilter
     * works on the same store objects.
     */
    private ChatCache getConversationStore() {
        return ChatCache.getInstance();
    }

    private ChatSessionManager getSessionCache() {
        return ChatSessionManager.getInstance();
    }

    private MessageCache getMessageStore() {
        return MessageCache.getInstance();
    }

    private PrivateChatListenerHub getUnreadCounter() {
        return PrivateChatListenerHub.getInstance();
    }

    private GroupBase getReadStateStore() {
        return GroupIndex.getInstance();
    }

    private MessageEventManager getContactStore() {
        return MessageEventManager.getInstance();
    }

    private ChatRoomEventDispatcher getMediaStore() {
        return ChatRoomEventDispatcher.getInstance();
    }

    private MessageIndexCache getExtraStore() {
        return MessageIndexCache.getInstance();
    }

    private GroupManager getContactManager() {
        return GroupManager.getInstance();
    }

    /**
     * Used by saveNonPrivateMessages to keep an unlabelled contact's record visible when its first
     * message is one of these two system events.
     */
    private boolean isContactEvent(ChatMessage message) {
        MessageContent content = message.getContent();
        if (content.getContentType() == MessageContent.ContentType.SYSTEM) {
            // The cast relies on SYSTEM content being a SystemMessage.
            SystemMessageType type = ((SystemMessage) content).getType();
            if (type == SystemMessageType.CONTACT_REGISTERED
                    || type == SystemMessageType.DIALOGIST_ACCOUNT_CLOSED) {
                return true;
            }
        }
        return false;
    }

    private void saveSequenceMap(Map<Long, Long> conversationSeqs) {
        // The whole map goes to the message cache for the current user first, then each pair is
        // pushed to the event manager one at a time.
        getMessageStore().updateIdMap(currentUserId(), conversationSeqs);
    	for (Map.Entry<Long, Long> entry : conversationSeqs.entrySet()) {
    		getContactStore().update(entry.getKey(), entry.getValue());
    	}
    }

    private void updateSequenceNumbers(List<GroupChatList> batches) {
        Map<Long, Long> conversationSeqs = collectSequenceNumbers(batches);
        // An empty map skips both stores.
        if (!conversationSeqs.isEmpty()) {
            saveSequenceMap(conversationSeqs);
        }
    }

    private void markFailedAsReceived(List<GroupChatList> batches) {
        ChatSessionManager sessionCache = getSessionCache();
        for (GroupChatList batch : batches) {
            for (ChatMessage message : batch.getMessages()) {
                // Only outgoing vibration messages are checked. A missing cached status counts as
                // UNKNOWN and is left unchanged, while SENDING or FAILED is raised to
                // SERVER_RECEIVED because the message has come back in the sync data.
                if (message.isVibration()
                        && MessageDirection.OUT == message.getDirection()) {
                    MessageStatus state = sessionCache.getSessionStatus(
                            message.getUniqueId()).or(MessageStatus.UNKNOWN);
                    if (MessageStatus.SENDING == state || MessageStatus.FAILED == state) {
                        sessionCache.updateStatus(batch.getMessageId(), message.getUniqueId(),
                                message.getServerId(), message.getLocalId(), MessageStatus.SERVER_RECEIVED);
                    }
                }
            }
        }
    }

    private void updateSenderNames(List<GroupChatList> batches) {
        GroupManager contacts = getContactManager();
        long user = currentUserId();
        for (GroupChatList batch : batches) {
            long uid = batch.getMessageId();
            // Skips the current user's own chat and bot accounts.
            if (user != uid && AccountProfile.AccountType.BOT != contacts.getProfileEditor(uid)) {
                Optional<String> name;
                // With no raw messages, the contact's display name is used, or absent when it is
                // empty, so null is passed. Otherwise the first raw message decides: if its quote
                // id is the user, the subject is used, else the quote's display name.
                if (batch.getRawMessages().isEmpty()) {
                    name = StringUtils.isEmpty(contacts.getDisplayName(uid)) ? Optional
                            .<String> absent() : Optional.of(contacts
                            .getDisplayName(uid));
                } else {
                    PrivateChatMessage first = batch.getRawMessages().get(0);
                    if (first.getQuote().getId() == user) {
                        name = Optional.of(first.getSubject());
                    } else {
                        name = Optional.of(first.getQuote().getDisplayName());
                    }
                }
                getContactManager().createNamedTask(NoOpListener.getInstance(), uid, name.orNull());
            }
        }
    }

    /**
     * Builds one record per batch from its first message, and only for batches that have messages
     * and whose chat id the filter does not show as a private chat; all records are saved in one
     * call.
     */
    private void saveNonPrivateMessages(List<GroupChatList> updates, ConversationFilter filter) {
        List<SecretRecordImpl> records = new ArrayList<>();
        for (GroupChatList update : updates) {
            if (!update.getMessages().isEmpty() && !filter.isFilterVisible(ChatType.PRIVATE_CHAT, update.getChatId())) {
                SecretRecordImpl record = ServerMessageFactory.fromLocal(update.getMessages().get(0));
                // When hasMore is absent, the hidden value set by the factory stays. When it is
                // true, the record is shown. When it is false, the record is hidden unless the
                // entity has a label or the first message is a contact event. For example, hasMore
                // false, no label and a plain text message give hidden true.
                if (update.getHasMore().isPresent()) {
                    if (update.getHasMore().get()) {
                        record.setHidden(false);
                    } else {
                        if (!ContactManager.getInstance().hasLabel(record.getEntityId()) && !isContactEvent(update.getMessages().get(0))) {
                            record.setHidden(true);
                        } else {
                            record.setHidden(false);
                        }
                    }
                }
                // Official accounts override every case above and are always shown.
                if (getContactManager().getProfile(record.getEntityId()).getType() == AccountProfile.AccountType.OFFICIAL) {
                    record.setHidden(false);
                }
                records.add(record);
            }
        }
        if (!records.isEmpty()) {
            getContactStore().saveMessages(records);
        }
    }

    private void updateMessageState(List<GroupChatList> batches) {
        PrivateChatListenerHub counter = getUnreadCounter();
        for (GroupChatList batch : batches) {
            // For NEW_2_OLD batches, a reset sets the hub value to 0 whatever the messages are.
            // Otherwise, and for every other sort order, the value MinIdUtil.minId derives from
            // the raw messages is stored. A batch with no raw messages is skipped.
            if (batch.getStatus() == SortOrder.NEW_2_OLD) {
                if (batch.isReset()) {
                    counter.putValue(batch.getMessageId(), 0);
                } else {
                    if (!batch.getRawMessages().isEmpty()) {
                        long pos = MinIdUtil.minId(batch.getRawMessages());
                        counter.putValue(batch.getMessageId(), pos);
                    }
                }
            } else {
                if (!batch.getRawMessages().isEmpty()) {
                    long pos = MinIdUtil.minId(batch.getRawMessages());
                    counter.putValue(batch.getMessageId(), pos);
                }
            }
        }
    }

    private void updateLastMessageTimes(List<GroupChatList> batches) {
        if (!batches.isEmpty()) {
            Map<Long, Long> pairs = new HashMap<Long, Long>();
            for (GroupChatList b : batches) {
                long chatId = b.getMessageId();
                List<PrivateChatMessage> list = b.getRawMessages();
                int count = list.size();
                if (count > 0) {
                    // Taking the larger recall id of the first and last message gives the same
                    // result either way the list is ordered; recall ids running 9 down to 4 or 4
                    // up to 9 both give 9.
                    long pos = Math.max(list.get(0).getRecallId(), list.get(count - 1).getRecallId());
                    pairs.put(chatId, pos);
                }
            }
            if (!pairs.isEmpty()) {
                // updateLastMessageTimes is the last step of processFilter, so these are the final
                // writes to the hub for these chats.
                PrivateChatListenerHub.getInstance().replaceAll(pairs);
            }
        }
    }

    private void saveVibrationUsers(List<GroupChatList> batches) {
        Map<Long, Long> pairs = new HashMap<>();
        for (GroupChatList b : batches) {
            for (ChatMessage m : b.getMessages()) {
                if (MessageContent.ContentType.VIBRATION == m.getContent()
                        .getContentType()) {
                    if (VibrateType.USER_VIBRATE_USER == ((VibrationMessage) m
                            .getContent()).getEventType()) {
                        // For each chat, the local id of the last user-to-user vibration met in
                        // iteration order wins.
                        pairs.put(m.getChatId(), m.getLocalId());
                    }
                }
            }
        }
        // Written even when the map is empty.
        getMessageStore().updateVibrationMap(currentUserId(), pairs);
    }

    private void handleSelfDestructMessages(GroupChatList batch) {
        for (ChatMessage m : batch.getMessages()) {
            if (MessageContent.ContentType.SYSTEM == m.getContent()
                    .getContentType()) {
                SystemMessage sys = (SystemMessage) m.getContent();
                // Only the two self-destruct system types are handled and other system types fall
                // through untouched; messages are read in list order, so an earlier toggle is
                // marked before a later one.
                switch (sys.getType()) {
                case SELF_DESTRUCT_MODE_ENABLED:
                    getSessionCache().markStart(m.getChatId(),
                            m.getLocalId());
                    break;
                case SELF_DESTRUCT_MODE_DISABLED:
                    getSessionCache().markEnd(m.getChatId(),
                            m.getLocalId());
                    break;
                }
            }
        }
    }

    private void handleAllSelfDestruct(List<GroupChatList> batches) {
        for (GroupChatList batch : batches) {
            handleSelfDestructMessages(batch);
        }
    }

    /**
     * Batches without raw messages add nothing. For the others, the converter builds records using
     * the batch sequence number, or 0 when it is absent. The records are then filtered and joined
     * into one list that is saved in a single call.
     */
    private void storeMessages(List<GroupChatList> batches) {
        List<CallRecordWithId> messages = new ArrayList<>();
        for (GroupChatList batch : batches) {
            if (!batch.getRawMessages().isEmpty()) {
                getSessionCache().notifyDownloads(batch.getMessages());
                List<CallRecordWithId> records = PrivateMessageConverter
                        .fromServerPrivateMessages(batch.getRawMessages(),
                                batch.getSequenceNumber().or(0l));
                // Transfers are handled before red packets, so the red-packet pass only sees the
                // records left after the transfer pass.
                extractTransfers(records, batch.getMessageId());
                extractRedPackets(records, batch.getMessageId());
                messages.addAll(records);
                getSessionCache().notifyId(batch.getMessageId());
            }
        }
        if (!messages.isEmpty()) {
            getMessageStore().saveRecords(currentUserId(), messages);
        }
    }

    /**
     * Walks the records from the end. Each red-packet record whose title mentions RedPacketNotify
     * is parsed, and its red_id and kind go to the session manager unless kind is 301. Records
     * marked for removal are collected and removed only after the loop, so the indices used during
     * the walk stay valid.
     */
    private void extractRedPackets(List<CallRecordWithId> messages, long chatId) {
        List<CallRecordWithId> detailRedPackets = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            CallRecordWithId record = messages.get(i);
            if (MessageContent.ContentType.from(record.getType()) == MessageContent.ContentType.RED_PACKET) {
                String title = record.getTitle();
                if (title != null && title.contains("RedPacketNotify")) {
                    Logger.log2("storeMessage RED_PACKET");
                    try {
                        JsonObject jsonObject = ModelFactory.parseBundle(title).getObject("RedPacketNotify");
                        final String redId = jsonObject.getString("red_id");
                        String kind = jsonObject.getString("kind");
                        // A kind that is not an integer leaves kindInt at 0, so its pair is still
                        // sent to the session manager and the record is kept.
                        int kindInt = 0;
                        try {
                            kindInt = Integer.parseInt(kind);
                        } catch (NumberFormatException ignored) {
                        }
                        if (kindInt != 301) {
                            ChatSessionManager.getInstance().updateSessionPair(redId, kind);
                        }
                        // kind 304 notifications are removed from the stored list
                        if (kindInt == 304) {
                            detailRedPackets.add(record);
                        }
                    } catch(BankJsonException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        if (!detailRedPackets.isEmpty()) {
            for (int i = 0; i < detailRedPackets.size(); i++) {
                messages.remove(detailRedPackets.get(i));
            }
        }
    }

    /**
     * Walks the records from the end. A record whose title mentions TFRESP is parsed as a transfer
     * response and applied to the matching request, and it is dropped when its status is one of
     * the listed values.
     */
    private void extractTransfers(List<CallRecordWithId> messages, long chatId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            CallRecordWithId record = messages.get(i);
            String title = record.getTitle();
            boolean isSave = true;
            if (title != null && title.contains("TFRESP")) {
                Logger.log2("storeMessage TRANSFER");
                try {
                    TransferCreateContent content = TransferCodec.parse(title);
                    applyTransferResponse(chatId, messages, content);
                    int status = content.getStatus();
                    // responses with these statuses are removed from the stored list
                    if (status == 104 || status == 105 || status == 6) {
                        isSave = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (!isSave) {
                messages.remove(record);
            }
        }
    }

    /**
     * Searches the same record list from the end for a TFREQ title whose trans_no matches the
     * response. It writes the response's status and operationTime into that title's JSON and
     * returns. Only when no record matches are the transfer number, status and create time passed
     * to the session manager as strings, so status 6 becomes "6".
     */
    private void applyTransferResponse(long chatId, List<CallRecordWithId> messages, TransferCreateContent content) {
        for (int n = messages.size() - 1; n >= 0; n--) {
            CallRecordWithId rd = messages.get(n);
            String ti = rd.getTitle();
            if (ti != null && ti.contains("TFREQ")) {
                try {
                    JsonObject js = ModelFactory.parseBundle(ti);
                    JsonObject js2 = js.getObject("TFREQ");
                    if (js2 != null) {
                        String tno = js2.getString("trans_no");
                        if (tno.equals(content.getTransNo())) {
                            js2.put("status", content.getStatus());
                            js2.put("operationTime", content.getCreateTime());
                            js.put("TFREQ", js2);
                            rd.setTitle(js.toString());
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        ChatSessionManager.getInstance().updateMessageExtras(chatId, content.getTransNo(), content.getStatus() + "", content.getCreateTime() + "");
    }

    private void updateExtraMap(List<GroupChatList> batches) {
        Map<Long, Integer> pairs = new HashMap<>();
        for (GroupChatList batch : batches) {
            // The extra value is the entry's parent id, as MessageList.getExtra is for group
            // entries; the extra store is a count cache of int values.
            if (batch.getParentId().isPresent()) {
                pairs.put(batch.getMessageId(), batch.getParentId().get().intValue());
            }
        }
        // Nothing is written when no batch carries a parent id.
        if (!pairs.isEmpty()) {
            getExtraStore().putAll(pairs);
        }
    }

    private void sortAndAddMessages(List<GroupChatList> batches) {
        List<ExtendedChatMessage> items = flattenMessages(batches);
        // Sorting uses ExtendedChatMessage's own ordering, so the saved list is in that order, not
        // in batch order.
        Collections.sort(items);
        getContactManager().saveMembers(ReadableItemUtil.fillMissingFields(items));
    }

    /**
     * The times are stored first, so they are in place before each id is signalled.
     */
    private void markMessagesRead(Map<Long, Long> lastReadTimes) {
        getSessionCache().updateSessionTimes(lastReadTimes);
        for (long cgId : lastReadTimes.keySet()) {
            getSessionCache().notifyId(cgId);
        }
    }

    private void updateFlagsMap(List<GroupChatList> batches) {
        Map<Long, Long> pairs = new HashMap<>();
        for (GroupChatList batch : batches) {
            if (batch.getFlagValue().isPresent()) {
                pairs.put(batch.getMessageId(), batch.getFlagValue().get());
            }
        }
        // Called even when no batch has a flag value; an empty map then signals no ids.
        markMessagesRead(pairs);
    }

    private void updateUserDataFromMessages(List<GroupChatList> batches) {
        // Profiles are looked up for every chat id in the map. Only GENERAL accounts, cast to
        // ChatProfile, whose settings differ from the mapped TimedCount are updated and collected,
        // so unchanged profiles are not saved again.
        Map<Long, TimedCount> bots = ChatMapUtil.buildChatMap(batches);
        Map<Long, AccountProfile> profiles = getConversationStore().getAccountsById(bots.keySet());
        List<AccountProfile> found = new ArrayList<>();
        for (Map.Entry<Long, AccountProfile> entry : profiles.entrySet()) {
        	TimedCount bo = bots.get(entry.getKey());
            AccountProfile u = entry.getValue();
            if (AccountProfile.AccountType.GENERAL == u.getType()) {
                ChatProfile bp = (ChatProfile) u;
                if (bo != null && !bp.getSettings().equals(bo)) {
                    bp.setSettings(bo);
                    found.add(bp);
                }
            }
        }
        // saveMembers receives an empty list when nothing changed.
        getContactManager().saveMembers(found);
    }

    private void updateMessageTimestamps(List<GroupChatList> batches) {
        // Runs after updateMessageState and before updateLastMessageTimes, all on the same hub.
        ImmutableMap<Long, Long> stamps = getSessionCache().toValueMap(batches);
        if (!stamps.isEmpty()) {
            getUnreadCounter().replaceAllImmutable(stamps);
        }
    }

    private void updateMessageTexts(List<GroupChatList> batches) {
        Map<Long, String> pairs = new HashMap<>();
        pairs.putAll(NameMapUtil.buildNameMapFromItems(batches));
        // Summary names are added second, so for an id present in both maps the user-card name
        // wins.
        pairs.putAll(buildMessageSummaries(batches));
        getContactManager().updateNames(pairs);
    }

    private void markAllRead(List<GroupChatList> batches) {
        for (GroupChatList batch : batches) {
            // Signals every batch id, including those of empty and deletable batches.
            getSessionCache().notifyId(batch.getMessageId());
        }
    }

    private void notifyNewMessages(List<GroupChatList> batches) {
        ImmutableMap<Long, ImmutableList<com.alsara.corefeatures.model.chat.message2.PrivateChatMessage>> matches = collectMessageContents(batches);
        // One dispatch carries all non-empty batches; then each NEW_2_OLD batch is posted on its
        // own, even when its message list is empty.
        if (!matches.isEmpty()) {
            getMediaStore().dispatch(matches);
        }
        for (GroupChatList b : batches) {
            if (b.getStatus() == SortOrder.NEW_2_OLD) {
                MessageEventPoster.getInstance().postMessageBatch(
                        b.getMessageId(), b.getMessages());
            }
        }
    }

}
