/*
 * A single shared access point to secured one-to-one chat data. It routes calls to the
 * SecuredPrivateChatMessageDao and to other ServiceLocator tables: the link table, the draft and
 * background text tables, the self-destruct cursor table and the card index table. Most methods
 * forward straight to the DAO. The ones with logic map records into SecretChatSession views with
 * SecuredMessageMapper, or decode and re-encode sound, video and audio-file params to set a flag
 * or store a number. Others keep a per-room read cursor in NotificationSettings, which
 * pollMessageView advances and getNewMessageCount reads. Parse failures are logged and yield an
 * absent or null result instead of an exception.
 */
package com.lanvevo.chat.cache;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.message.convert.MediaAttachmentMapper;
import com.lanvevo.message.convert.SecuredMessageMapper;
import com.lanvevo.chat.store.NotificationSettings;
import com.lanvevo.chat.message.manager.ChatRecordManager;
import com.lanvevo.chat.data.util.convert.RecordConverter;
import com.lanvevo.f.d.b.tables.SecuredPrivateChatMessageDao;
import com.lanvevo.f.d.b.tables.TargetLinkTable;
import com.lanvevo.chat.secret.data.chat.ChatInfo;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.f.n.d.message.MessageList;
import com.alsara.corefeatures.chat.audio.message.AudioChatMessageCodec;
import com.alsara.corefeatures.chat.audio.message.MessageCodec;
import com.alsara.corefeatures.chat.audio.message.VoiceMessageCodec;
import com.alsara.corefeatures.chat.storage.message.ConversationStore;
import com.alsara.corefeatures.chat.storage.message.RoomCursorTable;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.util.MediaUrlResolver;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;
import com.alsara.lib.behind.client.sqlite.TextTable;
import com.alsara.lib.behind.client.pair.IdContent;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageManager extends DataAccessBase {

    /**
     * The base class's id store is the same DAO that every other method here uses.
     */
    @Override
    protected ConversationStore getIdStore() {
        return getDao();
    }

    /**
     * Lazily creates the shared instance on the first getInstance call; class loading keeps that
     * thread-safe without locking.
     */
    private static class Holder {
        private static final MessageManager INSTANCE = new MessageManager();
    }

    public static MessageManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Drops this target's entries for the user from the link table.
     */
    public void deleteTargetLinks(long userId, long targetId) {
        getSecuredChatLinkTable().deleteTarget(userId, targetId);
    }

    /**
     * The text is treated as a message uuid. The DAO row with that uuid is removed, and the same
     * uuid is dropped from the target's link list. Empty text does nothing.
     */
    public void addTextMessage(long userId, long targetId, String text) {
        if (!StringUtils.isEmpty(text)) {

            getDao().deleteByUuid(userId, text);

            getSecuredChatLinkTable().deleteLinkUuids(userId, targetId, ImmutableList.of(text));
        }
    }

    /**
     * RecordConverter parses each stored link string into zero or more MessageList entries. All of
     * them are merged into one list and sorted newest first; with no links the result is an empty
     * list.
     */
    public List<MessageList> loadMessages(long userId, long targetId) {
        List<String> slist = getSecuredChatLinkTable().queryLinks(userId, targetId);
        List<MessageList> list = new ArrayList<MessageList>();
        for (String cincel : slist) {
            List<MessageList> mlist = RecordConverter.parse(cincel);
            list.addAll(mlist);
        }
        sortByTime(list);
        return list;
    }

    // Newest first.
    private void sortByTime(List<MessageList> list) {
        Collections.sort(list, new Comparator<MessageList>() {

            @Override
            public int compare(MessageList lhs, MessageList rhs) {
                return compareByTimestamp(lhs, rhs);
            }

            public int compareByTimestamp(MessageList m1, MessageList m2) {
                // The arguments are swapped so larger timestamps sort earlier, for example 200
                // before 100. Long.compare avoids the overflow that subtracting two longs could
                // cause.
                return Long.compare(m2.getTimestamp(), m1.getTimestamp());
            }
        });
    }

    public Set<Long> getPendingIds() {
        // Pending ids come from the shared ChatRecordManager, not from this class's tables.
        return ChatRecordManager.getInstance().getPendingIds();
    }

    public List<ChatLabelRecord> listByType(long userId, long roomId, int quantity) {

        return getDao().getFileMessages(userId, roomId, quantity);
    }

    public List<ChatLabelRecord> listByTypeFiltered(long userId, long roomId, int quantity, boolean isImage) {
        // isImage and the quantity limit are passed unchanged to getImageOrVideoMessages.
        return getDao().getImageOrVideoMessages(userId, roomId, quantity, isImage);
    }

    public Optional<ChatLabelRecord> findMessage(long userId, final long roomId) {
        return getDao().getLatestMessage(userId, roomId);
    }

    /**
     * Loads the record at cursorIdx in the room and maps it to a secured view. No record, or a
     * logged JSON parse failure, gives absent. findMessageByRef makes the same lookup but returns
     * the raw record.
     */
    public Optional<SecretChatSession> getMessageView(long userId, final long roomId, long cursorIdx) {

        Optional<SecretChatSession> result;
        final Optional<ChatLabelRecord> labelRecordId = getDao().getByCursor(userId, roomId,
                cursorIdx);
        if (labelRecordId.isPresent()) {
            try {
                result = Optional.of(SecuredMessageMapper.buildSecuredMessage(labelRecordId.get(),
                        userId));
            } catch (BankJsonException e) {
                Logger.error(e);
                result = Optional.absent();
            }
        } else {
            result = Optional.absent();
        }
        return result;
    }

    public Optional<ChatLabelRecord> findMessageByRef(long userId, long roomId, long cursorIdx) {
        return getDao().getByCursor(userId, roomId, cursorIdx);

    }

    public Optional<ChatLabelRecord> findByLocalIdView(long userId, final String localId) {
        return getDao().getByUuid(userId, localId);
    }

    /**
     * Keyed by the requested cursors. listByIds feeds this map into the mapper.
     */
    public Map<Long, ChatLabelRecord> getMessageViewsMap(long userId, long roomId, Set<Long> ids) {
        return getDao().getMessagesByCursors(userId, roomId, ids);

    }

    public final ImmutableList<Long> listIds(long userId, long roomId, long cursor) {
        return getDao().getCursors(userId, roomId, cursor);

    }

    public long getMessageTimestamp(long userId, String localMessageId) {
        return getDao().getTimestampByUuid(userId, localMessageId);

    }

    /**
     * The secured counterpart of MessageCache.getRecentMessages: sending records within the
     * configured window of server time, mapped to views for userId.
     */
    public List<SecretChatSession> getRecentMessageViews(long userId) {
        final int cTime = DataModelConfig.MESSAGE_TIME_WINDOW;
        final long serverTime = NetUtils.getServerTime();
        final List<ChatLabelRecord> secMessageIds = getDao().getSendingMessages
                (userId, serverTime, cTime);

        return SecuredMessageMapper.buildSecuredMessages(userId, secMessageIds);
    }

    /**
     * Selects up to limit records after cursor, while listLimited selects records before cursor.
     */
    public ImmutableList<ChatLabelRecord> listRange(long userId, long roomId, long cursor,
                                                    int limit) {
        return getDao().getMessagesAfterCursor(userId, roomId, cursor, limit);
    }

    /**
     * The page starts from the message with localMessageId rather than from a cursor. Note the
     * room id comes last in the argument list.
     */
    public ImmutableList<ChatLabelRecord> listBefore(long userId, String localMessageId,
                                                     int limit, long roomId) {
        return getDao().getMessagesFromUuid(userId, localMessageId, limit, roomId);

    }

    /**
     * Uses the same loop as MessageCache.getTextContents, over secured views. A null or empty
     * mapper result, views without content and empty resolved URLs are all skipped, so the
     * returned list is never null.
     */
    public List<String> getTextContentList(long sessionId, long toDate, Set<Integer> typeSet) {
        List<ChatLabelRecord> recordIds = getDao().getAllMessagesByTypes(sessionId,
                toDate, typeSet);
        List<SecretChatSession> messageViews = SecuredMessageMapper.buildSecuredMessages(sessionId,
                recordIds);
        List<String> writeableModeTextContent = new ArrayList<String>();
        if (messageViews != null && !messageViews.isEmpty()) {
            for (int i = 0; i < messageViews.size(); i++) {
                SecretChatSession messageView = messageViews.get(i);
                if (messageView.getContent() != null) {
                    String resolvedUrl = MediaUrlResolver.resolveMediaUrl(messageView.getContent()
                            .getContentType
                                    (), messageView.getContent());
                    if (!StringUtils.isEmpty(resolvedUrl)) {
                        writeableModeTextContent.add(resolvedUrl);
                    }
                }
            }
        }
        return writeableModeTextContent;
    }

    public List<ChatLabelRecord> listByTypeWithLimit(long userId, long roomId, long cursor,
                                                     int count) {
        // Restricted to file messages, unlike listLimited, which selects any message before the
        // cursor.
        return getDao().getFileMessagesBeforeCursor(userId, roomId, cursor, count);

    }

    public ImmutableList<ChatLabelRecord> listLimited(long userId, long roomId, long cursor, int num) {
        return getDao().getMessagesBeforeCursor(userId, roomId, cursor, num);


    }

    public int getNewMessageCount(long userId, long roomId) {
        NotificationSettings cursor = getCursorStore();
        // Unboxing throws if no cursor is stored for roomId.
        final long count = cursor.get(roomId);

        // The cursor read above is the one pollMessageView moves forward through
        // updateCursorIfNewer.
        return getDao().countUnreadInbound(userId, roomId, count);
    }

    @Override
    public ImmutableList<ContentEntry> findMessages(long userId, long roomId) {
        // Media items are the records whose type is in the inherited MEDIA_TYPES set, converted by
        // MediaAttachmentMapper.
        return MediaAttachmentMapper.toMediaItems(getDao().getMessagesByTypes(userId, roomId, MEDIA_TYPES));

    }

    public boolean hasLocalMessage(long userId, String localMessageId) {
        return getDao().existsByUuid(userId, localMessageId);
    }

    public boolean checkStatus(long userId, long roomId, long cursorIdx) {
        return getDao().existsByCursor(userId, roomId, cursorIdx);
    }

    public void clearCursor(long userId) {
        // Acts on the link table, not on the read cursor in NotificationSettings.
        getSecuredChatLinkTable().reset(userId);
    }

    public void deleteLinkUuid(long userId, long targetId, String text) {
        getSecuredChatLinkTable().deleteLinkUuids(userId, targetId, ImmutableList.of(text));
    }

    public void deleteLinkUuids(long userId, long targetId, List<String> localMessageIdList) {
        getSecuredChatLinkTable().deleteLinkUuids(userId, targetId, localMessageIdList);
    }

    /**
     * Marks the row deleted through the DAO rather than removing it; an empty id is ignored.
     */
    public void deleteMessage(long userId, String localMessageId) {

        if (!StringUtils.isEmpty(localMessageId)) {

            getDao().markDeletedByUuid(userId, localMessageId);
        }
    }

    @Override
    public void clearMessages(long userId, long roomId) {
        // Marks the room's messages deleted through markDeletedByRoomId.
        getDao().markDeletedByRoomId(userId, roomId);

    }

    public void markDeletedBeforeCursor(long userId, long roomId, long cursorIdx) {
        getDao().markDeletedBeforeCursor(userId, roomId, cursorIdx);


    }

    /**
     * Follows the same order as MessageCache.pollMessage: the room's read cursor is raised to the
     * largest inbound cursor before the latest inbound record is fetched and marked read. It
     * returns null when the max cursor is not above 0, no record is found or parsing fails.
     */
    public SecretChatSession pollMessageView(long userId, long roomId) {
        SecretChatSession secMessageView = null;
        final long maxCursor = getDao().getMaxInboundCursor(userId, roomId);

        if (0L < maxCursor) {
            // Runs before the read-marking query, so the cursor advances even if no view can be
            // built afterwards.
            updateCursorIfNewer(roomId, maxCursor);
            final Optional<ChatLabelRecord> secMessageRecordId =
                    getDao().getLatestInboundAndMarkRead(userId, roomId);
            if (secMessageRecordId.isPresent()) {
                try {
                    secMessageView = SecuredMessageMapper.buildSecuredMessage(secMessageRecordId
                            .get(), userId);
                } catch (BankJsonException e) {
                    Logger.error(e);
                }
            }
        }
        return secMessageView;
    }

    public void markFailed(long userId, String localMessageId) {
        getDao().updateStatusByUuid(userId, localMessageId, ChatMessage.MessageStatus
                .FAILED);
    }

    public void markFailedWithRetry(long userId, String localMessageId, long cursor,
                                    long timestamp, int retry) {
        // Writes FAILED together with the cursor, timestamp and retry value in one DAO update.
        getDao().updateStatusFailedCode(userId, localMessageId, cursor, timestamp,
                ChatMessage.MessageStatus.FAILED, retry);

    }

    /**
     * Only a message still SENDING or SENDING_ATTACHMENT is switched to FAILED, and true reports
     * that switch. Any other status returns false and writes nothing.
     */
    public boolean cancelSending(long userId, String localId) {
        boolean result;
        final ChatMessage.MessageStatus statusId = getStatus(userId, localId);
        // Identity comparison is correct for enum constants and gives false, not an exception, for
        // a null status.
        if (ChatMessage.MessageStatus.SENDING == statusId
                || ChatMessage.MessageStatus.SENDING_ATTACHMENT == statusId) {
            markFailed(userId, localId);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public void markServerReceived(long userId, String localMessageId, long cursor,
                                   long timestamp) {
        // Writes cursor, timestamp and SERVER_RECEIVED in a single update; setStatus makes the
        // same call with a status chosen by the caller.
        getDao().updateStatusCursorTimestamp(userId, localMessageId, cursor, timestamp, ChatMessage
                .MessageStatus.SERVER_RECEIVED);
    }

    /**
     * Nothing is deleted here. The record found by localId goes to updateContentByType, which sets
     * a played, read or viewed flag on sound, video and audio-file content. Other types and
     * unknown ids are left as they are.
     */
    public void removeLocalMessage(long userId, String localId) {
        Optional<ChatLabelRecord> mediaLocalIdRecordId = getDao().getByUuid(userId, localId);
        if (mediaLocalIdRecordId.isPresent()) {
            updateContentByType(mediaLocalIdRecordId.get(), userId);
        }

    }

    /**
     * Ids with no record are skipped.
     */
    public void removeByIds(long userId, long roomId, Set<Long> ids) {
        // Each id is a cursor in the room, handled like removeLocalMessage but looked up by
        // cursor.
        for (final Long id : ids) {
            removeMessageById(userId, roomId, id);
        }
    }

    /**
     * Stores state in the media content: playback position for sound, length for video and
     * playback duration for audio files. Other types and unknown ids are ignored.
     */
    public void setAttachmentState(long userId, String localId, int state) {
        final Optional<ChatLabelRecord> mediaLocalIdRecordId = getDao().getByUuid(userId, localId);
        if (mediaLocalIdRecordId.isPresent()) {
            updateContentByTypeWithValue(mediaLocalIdRecordId.get(), userId, state);
        }
    }

    public void setAttachmentStateById(long userId, long roomId, long cursor, int num) {
        // Same as setAttachmentState, but the record is found by room and cursor instead of by
        // local id.
        final Optional<ChatLabelRecord> mediaLocalIdRecordId =
                getDao().getByCursor(userId, roomId, cursor);

        if (mediaLocalIdRecordId.isPresent()) {
            updateContentByTypeWithValue(mediaLocalIdRecordId.get(), userId,
                    num);
        }
    }

    public void deleteBySeq(long userId, long roomId, long cursor) {
        // Marks inbound messages read up to the cursor through the DAO; no row is removed.
        getDao().markInboundReadUpTo(userId, roomId, cursor);

    }

    public void updateCursors(long userId, Map<Long, Long> idMap) {
        // Passes the map unchanged to updateOutboundStatuses, which defines what its keys and
        // values mean.
        getDao().updateOutboundStatuses(userId, idMap);

    }

    public void updateSeqByLocalId(long userId, long roomId, String uuid) {
        // Translates the uuid into its stored cursor and, if one exists, marks outbound messages
        // of the room read up to it through updateSequence. An unknown uuid does nothing.
        final Optional<Long> cursorIdx = findSeq(userId, uuid);
        if (cursorIdx.isPresent()) {

            updateSequence(userId, roomId, cursorIdx.get());
        }
    }

    /**
     * Indexes one message's text for search, in the secured chats' search index
     * (TertiarySessionStore's table), under the user and the chat.
     */
    public void saveTextEntry(long userId, long chatId, IdContent entry) {
        getServiceLocator().getSecuredChatTextFtsTable().insertContent(userId, chatId, entry);
    }

    public void saveMessage(long userId, ChatLabelRecord record) {
        getDao().insertMessage(userId, record);
    }

    public void saveMessages(long userId, List<ChatLabelRecord> records) {
        getDao().insertMessages(userId, records);

    }

    public void updateGroupCursors(long hashCode, Map<Long, Map<Long, Long>> newCursorMaps) {
        // Writes the nested maps under hashCode into the table getTagStore returns.
        getTagStore().putNestedMaps(hashCode, newCursorMaps);

    }

    public void addMessage(long userId, long targetId, MessageList serverMessage) {
        // Wraps the single server message in a list for RecordConverter.convert and inserts the
        // resulting ChatInfo rows into the link table that loadMessages queries.
        final List<ChatInfo> chatInfoList = RecordConverter.convert(ImmutableList.of
                (serverMessage));
        getSecuredChatLinkTable().insertLinks(userId, targetId, chatInfoList);
    }

    public void updateMessage(long userId, ChatLabelRecord labelRecord) {
        getDao().replaceMessage(userId, labelRecord);
    }

    public final void setSelfDestructTime(long userId, String localMessageId, int time) {
        getDao().updateSelfDestructTime(userId, localMessageId, time);

    }

    public void replaceUuid(long userId, String uuid, String clientUuid) {
        getDao().replaceUuid(userId, uuid, clientUuid);
    }

    public void updateContent(long userId, String localId, String content) {
        getDao().updateContent(userId, localId, content);

    }

    public void setStatus(long userId, String localId, long idx, long sendTime, ChatMessage.MessageStatus
            status) {
        getDao().updateStatusCursorTimestamp(userId, localId, idx, sendTime, status);

    }

    public void updateMessages(long userId, List<ChatLabelRecord> labelRecords) {
        getDao().replaceMessages(userId, labelRecords);

    }

    /**
     * Each storage hook asks the ServiceLocator for its table on every call instead of holding a
     * reference.
     */
    @Override
    protected TextTable getLabelStore() {
        return getServiceLocator().getSecuredChatRoomBackgroundTable();
    }

    @Override
    protected TextTable getValueStore() {
        return getServiceLocator().getSecuredChatDraftTable();
    }

    @Override
    protected RoomCursorTable getMessageStore() {
        return getServiceLocator().getSecuredChatSelfDestructCursorTable();
    }

    protected SecuredPrivateChatMessageDao getDao() {
        return getServiceLocator().getSecuredPrivateChatMessageDao();
    }

    @Override
    protected NestedLongMapTable getTagStore() {
        return getServiceLocator().getSecuredChatUserCardIndexTable();
    }

    private TargetLinkTable getSecuredChatLinkTable() {
        return getServiceLocator().getSecuredChatLinkTable();
    }

    private Optional<Long> findSeq(long userId, String uuid) {
        return getDao().getCursorByUuid(userId, uuid);
    }

    private ChatMessage.MessageStatus getStatus(long userId, String localMessageId) {
        return getDao().getStatusByUuid(userId, localMessageId);
    }

    private NotificationSettings getCursorStore() {
        return NotificationSettings.getInstance();
    }

    /**
     * Decodes the params, sets played, re-encodes and writes the result back under the record's
     * local id. A decoding error is logged and the stored row is left unchanged.
     */
    private void updateFileContent(ChatLabelRecord rec, long userId) {
        try {
            AudioFileContent fileContent = MessageCodec.decode(rec.getContentParams());
            fileContent.setPlayed(true);
            final String fileMessageParams = MessageCodec.encode(fileContent).toString();
            updateContent(userId, rec.getLocalId(), fileMessageParams);
        } catch (BankJsonException e) {
            Logger.error(e);
        }
    }

    /**
     * Same decode, change and write cycle as updateFileContent, but num becomes the playback
     * duration.
     */
    private void updateFileContentWithType(ChatLabelRecord rec, long userId, int num) {
        final String localId = rec.getLocalId();
        try {
            AudioFileContent fileContent = MessageCodec.decode(rec.getContentParams());
            fileContent.setPlaybackDuration(num);
            final String fileMessageParams = MessageCodec.encode(fileContent).toString();
            updateContent(userId, localId, fileMessageParams);
        } catch (BankJsonException e) {
            Logger.error(e);
        }
    }

    /**
     * Voice content goes through VoiceMessageCodec and is marked read before being written back; a
     * decoding error is logged and nothing is written.
     */
    private void updateSoundContent(ChatLabelRecord rec, long userId) {
        try {
            SoundContent voice = VoiceMessageCodec.decode(rec.getContentParams());
            voice.markRead();
            final String voiceMessageParams = VoiceMessageCodec.encode(voice).toString();
            updateContent(userId, rec.getLocalId(), voiceMessageParams);
        } catch (BankJsonException e) {
            Logger.error(e);
        }
    }

    /**
     * num becomes the voice playback position; the write-back and error handling match
     * updateSoundContent.
     */
    private void updateSoundContentWithType(ChatLabelRecord rec, long userId, int num) {
        final String localId = rec.getLocalId();
        try {
            SoundContent voice = VoiceMessageCodec.decode(rec.getContentParams());
            voice.setPlaybackPosition(num);
            final String voiceMessageParams = VoiceMessageCodec.encode(voice).toString();
            updateContent(userId, localId, voiceMessageParams);
        } catch (BankJsonException e) {
            Logger.error(e);
        }
    }

    private void removeMessageById(long userId, long roomId, long cursorIdx) {
        final Optional<ChatLabelRecord> mediaLocalIdRecordId =
                getDao().getByCursor(userId, roomId, cursorIdx);
        if (mediaLocalIdRecordId.isPresent()) {
            updateContentByType(mediaLocalIdRecordId.get(), userId);
        }
    }

    /**
     * ContentType.from maps the stored type value. Only SOUND, VIDEO and AUDIO_FILE have cases, so
     * every other type passes through the switch with no write.
     */
    private void updateContentByType(ChatLabelRecord rec, long userId) {
        final MessageContent.ContentType
                type = MessageContent.ContentType.from(rec.getContentType());
        switch (type) {
            case SOUND:
                updateSoundContent(rec, userId);
                break;
            case VIDEO:
                updateVideoContent(rec, userId);
                break;
            case AUDIO_FILE:
                updateFileContent(rec, userId);
                break;
        }
    }

    /**
     * Uses the same dispatch as updateContentByType, but num is routed to the setter that matches
     * the type.
     */
    private void updateContentByTypeWithValue(ChatLabelRecord rec, long userId, int num) {
        final MessageContent.ContentType
                type = MessageContent.ContentType.from(rec.getContentType());
        switch (type) {
            case SOUND:
                updateSoundContentWithType(rec, userId, num);
                break;
            case VIDEO:
                updateVideoContentWithType(rec, userId, num);
                break;
            case AUDIO_FILE:
                updateFileContentWithType(rec, userId, num);
                break;
        }
    }

    /**
     * Marks outbound messages of the room read up to cursorIdx; updateSeqByLocalId reaches it
     * after resolving a uuid.
     */
    public void updateSequence(long userId, long roomId, long cursorIdx) {
        getDao().markOutboundReadUpTo(userId, roomId, cursorIdx);

    }

    /**
     * Video params are decoded with AudioChatMessageCodec, marked viewed and written back; a
     * decoding error is logged and nothing is written.
     */
    private void updateVideoContent(ChatLabelRecord rec, long userId) {
        try {
            VideoContent video = AudioChatMessageCodec.fromParams(rec.getContentParams());
            video.markViewed();
            final String videoMessageParams = AudioChatMessageCodec.toParams(video).toString();
            updateContent(userId, rec.getLocalId(), videoMessageParams);
        } catch (BankJsonException e) {
            Logger.error(e);
        }
    }

    /**
     * num becomes the video length; otherwise the same as updateVideoContent.
     */
    private void updateVideoContentWithType(ChatLabelRecord rec, long userId, int num) {
        final String localId = rec.getLocalId();
        try {
            VideoContent video = AudioChatMessageCodec.fromParams(rec.getContentParams());
            video.setLength(num);
            final String videoMessageParams = AudioChatMessageCodec.toParams(video).toString();
            updateContent(userId, localId, videoMessageParams);
        } catch (BankJsonException e) {
            Logger.error(e);
        }
    }

    /**
     * Uses the same guard as MessageCache.updateCursor, keyed by roomId. For example, stored 10
     * with maxCursor 12 writes 12, while a stored 12 writes nothing.
     */
    private void updateCursorIfNewer(long roomId, long maxCursor) {
        NotificationSettings counter = getCursorStore();
        long oldCount = counter.get(roomId);
        if (maxCursor > oldCount) {
            counter.updateIfGreater(roomId, maxCursor);
        }
    }

    /**
     * Passes userId as the first argument and roomId as the room argument of
     * getMessageViewsMap.
     */
    public List<SecretChatSession> listByIds(long userId, long roomId, Set<Long> ids) {
        Map<Long, ChatLabelRecord> secMessageIds = getMessageViewsMap
                (userId, roomId, ids);
        // The views are returned as built, with no session step applied, unlike
        // MessageCache.getMessagesByIds.
        List<SecretChatSession> messageViews = SecuredMessageMapper.buildSecuredMessagesFromMap
                (userId, secMessageIds);
        return messageViews;
    }
}
