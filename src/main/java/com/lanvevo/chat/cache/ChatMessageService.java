/*
 * A process-wide singleton that stores and reads group chat messages through a message DAO and
 * tables inherited from MessageCache or fetched from ServiceLocator. Lookups fetch a
 * CallRecordDetail row and turn it into a GroupChatSession with GroupMessageMapper; when decoding
 * throws BankJsonException, the error is logged and the caller gets absent or a shorter result.
 * Media play state is changed by decoding the content JSON kept in a row's title, changing one
 * field, re-encoding it and writing it back through updateField under the row's uuid. Read marks
 * are nested maps of member id to message id, kept per chat and timeline. TimedReceipt records are
 * marked active or removed.
 */
package com.lanvevo.chat.cache;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.chat.secret.data.timed.TimedReceipt;
import com.lanvevo.chat.message.manager.MessageManager;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.chat.message.convert.GroupMessageConverter;
import com.lanvevo.f.d.b.tables.CertificationRecordTable;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.message.convert.GroupMessageMapper;
import com.lanvevo.message.convert.MediaAttachmentMapper;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.alsara.corefeatures.service.ServiceContainer;
import com.alsara.corefeatures.chat.storage.message.RoomCursorTable;
import com.alsara.corefeatures.cache.chat.MessageCache;
import com.alsara.corefeatures.chat.audio.message.MessageCodec;
import com.alsara.corefeatures.chat.audio.message.AudioChatMessageCodec;
import com.alsara.corefeatures.chat.audio.message.VoiceMessageCodec;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.corefeatures.util.MediaUrlResolver;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.storage.StorageBase;
import com.alsara.lib.behind.client.sqlite.LongTable;
import com.alsara.lib.behind.client.sqlite.LongValueTable;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ServerClock;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps no fields of its own; every store comes from the service locator, the message manager or
 * inherited getters.
 */
public final class ChatMessageService extends MessageCache {

    @Override
    protected ServiceContainer getDatabase() {return getServiceLocator();}

    @Override
    protected StorageBase getSettings() {return getServiceLocator();}

    private ChatMessageService() {
        // only created by InstanceHolder
    }

