/*
 * Writes one group sync response into the local stores. handleSyncResponse takes the single-group
 * part of a ConversationFilter and passes its MessageList entries through persistMessages, an
 * optional group-change notification and persistAttachments. persistMessages runs a fixed chain of
 * private steps. Each step scans every entry, collects a map or set keyed by the entry's message
 * id, and ends with one batch write to a singleton store. The stores are reached through small
 * getters that each return a getInstance() singleton, and many steps call notifyId on the
 * GroupChatManager for each id they write.
 */
package com.lanvevo.chat.message.sync;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.feature.convert.chat.message.ChatMessageConverter;
import com.lanvevo.chat.message.convert.GroupMessageConverter;
import com.lanvevo.chat.store.SettingsService;
import com.lanvevo.chat.cache.ChatMessageService;
import com.lanvevo.chat.cache.MessageMetaCache;
import com.lanvevo.f.d.d.group.GroupBase;
import com.lanvevo.f.d.d.group.GroupIndex;
import com.lanvevo.chat.message.manager.MessageManager;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.ConversationFilter;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.MessageList;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.logic.manager.hub.ChatListenerHub;
import com.lanvevo.core.util.IdNameMapUtil;
import com.lanvevo.core.util.IdPairMapUtil;
import com.lanvevo.core.util.ItemFlattener;
import com.lanvevo.core.util.MinIdUtil;
import com.lanvevo.core.util.NameMapUtil;
import com.lanvevo.core.util.ReadableItemUtil;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.status.ConversationOptions;
import com.alsara.corefeatures.message.base.handler.BaseGroupRevokeHandler;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.MutableAccount;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;
import com.alsara.corefeatures.model.message.ChatType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no fields, so every call works only on the entry list it is given plus the singleton
 * stores. The current user id comes from the inherited currentUserId().
 */
public final class ChatDataPersister extends BaseGroupRevokeHandler {

    /**
     * Does nothing when the filter carries no single-group part. Attachments are dispatched last,
     * after the same entries have been written by persistMessages.
     */
    public void handleSyncResponse(final ConversationFilter filter) {
        if (filter.getSingleGroup().isPresent()) {
            final List<MessageList> entries = filter.getSingleGroup().get().getSessions();
            persistMessages(entries);
            notifyGroupChangesIfEnabled(filter, entries);
            persistAttachments(entries);
        }
    }

    /**
     * Unlike handleSyncResponse, this neither sends group-change notifications nor dispatches
     * attachments. Callers that hold only an entry list get the storage steps alone.
     */
    public void persistMessages(List<MessageList> entries) {
        persistCore(entries);
        persistReadStatus(entries);
        persistDrafts(entries);
        persistMarks(entries);
        markOutgoingStates(entries);
        persistSeenSequences(entries);
        persistThreads(entries);

        // Receipt values go to the timestamp cache and extra values go to SettingsService. An
        // entry with neither present adds nothing to either map.
        Map<Long, Integer> creationTimeSaves = new HashMap<>();
        final Map<Long, Long> saves = new HashMap<>();
        for (final MessageList entry : entries) {
            final long id = entry.getMessageId();
            if (entry.getReceipt().isPresent()) {
                // The timestamp cache is a count cache of int values.
                creationTimeSaves.put(id, entry.getReceipt().get().intValue());
            }
            if (entry.getExtra().isPresent()) {
                saves.put(id, entry.getExtra().get());
            }
            // Runs per entry inside the loop, so it reorders each entry's raw message list before
            // updateLastMessageTimes reads the same entries at the end of this method.
            updateEditTimes(entry);
        }
        if (!creationTimeSaves.isEmpty()) {
            getTimestampStore().putAll(creationTimeSaves);
        }
        if (!saves.isEmpty()) {
            saveStatusMap(saves);
        }

        persistVibrations(entries);
        // Unlike the steps around it, this passes every entry to the store without filtering.
        getMessageDao().storeIds(entries);
        persistReadIds(entries);
        applySelfDestructs(entries);
        updateLastMessageTimes(entries);
    }

    public void persistAttachments(final List<MessageList> entries) {
        final ImmutableMap<Long, ImmutableList<GroupChatSession>> sendAttachments = buildAttachmentMap(entries);
        if (sendAttachments.isEmpty() == false) {
            getGroupStore().dispatch(sendAttachments);
        }
    }

    protected ChatMessageService getChatStore() {
        return ChatMessageService.getInstance();
    }

    protected ChatListenerHub getDraftStore() {
        return ChatListenerHub.getInstance();
    }

    protected final GroupManager getSessionStore() {
        return GroupManager.getInstance();
    }

    private void persistCore(List<MessageList> entries) {
        syncSubItems(entries);
        persistNames(entries);
        persistSortedItems(entries);
        collectSettings(entries);
    }