    public static ChatMessageService getInstance() {
        // Calling this first triggers creation of the holder's instance, so there is only one
        // instance per class loader.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Calls the same table method that getMarks uses and discards the map it returns.
     */
    public void updateReadState(long chatId, long timelineId) {
        getMemberReadCursorTable().clear(chatId, timelineId);
    }

    public void removeConversation(long chatId) {
        // Takes only the chat id, so it acts on the chat's entry as a whole, unlike deactivate and
        // clearMarks, which take a group or timeline.
        getMemberReadInitializedTable().reset(chatId);
    }

    public ImmutableList<TimedReceipt> listMessages(long chatId) {return getCertificationRecordTable().queryActive(chatId);}

    /**
     * ImmutableSet drops duplicate entity ids and keeps the order in which each id first appears;
     * no active receipts gives an empty set.
     */
    public ImmutableSet<Long> getMessageIds(long chatId) {
        ImmutableSet.Builder<Long> ids = ImmutableSet.builder();
        for (TimedReceipt receipt : getCertificationRecordTable().queryActive(chatId)) {
            ids.add(receipt.getEntityId());
        }
        return ids.build();
    }

    public Optional<GroupChatSession> findMessage(long chatId, long clientId) {
        Optional<GroupChatSession> result = Optional.absent();
        // A row that is present but cannot be decoded also ends as absent, so callers cannot tell
        // a decode failure from a missing row.
        Optional<CallRecordDetail> cached = getMessageDao().findNewestMessage(chatId, clientId);
        try {
            if (cached.isPresent()) {
                result = Optional.of(GroupMessageMapper.buildGroupMessage(clientId, cached.get(), chatId));
            }
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
        return result;
    }

    /**
     * Two steps: the cursor id stored by setMessageKey or setKeys is read first, then the row at
     * that cursor is loaded. The result is absent if either step finds nothing.
     */
    public Optional<GroupChatSession> findLatestMessage(long chatId, long clientId) {
        Optional<GroupChatSession> result = Optional.absent();
        Optional<Long> msgId = findMessageId(chatId, clientId);
        if (msgId.isPresent()) {
            result = findMessageById(chatId, clientId, msgId.get());
        }
        return result;
    }

    public Map<Long, Long> getMarks(long chatId, long timelineId) {
        // Returns the map of member id to message id that the table gives for this chat and
        // timeline; mergeMarks and clearMemberReads rely on it.
        return getMemberReadCursorTable().clear(chatId, timelineId);
    }

    public Optional<GroupChatSession> findMessageByKey(long chatId, long clientId, String messageKey) {
        Optional<GroupChatSession> result = Optional.absent();
        // Looks the row up by its uuid string rather than by cursor.
        Optional<CallRecordDetail> cached = getMessageDao().findByUuid(chatId, clientId, messageKey);
        if (cached.isPresent()) {
            try {
                result = Optional.of(GroupMessageMapper.buildGroupMessage(clientId, cached.get(), chatId));
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return result;
    }

    public Optional<GroupChatSession> findMessageById(long chatId, long clientId, long msgId) {
        Optional<GroupChatSession> result = Optional.absent();

        // Looks the row up by its numeric cursor.
        Optional<CallRecordDetail> cached = getMessageDao().findByCursor(chatId, clientId, msgId);
        if (cached.isPresent()) {
            try {
                result = Optional.of(GroupMessageMapper.buildGroupMessage(clientId, cached.get(), chatId));
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return result;
    }

    public List<GroupChatSession> loadMessages(long chatId, Set<Long> timelineIds) {
        // Start of the recent window; for example, a server time of 10000 and an interval of 3000
        // query from 7000 onward.
        long from = ServerClock.getServerTime() - DataModelConfig.RECENT_MESSAGE_INTERVAL;
        List<GroupChatSession> built = new ArrayList<>();
        // Each timeline is queried on its own and the results are appended in the set's iteration
        // order; an empty set returns an empty list.
        for (long timelineId : timelineIds) {
            built.addAll(GroupMessageMapper.buildGroupMessages(chatId, timelineId, getMessageDao().findPendingFrom(chatId, timelineId, from)));
        }
        return built;
    }

    public List<GroupChatSession> loadMessagePage(long chatId, long scope, long anchorId, int pageSize) {
        List<GroupChatSession> result = GroupMessageMapper.buildGroupMessages(chatId, scope, getMessageDao().findAfterCursor(chatId, scope, anchorId, pageSize));
        // The list is passed to the helper before it is returned, so callers receive it after the
        // helper has run.
        ChatMessageHelper.applySessionToReceipts(result);
        return result;
    }

    public List<GroupChatSession> loadMessagesByKey(long chatId, long scope, String keyword, int pageSize) {
        // The private method takes its arguments in a different order, keyword and page size
        // before scope, so the order matters here.
        return loadMessagesByKeyPage(chatId, keyword, pageSize, scope);
    }

    public List<GroupChatSession> loadHistory(long chatId, long timelineId, long offset, int pageSize) {
        // Same shape as loadMessagePage, but rows before the cursor are fetched instead of rows
        // after it.
        List<GroupChatSession> result = GroupMessageMapper.buildGroupMessages(chatId, timelineId, getMessageDao().findBeforeCursor(chatId, timelineId, offset, pageSize));
        ChatMessageHelper.applySessionToReceipts(result);
        return result;
    }

    @Override
    public ImmutableList<ContentEntry> findMessages(long chatId, long timelineId) {
        // The MEDIA_TYPES set comes from MessageCache and filters the rows by type before they are
        // mapped to media items.
        return MediaAttachmentMapper.toMediaItems(getMessageDao().findByTypes(chatId, timelineId, MEDIA_TYPES));
    }

    public boolean isMarked(long chatId, long timelineId) {
        // Uses the same table that activate and deactivate write, so it reports whether that pair
        // was added and not yet removed.
        return getMemberReadInitializedTable().containsValue(chatId, timelineId);
    }

    public boolean isStale(long chatId, long timelineId) {
        // Uses the same window as loadMessages, so both consider the same period of pending rows.
        long from = ServerClock.getServerTime() - DataModelConfig.RECENT_MESSAGE_INTERVAL;
        return getMessageDao().hasPendingVibration(chatId, timelineId, from);
    }

    public void deleteMessage(long chatId, long messageId) {
        // The receipt is marked removed before the DAO rows for the same ids are cleared;
        // removeMessages does only the first step.
        getCertificationRecordTable().markRemoved(chatId, messageId);
        clearMessages(chatId, messageId);
    }

    public void resetMessages(long chatId, long timelineId) {
        getCertificationRecordTable().markActive(chatId, timelineId);
    }

    public void removeMessages(long chatId, long messageId) {getCertificationRecordTable().markRemoved(chatId, messageId);}

    /**
     * Returns the receipts that markRemoved flagged, the counterpart of listMessages.
     */
    public List<TimedReceipt> getPendingMessages(long chatId) {return getCertificationRecordTable().queryRemoved(chatId);}

    /**
     * Makes the same call as removeMessages; only the name of the second argument differs.
     */
    public void discardMessages(long chatId, long timelineId) {getCertificationRecordTable().markRemoved(chatId, timelineId);}

    public void updateMark(long chatId, long timelineId, long messageId) {
        // Removes a single member key from the chat and timeline map; updateMarks removes a set of
        // keys the same way.
        getMemberReadCursorTable().removeKey(chatId, timelineId, messageId);
    }

    public void updateMarks(long chatId, long timelineId, Set<Long> stamps) {
        getMemberReadCursorTable().removeKeys(chatId, timelineId, stamps);
    }

    @Override
    public void clearMessages(long chatId, long messageId) {
        getMessageDao().clear(chatId, messageId);
    }

    public void removeMarks(long chatId, Set<Long> clientIds) {
        // Removes the given keys from the record store; updateMessages fills the same store.
        getRecordStore().removeAll(chatId, clientIds);
    }

    public void markFailed(long chatId, long clientId, String messageKey) {
        updateStatusByKey(chatId, clientId, messageKey, ChatMessage.MessageStatus.FAILED);
    }

    public boolean failIfSending(long chatId, long clientId, String messageKey) {
        ChatMessage.MessageStatus current = getMessageDao().getStatus(chatId, clientId, messageKey);
        boolean changed;
        // Only SENDING and SENDING_ATTACHMENT are switched to FAILED. A message already sent, read
        // or failed is left alone, and false is returned.
        if (ChatMessage.MessageStatus.SENDING == current || ChatMessage.MessageStatus.SENDING_ATTACHMENT == current) {
            markFailed(chatId, clientId, messageKey);
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    public void markServerReceived(long chatId, long clientId, String messageKey, long messageId, long messageTime) {
        // The server's message id and time are written together with the SERVER_RECEIVED status in
        // one updateSent call.
        updateSent(chatId, clientId, messageKey, messageId, messageTime, ChatMessage.MessageStatus.SERVER_RECEIVED);
    }

    public void refreshMessage(long chatId, long messageId, String messageKey) {
        // messageId serves as the second key of the uuid lookup and as the timeline argument of
        // the content update.
        Optional<CallRecordDetail> cached = getMessageDao().findByUuid(chatId, messageId, messageKey);
        if (cached.isPresent()) {
            updateMessageContent(cached.get(), chatId, messageId);
        }
    }

    public void refreshMessagesByIds(long chatId, long clientId, Collection<Long> clientIds) {
        for (Long id : clientIds) {
            // Each id is treated as a cursor; a null element throws NullPointerException on
            // unboxing and stops the loop.
            refreshMessageById(chatId, clientId, id.longValue());
        }
    }

    public void updateMessageState(long chatId, long clientId, long timelineId, int playState) {
        Optional<CallRecordDetail> cached = getMessageDao().findByCursor(chatId, clientId, timelineId);
        if (cached.isPresent()) {
            // playState goes to the type-specific field: position for sound, length for video,
            // playback duration for audio files.
            updateMessageContentAt(cached.get(), chatId, clientId, playState);
        }
    }

    public void updateMessageStateByKey(long chatId, long clientId, String messageKey, int playState) {
        Optional<CallRecordDetail> cached = getMessageDao().findByUuid(chatId, clientId, messageKey);
        if (cached.isPresent()) {
            updateMessageContentAt(cached.get(), chatId, clientId, playState);
        }
    }

    public void saveMarks(long chatId, Map<Long, Map<Long, Long>> entries) {
        // The whole nested map, keyed by outer and inner id, is handed to the tag store in one
        // call.
        getTagStore().putNestedMaps(chatId, entries);
    }

    /**
     * The session is converted to a record, and its group chat id is passed as the second key of
     * the stored row.
     */
    public void saveMessage(long chatId, GroupChatSession groupChatSession) {
        CallRecordDetail detail = GroupMessageConverter.fromGroupMessage(groupChatSession);
        storeMessage(chatId, groupChatSession.getGroupChatId(), detail);
    }

    public void storeMessage(long chatId, long clientId, CallRecordDetail detail) {
        // saveMessage, saveChatMessage and the converters all end here.
        getMessageDao().insertOrReplace(chatId, clientId, detail);
    }

    public void storeMessageMeta(long chatId, Map<Long, Long> messageMeta) {
        List<TimedReceipt> messages = new ArrayList<>();
        // One receipt is built for each map entry. The key is the chat id the receipt refers to,
        // and the value becomes the receipt's second field.
        for (Map.Entry<Long, Long> next : messageMeta.entrySet()) {
            long receiptChatId = next.getKey().longValue();
            MessageManager manager = getMessageManager();
            long unreadCount = manager.getUnreadCount(receiptChatId);
            // Despite the local name, this holds the value of getMaxSeq, which is passed as the
            // fourth constructor argument.
            long minMessageId = manager.getMaxSeq(receiptChatId);
            long latestCreatedTime = manager.getLatestTime(receiptChatId);

            TimedReceipt record = new TimedReceipt(receiptChatId, next.getValue().longValue(), unreadCount, minMessageId,
                    latestCreatedTime);
            messages.add(record);
        }
        // All receipts are saved in one call, and an empty map still leads to a call with an empty
        // list.
        getCertificationRecordTable().saveRecords(chatId, messages);
    }

    public void updateMessages(long chatId, long clientId, Set<Long> stamps) {
        Map<Long, Long> toUpdate = new HashMap<>();
        for (Long timestamp : stamps) {
            // Every stamp maps to the same clientId, which is written to the store that
            // removeMarks clears.
            toUpdate.put(timestamp.longValue(), clientId);
        }
        getRecordStore().putAll(chatId, toUpdate);
    }

    public void setMessageKey(long chatId, long messageId, long messageKey) {
        // Fills the table that findMessageId reads, so findLatestMessage for this pair then looks
        // up the row at this cursor.
        getLastVibrateRequestCursorTable().put(chatId, Long.valueOf(messageId), Long.valueOf(messageKey));
    }

    public void setKeys(long chatId, Map<Long, Long> timelineIds) {
        getLastVibrateRequestCursorTable().putAll(chatId, timelineIds);
    }

    /**
     * Keeps only a larger message id. For a stored value of 100, a new id of 120 is written, while
     * 100 or 90 leaves the entry unchanged.
     */
    public void updateIfNewer(long chatId, long timelineId, long receiptId, long messageId) {
        NestedLongMapTable markStore = getMemberReadCursorTable();
        Optional<Long> storedTimestamp = markStore.getValue(chatId, timelineId, receiptId);
        // The comparison is strict, so an equal id causes no write.
        if (!storedTimestamp.isPresent() || messageId > storedTimestamp.get()) {
            markStore.putEntry(chatId, timelineId, receiptId, messageId);
        }
    }

    public void putMarks(long chatId, long timelineId, Map<Long, Long> userIdAndTimestamps) {
        // Writes the map as given, with no newer-only check; use mergeMarks to keep larger
        // existing marks.
        getMemberReadCursorTable().putMap(chatId, timelineId, userIdAndTimestamps);
    }

    public void clearMarks(long chatId, long timelineId) {
        // Makes the same call as deactivate.
        getMemberReadInitializedTable().remove(chatId, timelineId);
    }

    public void mergeMarks(long chatId, long timelineId, Map<Long, Long> userIdAndTimestamps) {
        NestedLongMapTable markStore = getMemberReadCursorTable();
        // Existing marks are read through the same method that getMarks uses.
        Map<Long, Long> existingMarks = markStore.clear(chatId, timelineId);

        // only marks newer than the stored ones are written
        Map<Long, Long> toMergeMarks = new HashMap<>();
        for (Map.Entry<Long, Long> entry : userIdAndTimestamps.entrySet()) {
            long userId = entry.getKey();
            long messageId = entry.getValue();

            Long existingMessageId = existingMarks.get(userId);
            // For example, with stored {7: 100} and incoming {7: 90, 8: 50}, member 7 is skipped
            // and only {8: 50} is written.
            if (existingMessageId != null && messageId <= existingMessageId) {
                continue;
            }
            toMergeMarks.put(userId, messageId);
        }

        // Skipping an empty map avoids a write when no incoming mark is newer.
        if (!toMergeMarks.isEmpty()) {
            markStore.putMap(chatId, timelineId, toMergeMarks);
        }
    }

    public void storeMessageMarks(long chatId, GroupChatSession groupChatSession) {
        // Uses updateMessage rather than storeMessage, so an existing row is updated instead of
        // inserted or replaced.
        updateMessage(chatId, groupChatSession.getGroupChatId(), GroupMessageConverter.fromGroupMessage(groupChatSession));
    }

    /** The group's live incoming messages that count (do_not_count 0). */
    public int countMessages(long userId, long groupId) {
        // The fixed 0L passed as the third argument is the lower bound the DAO counts after.
        return getMessageDao().countIncomingAfter(userId, groupId, 0L);
    }

    /** Each chat's draft text goes to the value store, where saveMessageText keeps a chat's text. */
    public void saveDrafts(long userId, Map<Long, String> drafts) {
        for (Map.Entry<Long, String> draft : drafts.entrySet()) {
            // Each entry is written separately, and an empty map writes nothing.
            putValue(userId, draft.getKey(), draft.getValue());
        }
    }

    public void updateState(long chatId, long clientId, String messageKey, long messageId, long messageTime, ChatMessage.MessageStatus newStatus) {
        // Status, server id and time are written in a single DAO call keyed by the message uuid.
        getMessageDao().updateStatusAndCursor(chatId, clientId, messageKey, messageId, messageTime, newStatus);
    }

    @Override
    protected RoomCursorTable getMessageStore() {
        // The inherited message store is backed by the self-destruct cursor table of the service
        // locator.
        return getServiceLocator().getGroupChatSelfDestructCursorTable();
    }

    protected ServiceLocator getServiceLocator() {
        // Every table getter in this class goes through this method.
        return ServiceLocator.getInstance();
    }

    @Override
    protected NestedLongMapTable getTagStore() {return getServiceLocator().getGroupChatUserCardIndexTable();}

    private MessageManager getMessageManager() {
        return MessageManager.getInstance();
    }

    private CertificationRecordTable getCertificationRecordTable() {
        return getServiceLocator().getCertificationRecordTable();
    }

    // ids that are not positive count as missing
    private Optional<Long> findMessageId(long chatId, long timelineId) {
        // A missing entry defaults to -1. Stored 0 or -1 both give absent, while 5 gives
        // Optional.of(5).
        long storedId = getLastVibrateRequestCursorTable().get(chatId, Long.valueOf(timelineId)).or(-1L);
        return storedId > 0 ? Optional.of(storedId) : Optional.<Long>absent();
    }

    private LongTable getLastVibrateRequestCursorTable() {
        return getServiceLocator().getGaugeD();
    }

    private NestedLongMapTable getMemberReadCursorTable() {
        return getServiceLocator().getHistogram();
    }

    private LongValueTable getMemberReadInitializedTable() {
        return getServiceLocator().getTimelineSpan();
    }

    private List<GroupChatSession> loadMessagesByKeyPage(long chatId, String messageKey, int pageSize,
                                                         long timelineId) {
        // The DAO's loadHistory here filters by message key, unlike the public loadHistory, which
        // pages by cursor.
        List<GroupChatSession> data = GroupMessageMapper.buildGroupMessages(chatId, timelineId, getMessageDao().loadHistory(chatId, messageKey, pageSize,
                timelineId));
        ChatMessageHelper.applySessionToReceipts(data);
        return data;
    }

    /**
     * Returns media URLs, not message text. previewTime is passed where the other loaders pass a
     * timeline id.
     */
    public List<String> getTextContents(long chatId, long previewTime, Set<Integer> contentTypes) {
        List<GroupChatSession> data = GroupMessageMapper.buildGroupMessages(chatId, previewTime, getMessageDao().findByTypesDesc(chatId, previewTime, contentTypes));

        List<String> list = new ArrayList<>();
        // An empty or null mapped list returns the new empty list before the loop runs.
        if (data == null || data.isEmpty()) {
            return list;
        }

        for (int i = 0; i < data.size(); i++) {
            GroupChatSession groupChatSession = data.get(i);
            if (groupChatSession.getContent() != null) {
                // Rows with no content, and URLs that resolve empty, are left out, so the list can
                // be shorter than the rows found.
                String url = MediaUrlResolver.resolveMediaUrl(groupChatSession.getContent().getContentType(), groupChatSession.getContent());
                if (!StringUtils.isEmpty((CharSequence) url)) {
                    list.add(url);
                }
            }
        }
        return list;
    }

    /**
     * Same lookup as findMessage, with the second key called scope.
     */
    public Optional<GroupChatSession> findLatest(long chatId, long scope) {
        Optional<GroupChatSession> result = Optional.absent();
        Optional<CallRecordDetail> cached = getMessageDao().findNewestMessage(chatId, scope);
        try {
            if (cached.isPresent()) {
                result = Optional.of(GroupMessageMapper.buildGroupMessage(scope, cached.get(), chatId));
            }
        } catch (BankJsonException e) {
            Logger.logError(e);
        }

        return result;
    }

    public Optional<GroupChatSession> findMessageAt(long chatId, long scope, long floor) {
        Optional<GroupChatSession> result = Optional.absent();
        // The row is found through findAnnouncementById with floor as its id argument, then mapped
        // like the other single-row lookups.
        Optional<CallRecordDetail> cached = getMessageDao().findAnnouncementById(chatId, scope, floor);
        try {
            if (cached.isPresent()) {
                result = Optional.of(GroupMessageMapper.buildGroupMessage(scope, cached.get(), chatId));
            }
        } catch (BankJsonException e) {
            Logger.logError(e);
        }

        return result;
    }

    private void updateAudioFile(CallRecordDetail cached, long chatId, long timelineId) {
        String messageKey = cached.getUuid();
        AudioFileContent audioFileContent;
        try {
            // Decoding or re-encoding can throw BankJsonException; the error is then logged and no
            // field is written.
            audioFileContent = MessageCodec.decode(cached.getTitle());
            audioFileContent.setPlayed(true);
            // The re-encoded JSON string replaces the stored content of the row with this uuid.
            updateField(chatId, timelineId, messageKey, MessageCodec.encode(audioFileContent).toString());
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    private void updateAudioFileAt(CallRecordDetail cached, long chatId, long timelineId, int value) {
        String messageKey = cached.getUuid();
        AudioFileContent audioFileContent;
        try {
            audioFileContent = MessageCodec.decode(cached.getTitle());
            // Same round trip as updateAudioFile, but the value sets the playback duration instead
            // of marking the file played.
            audioFileContent.setPlaybackDuration(value);
            updateField(chatId, timelineId, messageKey, MessageCodec.encode(audioFileContent).toString());
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    private void updateSound(CallRecordDetail cached, long chatId, long timelineId) {
        String messageKey = cached.getUuid();
        SoundContent soundContent;
        try {
            soundContent = VoiceMessageCodec.decode(cached.getTitle());
            // The sound content is marked read, and then the round trip writes it back as in the
            // audio file case.
            soundContent.markRead();
            updateField(chatId, timelineId, messageKey, VoiceMessageCodec.encode(soundContent).toString());
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    private void updateSoundAt(CallRecordDetail cached, long chatId, long timelineId, int value) {
        String messageKey = cached.getUuid();
        SoundContent soundContent;
        try {
            soundContent = VoiceMessageCodec.decode(cached.getTitle());
            // The value is stored as the sound's playback position.
            soundContent.setPlaybackPosition(value);
            updateField(chatId, timelineId, messageKey, VoiceMessageCodec.encode(soundContent).toString());
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    private void refreshMessageById(long chatId, long clientId, long timelineId) {
        Optional<CallRecordDetail> cached = getMessageDao().findByCursor(chatId, clientId, timelineId);
        if (cached.isPresent()) {
            // clientId is passed as the timeline argument, so the field update is keyed by the
            // client id.
            updateMessageContent(cached.get(), chatId, clientId);
        }
    }

    private void updateMessageContent(CallRecordDetail cached, long chatId, long timelineId) {
        int key = cached.getType();
        MessageContent.ContentType messageType = MessageContent.ContentType.from(key);
        // Only SOUND, VIDEO and AUDIO_FILE rows are changed; every other type falls to default and
        // nothing is written.
        switch (messageType) {
            case SOUND:
                updateSound(cached, chatId, timelineId);
                break;
            case VIDEO:
                updateVideo(cached, chatId, timelineId);
                break;
            case AUDIO_FILE:
                updateAudioFile(cached, chatId, timelineId);
                break;
            default:
                break;
        }
    }

    private void updateMessageContentAt(CallRecordDetail cached, long chatId, long timelineId, int value) {
        int key = cached.getType();
        MessageContent.ContentType messageType = MessageContent.ContentType.from(key);
        // Same dispatch as updateMessageContent, with each branch writing the given value instead
        // of a played or read flag.
        switch (messageType) {
            case SOUND:
                updateSoundAt(cached, chatId, timelineId, value);
                break;
            case VIDEO:
                updateVideoAt(cached, chatId, timelineId, value);
                break;
            case AUDIO_FILE:
                updateAudioFileAt(cached, chatId, timelineId, value);
                break;
            default:
                break;
        }
    }

    private void updateVideo(CallRecordDetail cached, long chatId, long timelineId) {
        String messageKey = cached.getUuid();
        VideoContent videoContent;
        try {
            // Video content is decoded with AudioChatMessageCodec's parameter form rather than the
            // voice or audio file codecs.
            videoContent = AudioChatMessageCodec.fromParams(cached.getTitle());
            videoContent.markViewed();
            updateField(chatId, timelineId, messageKey, AudioChatMessageCodec.toParams(videoContent).toString());
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    private void updateVideoAt(CallRecordDetail cached, long chatId, long timelineId, int value) {
        String messageKey = cached.getUuid();
        VideoContent videoContent;
        try {
            videoContent = AudioChatMessageCodec.fromParams(cached.getTitle());
            // The value is stored as the video's length.
            videoContent.setLength(value);
            updateField(chatId, timelineId, messageKey, AudioChatMessageCodec.toParams(videoContent).toString());
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    public List<GroupChatSession> loadMessagesByIdSet(long chatId, long timelineId, Set<Long> timelineIds) {
        // getByIds returns a map, so the map-based builder is used; the helper then runs on the
        // list as in the other page loaders.
        List<GroupChatSession> data = GroupMessageMapper.buildGroupMessagesFromMap(chatId, timelineId, getByIds(chatId, timelineId, timelineIds));
        ChatMessageHelper.applySessionToReceipts(data);
        return data;
    }

    /** The member-read-initialized table holds the active (pinned) groups that isMarked reads. */
    public void activate(long chatId, long groupId) {
        getMemberReadInitializedTable().add(chatId, groupId);
    }

    public void deactivate(long chatId, long groupId) {
        getMemberReadInitializedTable().remove(chatId, groupId);
    }

    public void clearMemberReads(long chatId, long groupId) {
        // Every member key currently returned by getMarks is removed, leaving no marks for the
        // pair.
        getMemberReadCursorTable().removeKeys(chatId, groupId, getMarks(chatId, groupId).keySet());
    }

    /** Drops one member's read mark in the group. */
    public void removeMemberRead(long chatId, long groupId, long memberId) {
        getMemberReadCursorTable().removeKeys(chatId, groupId, Collections.singleton(memberId));
    }

    /** True when a message with this key was stored and is now deleted. */
    public boolean deleteIfExists(long chatId, long groupId, String messageKey) {
        // The key is checked before the delete, because afterwards it could no longer be found.
        final boolean existed = hasKey(chatId, groupId, messageKey);
        deleteByKey(chatId, groupId, messageKey);
        return existed;
    }

    /** Sets the self-destruct time of the message at the given cursor; nothing when no row matches. */
    public void updateSelfDestruct(long chatId, long groupId, long cursor, int selfDestructTime) {
        Optional<CallRecordDetail> cached = findById(chatId, groupId, cursor);
        if (cached.isPresent()) {
            // The int time is written through updateStatus keyed by the row's uuid.
            updateStatus(chatId, groupId, cached.get().getUuid(), selfDestructTime);
        }
    }

    /** Marks the vibration message at the given cursor read; nothing when no row matches. */
    public void markVibration(long chatId, long groupId, long cursor) {
        Optional<CallRecordDetail> cached = findById(chatId, groupId, cursor);
        if (cached.isPresent()) {
            // Sets READ by uuid, the same call markFailed uses for FAILED.
            updateStatusByKey(chatId, groupId, cached.get().getUuid(), ChatMessage.MessageStatus.READ);
        }
    }

    /** Text messages between the two times, keyed like getTextMessages; unreadable rows are skipped. */
    public Map<Long, ChatMessage> loadPage(long chatId, long groupId, long startTime, long endTime, int limit) {
        Map<Long, ChatMessage> result = new HashMap<>();
        // Keys come from getTextMessages unchanged; with no rows in the range, the result is an
        // empty map.
        for (Map.Entry<Long, CallRecordDetail> entry : getTextMessages(chatId, groupId, startTime, endTime, limit).entrySet()) {
            try {
                result.put(entry.getKey(), GroupMessageMapper.buildGroupMessage(groupId, entry.getValue(), chatId));
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return result;
    }

    public void saveChatMessage(long chatId, long groupId, ChatMessage message) {
        // The cast throws ClassCastException when the message is not a GroupChatSession.
        storeMessage(chatId, groupId, GroupMessageConverter.fromGroupMessage((GroupChatSession) message));
    }

    public void updateChatMessage(long chatId, long groupId, ChatMessage message) {
        updateMessage(chatId, groupId, GroupMessageConverter.fromGroupMessage((GroupChatSession) message));
    }

    /** Stored messages of the group whose content contains the text; unreadable rows are skipped. */
    public List<ChatMessage> findByText(long chatId, long groupId, String text) {
        List<ChatMessage> result = new ArrayList<>();
        // Rows are filtered in memory; rows with a null title are skipped, and an empty text
        // matches every non-null title.
        for (CallRecordDetail record : getMessageDao().findRedPacketMessages(chatId, groupId)) {
            if (record.getTitle() != null && record.getTitle().contains(text)) {
                try {
                    result.add(GroupMessageMapper.buildGroupMessage(groupId, record, chatId));
                } catch (BankJsonException e) {
                    Logger.logError(e);
                }
            }
        }
        return result;
    }

    /**
     * Holder idiom: the instance is created on first use of getInstance, and JVM class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class InstanceHolder {
        /**
         * Built through the private constructor when InstanceHolder is first initialised.
         */
        private static final ChatMessageService INSTANCE = new ChatMessageService();
    }

}