    private void syncSubItems(List<MessageList> isList) {
        persistContacts(isList);
    }

    /**
     * Collects the ids of read entries. For the current user, it removes them from the receipt
     * index in one call, then clears each id from the chat store and the draft store one by one.
     * For example, entries 7 (read) and 8 (unread) touch only id 7.
     */
    private void persistReadStatus(List<MessageList> entries) {
        final Set<Long> readIds = new HashSet<>();
        for (final MessageList entry : entries) {
            if (entry.isRead()) {
                readIds.add(entry.getMessageId());
            }
        }
        if (!readIds.isEmpty()) {
            getReceiptStore().removeIds(currentUserId(), readIds);

            for (final long id : readIds) {
                getChatStore().clearIds(currentUserId(), id);
                getDraftStore().removeValue(id);
            }
        }
    }

    /**
     * Entries with no sessions are left out, so the map is empty when no entry has sessions, and
     * the caller then skips the dispatch. If two entries share a message id, the later entry's
     * sessions replace the earlier ones.
     */
    private ImmutableMap<Long, ImmutableList<GroupChatSession>> buildAttachmentMap(List<MessageList> entries) {
        final Map<Long, ImmutableList<GroupChatSession>> map = new HashMap<>();
        for (final MessageList qs : entries) {
            if (qs.getSessions().isEmpty() == false) {
                map.put(qs.getMessageId(), ImmutableList.copyOf(qs.getSessions()));
            }
        }
        return ImmutableMap.copyOf(map);
    }

    private GroupChatManager getMessageDao() {
        return GroupChatManager.getInstance();
    }

    private GroupBase getReceiptStore() {
        return GroupIndex.getInstance();
    }

    private MessageManager getSettingsStore() {
        return MessageManager.getInstance();
    }

    private MessageEventDispatcher getGroupStore() {
        return MessageEventDispatcher.getInstance();
    }

    /**
     * Returns the sequence number of the highest-ordered muted message, if any.
     * Sorts and reverses the given list in place.
     */
    private Optional<Long> findLatestSendTime(final List<GroupChatMessage> messages) {
        Optional<Long> retTime = Optional.absent();
        Collections.sort(messages);
        Collections.reverse(messages);
        for (final GroupChatMessage r : messages) {
            if (r.isMuted()) {
                retTime = Optional.of(r.getSeqNo());
                break;
            }
        }
        return retTime;
    }

    private MessageMetaCache getTimestampStore() {
        return MessageMetaCache.getInstance();
    }

    /**
     * Only unread entries that have a draft contribute, and each one also triggers notifyId.
     * saveDrafts is called even when the map is empty.
     */
    private void persistDrafts(List<MessageList> entries) {
        final ChatMessageService msgStore = getChatStore();

        final Map<Long, String> saves = new HashMap<>();
        for (final MessageList stat : entries) {
            if (!stat.isRead()) {
                final Optional<String> obj = stat.getDraft();
                if (obj.isPresent()) {
                    final long id = stat.getMessageId();
                    saves.put(id, obj.get());
                    getMessageDao().notifyId(id);
                }
            }
        }

        msgStore.saveDrafts(currentUserId(), saves);
    }

    /**
     * Unread entries with a marks value are passed to syncReadStatus as id to marks. Read entries
     * are ignored even if they carry marks.
     */
    private void persistMarks(List<MessageList> entries) {
        final Map<Long, Long> items = new HashMap<>();
        for (final MessageList entry : entries) {
            if ((!entry.isRead()) && entry.getMarks().isPresent()) {
                items.put(entry.getMessageId(), entry.getMarks().get());
            }
        }
        if (!items.isEmpty()) {
            getMessageDao().syncReadStatus(items);
        }
    }

    /**
     * Flattens all entries into one raw list, sorts it by its elements' natural ordering, and
     * fills missing fields before saving it as members. The save runs even when the list is empty.
     */
    private void persistSortedItems(List<MessageList> entries) {
        final List list = ItemFlattener.flatten(entries);
        Collections.sort(list);
        getSessionStore().saveMembers(ReadableItemUtil.fillMissingFields(list));
    }

    /**
     * Group-derived names are added after item-derived names, so when both maps hold the same id,
     * the group name wins.
     */
    private void persistNames(final List<MessageList> entries) {
        final Map<Long, String> names = new HashMap<>();
        names.putAll(NameMapUtil.buildNameMapFromItems(entries));
        names.putAll(NameMapUtil.buildNameMapFromGroups(entries));

        if (!names.isEmpty()) {
            getSessionStore().updateNames(names);
        }
    }

    /**
     * Writes every id-to-value pair first and only then notifies each id, so a notified id already
     * has its value stored.
     */
    private void saveStatusMap(final Map<Long, Long> saves) {
        SettingsService.getInstance().putAll(saves);
        for (final long id : saves.keySet()) {
            getMessageDao().notifyId(id);
        }
    }

    /**
     * Gathers id-to-name pairs from every message's mention list. Each GroupChatMessage here must
     * be an ExtendedChatMessage, or the cast throws. When one id is mentioned more than once, the
     * last name seen is kept. Only ids with no contact found by findContact are saved.
     */
    private void collectSettings(final List<MessageList> entries) {
        final Map<Long, String> mentions = new HashMap<>();
        for (final MessageList entry : entries) {
            for (final GroupChatMessage s : entry.getMessages()) {
                final ExtendedChatMessage stat = (ExtendedChatMessage) s;
                for (final ContactEntry mention : stat.getMentionList()) {
                    mentions.put(mention.getId(), mention.getName());
                }
            }
        }

        final Map<Long, String> saves = new HashMap<>();
        final GroupManager store = GroupManager.getInstance();
        for (final Map.Entry<Long, String> mention : mentions.entrySet()) {
            if (!store.findContact(mention.getKey()).isPresent()) {
                saves.put(mention.getKey(), mention.getValue());
            }
        }
        if (!saves.isEmpty()) {
            store.saveNames(saves);
        }
    }

    /**
     * Only owned outgoing sessions are checked. A session whose stored message is SENDING or
     * FAILED is moved to SERVER_RECEIVED. If no stored message is found, the status falls back to
     * UNKNOWN and nothing is changed.
     */
    private void markOutgoingStates(final List<MessageList> entries) {
        final GroupChatManager dao = GroupChatManager.getInstance();
        for (final MessageList entry : entries) {
            for (final GroupChatSession s : entry.getSessions()) {
                if (s.isOwner() && ((ChatMessage.MessageDirection.OUT) == s.getDirection())) {
                    final long id = s.getMessageId();
                    // Looks the stored message up by both message id and server id.
                    final ChatMessage.MessageStatus stat = dao.findSessionById(id, s.getServerId()).transform(ChatMessage::getStatus).or(ChatMessage.MessageStatus.UNKNOWN);
                    if ((ChatMessage.MessageStatus.SENDING == stat) || (ChatMessage.MessageStatus.FAILED == stat)) {
                        dao.updateMessageStatus(id, s.getUniqueId(), s.getSeqNo(), s.getServerId(), ChatMessage.MessageStatus.SERVER_RECEIVED);
                    }
                }
            }
        }
    }

    /**
     * Takes only the first session of each entry that has sessions and whose id the filter does
     * not report as visible for GROUP_CHAT. All such sessions are converted and saved in one call.
     */
    private void notifyGroupChanges(final List<MessageList> entries, final ConversationFilter filter) {
        final List<GroupChatSession> saves = new ArrayList<>();
        for (final MessageList entry : entries) {
            if (!entry.getSessions().isEmpty() && !filter.isFilterVisible(ChatType.GROUP_CHAT, entry.getMessageId())) {
                saves.add(entry.getSessions().get(0));
            }
        }

        if (!saves.isEmpty()) {
            getSettingsStore().saveMessages(ChatMessageConverter.toChatMessages(saves));
        }
    }

    /**
     * For NEW_2_OLD entries, muted ones get 0 and the others get their minimum message id, all
     * collected into one map and written together by putValues (even when empty). For any other
     * sort order, the minimum id is written at once with putValue. An entry with no messages is
     * skipped unless it is a muted NEW_2_OLD entry.
     */
    private void persistThreads(final List<MessageList> entries) {
        final ChatListenerHub messageStore = getDraftStore();

        final Map<Long, Long> orderMap = new HashMap<>();
        for (final MessageList entry : entries) {
            if (entry.getSortOrder() == ConversationOptions.SortOrder.NEW_2_OLD) {
                if (entry.isMuted()) {
                    orderMap.put(entry.getMessageId(), 0L);
                } else if (!entry.getMessages().isEmpty()) {
                    orderMap.put(entry.getMessageId(), MinIdUtil.minId(entry.getMessages()));
                }
            } else {
                if (!entry.getMessages().isEmpty()) {
                    final long sequence = MinIdUtil.minId(entry.getMessages());
                    messageStore.putValue(entry.getMessageId(), sequence);
                }
            }
        }

        messageStore.putValues(orderMap);
    }

    private void updateLastMessageTimes(final List<MessageList> entries) {
        final Map<Long, Long> saves = new HashMap<>();
        for (final MessageList entry : entries) {
            final long id = entry.getMessageId();
            final List<GroupChatMessage> sessions = entry.getRawMessages();
            final int count = sessions.size();
            if (count > 0) {
                // Takes the larger sequence number of the two ends of the list, which is the
                // highest one whenever the list is sorted in either direction. For example, [5, 9,
                // 12] and [12, 9, 5] both give 12.
                final long min = Math.max(sessions.get(0).getSeqNo(), sessions.get(count - 1).getSeqNo());
                saves.put(id, min);
            }
        }

        if (!saves.isEmpty()) {
            ChatListenerHub.getInstance().replaceAll(saves);
        }
    }

    /**
     * Records, per chat id, the sequence number of group-owner vibrate-members events. A later
     * matching session in the same chat overwrites an earlier one. Content of type VIBRATION must
     * be a VibrationMessage for the cast to succeed.
     */
    private void persistVibrations(List<MessageList> entries) {
        final Map<Long, Long> saves = new HashMap<>();
        for (final MessageList entry : entries) {
            for (final GroupChatSession session : entry.getSessions()) {
                if ((MessageContent.ContentType.VIBRATION == session.getContent().getContentType())
                        && (VibrateType.GROUP_OWNER_VIBRATE_MEMBERS == ((VibrationMessage) session.getContent()).getEventType())) {
                    final long id = session.getChatId();
                    final long seq = session.getSeqNo();
                    saves.put(id, seq);
                }
            }
        }

        // Called even when no vibration was found, with an empty map.
        getChatStore().putMap(currentUserId(), saves);
    }

    private void applySelfDestructs(final List<MessageList> entries) {
        for (final MessageList entry : entries) {
            applySystemMessages(entry);
        }
    }

    /**
     * A self-destruct enable marks a start and a disable marks an end, both at the session's chat
     * id and sequence number. All other system message types are ignored.
     */
    private void applySystemMessages(final MessageList entry) {
        for (final GroupChatSession session : entry.getSessions()) {
            if (MessageContent.ContentType.SYSTEM == session.getContent().getContentType()) {
                final SystemMessage message = (SystemMessage) session.getContent();
                switch (message.getType()) {
                    case SELF_DESTRUCT_MODE_ENABLED:
                        getMessageDao().markStart(session.getChatId(), session.getSeqNo());
                        break;
                    case SELF_DESTRUCT_MODE_DISABLED:
                        getMessageDao().markEnd(session.getChatId(), session.getSeqNo());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * For each entry with messages, it signals downloads for the entry's sessions and converts the
     * messages using the entry's marks (0 when absent). It then replaces the stored messages for
     * the current user in one batch keyed by message id.
     */
    private void persistSeenSequences(List<MessageList> entries) {
        final Map<Long, List<CallRecordDetail>> saves = new HashMap<>();
        for (final MessageList entry : entries) {
            if (!entry.getMessages().isEmpty()) {
                getMessageDao().notifyDownloads(entry.getSessions());

                final List<CallRecordDetail> list = GroupMessageConverter.fromServerMessages(entry.getMessages(), entry.getMarks().or(0L));
                saves.put(entry.getMessageId(), list);
                getMessageDao().notifyId(entry.getMessageId());
            }
        }

        if (!saves.isEmpty()) {
            getChatStore().replaceMessages(currentUserId(), saves);
        }
    }

    /**
     * Each account is built with only an id and a name from the entry-derived map. The update is
     * skipped when that map is empty.
     */
    private void persistContacts(List<MessageList> isList) {
        final Map<Long, String> idNameMap = IdNameMapUtil.buildNameMap(isList);
        final List<AccountProfile> newList = new ArrayList<>();
        for (Map.Entry<Long, String> item : idNameMap.entrySet()) {
            final MutableAccount p = new MutableAccount(item.getKey());
            p.setName(item.getValue());
            newList.add(p);
        }
        if (!newList.isEmpty()) {
            getSessionStore().updateMembers(newList);
        }
    }

    private void persistReadIds(final List<MessageList> entries) {
        final ImmutableMap<Long, Long> saves = IdPairMapUtil.buildIdMap(entries);
        if (!saves.isEmpty()) {
            getDraftStore().putValues(saves);
        }
    }

    /**
     * Notifications are sent only when the filter reports that its session group covers all chats.
     */
    private void notifyGroupChangesIfEnabled(ConversationFilter filter, List<MessageList> isList) {
        if (filter.sessionGroupCoversAll()) {
            notifyGroupChanges(isList, filter);
        }
    }

    /**
     * Compares the highest muted sequence number with the entry's extra value, using -1 when extra
     * is absent, so any non-negative sequence then wins. For example, extra 40 with a found value
     * of 42 updates the conversation, but 38 does not.
     */
    private void updateEditTimes(final MessageList entry) {
        final List<GroupChatMessage> sessions = entry.getRawMessages();
        if (!sessions.isEmpty()) {
            final Optional<Long> max = findLatestSendTime(sessions);
            if (max.isPresent() && (max.get() > entry.getExtra().or(-1L))) {
                getMessageDao().updateConversationSequence(entry.getMessageId(), max.get());
            }
        }
    }
}
