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

/**
 * Singleton for secured-chat records; each store accessor maps to one service-locator table.
 */
public final class MessageManager extends DataAccessBase {

    @Override
    protected ConversationStore getIdStore() {
        return getDao();
    }

    /**
     * Holder idiom: lazy, thread-safe creation on first getInstance call.
     */
    private static class Holder {
        private static final MessageManager INSTANCE = new MessageManager();
    }

    public static MessageManager getInstance() {
        return Holder.INSTANCE;
    }

    public void updateSyncState(long sessionId, long messageId) {
        getSecuredChatLinkTable().deleteTarget(sessionId, messageId);
    }

    /**
     * Empty text is ignored. Otherwise the stored message with that local id is deleted first,
     * then its link entry.
     */
    public void addTextMessage(long sessionId, long messageId, String text) {
        if (!StringUtils.isEmpty(text)) {

            getDao().deleteByUuid(sessionId, text);

            getSecuredChatLinkTable().deleteLinkUuids(sessionId, messageId, ImmutableList.of(text));
        }
    }

    /**
     * Each stored link string may parse to several lists; all are merged, then ordered newest
     * first.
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
                // Arguments are swapped to sort in descending order; Long.compare avoids the
                // overflow that subtraction could cause.
                return Long.compare(m2.getTimestamp(), m1.getTimestamp());
            }
        });
    }

    public Set<Long> getPendingIds() {
        return ChatRecordManager.getInstance().getPendingIds();
    }

    public List<ChatLabelRecord> listByType(long userId, long roomId, int quantity) {

        return getDao().getFileMessages(userId, roomId, quantity);
    }

    public List<ChatLabelRecord> listByTypeFiltered(long userId, long roomId, int quantity, boolean isImage) {
        return getDao().getImageOrVideoMessages(userId, roomId, quantity, isImage);
    }

    public Optional<ChatLabelRecord> findMessage(long userId, final long roomId) {
        return getDao().getLatestMessage(userId, roomId);
    }

    /**
     * A record that fails to parse is logged and reported as absent, the same as a missing one.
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

    public Optional<ChatLabelRecord> findByLocalIdView(long sessionId, final String localId) {
        return getDao().getByUuid(sessionId, localId);
    }

    public Map<Long, ChatLabelRecord> getMessageViewsMap(long userId, long roomId, Set<Long> ids) {
        return getDao().getMessagesByCursors(userId, roomId, ids);

    }

    public final ImmutableList<Long> listIds(long sessionId, long localMessageId, long toDate) {
        return getDao().getCursors(sessionId, localMessageId, toDate);

    }

    public long getMessageSeq(long sessionId, String localMessageId) {
        return getDao().getTimestampByUuid(sessionId, localMessageId);

    }

    /**
     * Uses the same server-time window as the plain-chat cache.
     */
    public List<SecretChatSession> getRecentMessageViews(long sessionId) {
        final int cTime = DataModelConfig.MESSAGE_TIME_WINDOW;
        final long serverTime = NetUtils.getServerTime();
        final List<ChatLabelRecord> secMessageIds = getDao().getSendingMessages
                (sessionId, serverTime, cTime);

        return SecuredMessageMapper.buildSecuredMessages(sessionId, secMessageIds);
    }

    public ImmutableList<ChatLabelRecord> listRange(long sessionId, long roomId, long cursor,
                                                    int limit) {
        return getDao().getMessagesAfterCursor(sessionId, roomId, cursor, limit);
    }

    public ImmutableList<ChatLabelRecord> listBefore(long sessionId, String localMessageId,
                                                     int limit, long msgCursor) {
        return getDao().getMessagesFromUuid(sessionId, localMessageId, limit, msgCursor);

    }

    /**
     * Only entries whose content resolves to a non-empty URL are kept.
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

    public List<ChatLabelRecord> listByTypeWithLimit(long sessionId, long roomId, long toDate,
                                                     int recordId) {
        return getDao().getFileMessagesBeforeCursor(sessionId, roomId, toDate, recordId);

    }

    public ImmutableList<ChatLabelRecord> listLimited(long sessionId, long roomId, long cursor, int num) {
        return getDao().getMessagesBeforeCursor(sessionId, roomId, cursor, num);


    }

    public int getNewMessageCount(long chatSessionId, long toDate) {
        NotificationSettings cursor = getCursorStore();
        // Unboxing throws if no cursor is stored for toDate.
        final long count = cursor.get(toDate);

        return getDao().countUnreadInbound(chatSessionId, toDate, count);
    }

    @Override
    public ImmutableList<ContentEntry> findMessages(long chatSessionId, long toDate) {
        return MediaAttachmentMapper.toMediaItems(getDao().getMessagesByTypes(chatSessionId, toDate, MEDIA_TYPES));

    }

    public boolean hasLocalMessage(long sessionId, String localMessageId) {
        return getDao().existsByUuid(sessionId, localMessageId);
    }

    public boolean checkStatus(long chatSessionId, long roomId, long cursorIdx) {
        return getDao().existsByCursor(chatSessionId, roomId, cursorIdx);
    }

    public void clearCursor(long sessionId) {
        getSecuredChatLinkTable().reset(sessionId);
    }

    public void addText(long userId, long targetId, String text) {
        getSecuredChatLinkTable().deleteLinkUuids(userId, targetId, ImmutableList.of(text));
    }

    public void addTexts(long userId, long targetId, List<String> localMessageIdList) {
        getSecuredChatLinkTable().deleteLinkUuids(userId, targetId, localMessageIdList);
    }

    /**
     * An empty local id is ignored instead of being passed to the store.
     */
    public void deleteMessage(long chatSessionId, String localMessageId) {

        if (!StringUtils.isEmpty(localMessageId)) {

            getDao().markDeletedByUuid(chatSessionId, localMessageId);
        }
    }

    @Override
    public void clearMessages(long sessionId, long cursor) {
        getDao().markDeletedByRoomId(sessionId, cursor);

    }

    public void updateStatus(long sessionId, long roomId, long cursorIdx) {
        getDao().markDeletedBeforeCursor(sessionId, roomId, cursorIdx);


    }

    /**
     * Returns null, not absent, when there is nothing new or parsing fails. The cursor is raised
     * before the record is read and marked read.
     */
    public SecretChatSession pollMessageView(long sessionId, long cursor) {
        SecretChatSession secMessageView = null;
        final long maxCursor = getDao().getMaxInboundCursor(sessionId, cursor);

        if (0L < maxCursor) {
            updateCursorIfNewer(cursor, maxCursor);
            final Optional<ChatLabelRecord> secMessageRecordId =
                    getDao().getLatestInboundAndMarkRead(sessionId, cursor);
            if (secMessageRecordId.isPresent()) {
                try {
                    secMessageView = SecuredMessageMapper.buildSecuredMessage(secMessageRecordId
                            .get(), sessionId);
                } catch (BankJsonException e) {
                    Logger.error(e);
                }
            }
        }
        return secMessageView;
    }

    public void markFailed(long chatSessionId, String localMessageId) {
        getDao().updateStatusByUuid(chatSessionId, localMessageId, ChatMessage.MessageStatus
                .FAILED);
    }

    public void markFailedWithRetry(long chatSessionId, String localMessageId, long cursor,
                                    long timestamp, int retry) {
        getDao().updateStatusFailedCode(chatSessionId, localMessageId, cursor, timestamp,
                ChatMessage.MessageStatus.FAILED, retry);

    }

    /**
     * Only SENDING and SENDING_ATTACHMENT can be cancelled; they become FAILED. Any other status,
     * including unknown, returns false and changes nothing.
     */
    public boolean cancelSending(long sessionId, String localId) {
        boolean result;
        final ChatMessage.MessageStatus statusId = getStatus(sessionId, localId);
        if (ChatMessage.MessageStatus.SENDING == statusId
                || ChatMessage.MessageStatus.SENDING_ATTACHMENT == statusId) {
            markFailed(sessionId, localId);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public void markServerReceived(long chatSessionId, String localMessageId, long cursor,
                                   long timestamp) {
        getDao().updateStatusCursorTimestamp(chatSessionId, localMessageId, cursor, timestamp, ChatMessage
                .MessageStatus.SERVER_RECEIVED);
    }

    /**
     * Marks sound, video or audio-file content as consumed; other content types are left alone.
     */
    public void removeLocalMessage(long chatSessionId, String localId) {
        Optional<ChatLabelRecord> mediaLocalIdRecordId = getDao().getByUuid(chatSessionId, localId);
        if (mediaLocalIdRecordId.isPresent()) {
            updateContentByType(mediaLocalIdRecordId.get(), chatSessionId);
        }

    }

    /**
     * Ids with no record are skipped.
     */
    public void removeByIds(long sessionId, long targetId, Set<Long> ids) {
        for (final Long id : ids) {
            removeMessageById(sessionId, targetId, id);
        }
    }

    public void setAttachmentState(long chatSessionId, String localId, int state) {
        final Optional<ChatLabelRecord> mediaLocalIdRecordId = getDao().getByUuid(chatSessionId, localId);
        if (mediaLocalIdRecordId.isPresent()) {
            updateContentByTypeWithValue(mediaLocalIdRecordId.get(), chatSessionId, state);
        }
    }

    /**
     * num is stored as playback position, length or duration, depending on the content type.
     */
    public void setAttachmentStateById(long sessionId, long roomId, long cursor, int num) {
        final Optional<ChatLabelRecord> mediaLocalIdRecordId =
                getDao().getByCursor(sessionId, roomId, cursor);

        if (mediaLocalIdRecordId.isPresent()) {
            updateContentByTypeWithValue(mediaLocalIdRecordId.get(), sessionId,
                    num);
        }
    }

    public void deleteBySeq(long sessionId, long logId, long seq) {
        getDao().markInboundReadUpTo(sessionId, logId, seq);

    }

    public void updateCursors(long sessionId, Map<Long, Long> idMap) {
        getDao().updateOutboundStatuses(sessionId, idMap);

    }

    /**
     * Does nothing when the local id has no stored cursor.
     */
    public void updateSeqByLocalId(long userId, long roomId, String uuid) {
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

    public void saveMessage(long sessionId, ChatLabelRecord record) {
        getDao().insertMessage(sessionId, record);
    }

    public void saveMessages(long sessionId, List<ChatLabelRecord> records) {
        getDao().insertMessages(sessionId, records);

    }

    public void updateGroupCursors(long hashCode, Map<Long, Map<Long, Long>> newCursorMaps) {
        getTagStore().putNestedMaps(hashCode, newCursorMaps);

    }

    /**
     * Converts a single server list into link rows; nothing is merged with existing rows.
     */
    public void addMessage(long sessionId, long uid, MessageList serverMessage) {
        final List<ChatInfo> chatInfoList = RecordConverter.convert(ImmutableList.of
                (serverMessage));
        getSecuredChatLinkTable().insertLinks(sessionId, uid, chatInfoList);
    }

    public void updateMessage(long sessionId, ChatLabelRecord labelRecord) {
        getDao().replaceMessage(sessionId, labelRecord);
    }

    public final void setLocalStatus(long sessionId, String localMessageId, int num) {
        getDao().updateSelfDestructTime(sessionId, localMessageId, num);

    }

    public void replaceUuid(long sessionId, String uuid, String clientUuid) {
        getDao().replaceUuid(sessionId, uuid, clientUuid);
    }

    public void updateContent(long sessionId, String localId, String content) {
        getDao().updateContent(sessionId, localId, content);

    }

    public void setStatus(long sessionId, String localId, long idx, long sendTime, ChatMessage.MessageStatus
            status) {
        getDao().updateStatusCursorTimestamp(sessionId, localId, idx, sendTime, status);

    }

    public void updateMessages(long sessionId, List<ChatLabelRecord> labelRecords) {
        getDao().replaceMessages(sessionId, labelRecords);

    }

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

    private Optional<Long> findSeq(long hashCode, String uuid) {
        return getDao().getCursorByUuid(hashCode, uuid);
    }

    private ChatMessage.MessageStatus getStatus(long chatSessionId, String localMessageId) {
        return getDao().getStatusByUuid(chatSessionId, localMessageId);
    }

    private NotificationSettings getCursorStore() {
        return NotificationSettings.getInstance();
    }

    /**
     * Decodes, sets played, and writes the re-encoded params back by local id. A decode failure is
     * logged and the stored record is kept as is.
     */
    private void updateFileContent(ChatLabelRecord rec, long sessionId) {
        try {
            AudioFileContent fileContent = MessageCodec.decode(rec.getContentParams());
            fileContent.setPlayed(true);
            final String fileMessageParams = MessageCodec.encode(fileContent).toString();
            updateContent(sessionId, rec.getLocalId(), fileMessageParams);
        } catch (BankJsonException e) {
            Logger.error(e);
        }
    }

    private void updateFileContentWithType(ChatLabelRecord rec, long sessionId, int num) {
        final String localId = rec.getLocalId();
        try {
            AudioFileContent fileContent = MessageCodec.decode(rec.getContentParams());
            fileContent.setPlaybackDuration(num);
            final String fileMessageParams = MessageCodec.encode(fileContent).toString();
            updateContent(sessionId, localId, fileMessageParams);
        } catch (BankJsonException e) {
            Logger.error(e);
        }
    }

    private void updateSoundContent(ChatLabelRecord rec, long sessionId) {
        try {
            SoundContent voice = VoiceMessageCodec.decode(rec.getContentParams());
            voice.markRead();
            final String voiceMessageParams = VoiceMessageCodec.encode(voice).toString();
            updateContent(sessionId, rec.getLocalId(), voiceMessageParams);
        } catch (BankJsonException e) {
            Logger.error(e);
        }
    }

    private void updateSoundContentWithType(ChatLabelRecord rec, long sessionId, int num) {
        final String localId = rec.getLocalId();
        try {
            SoundContent voice = VoiceMessageCodec.decode(rec.getContentParams());
            voice.setPlaybackPosition(num);
            final String voiceMessageParams = VoiceMessageCodec.encode(voice).toString();
            updateContent(sessionId, localId, voiceMessageParams);
        } catch (BankJsonException e) {
            Logger.error(e);
        }
    }

    private void removeMessageById(long sessionId, long roomId, long cursorIdx) {
        final Optional<ChatLabelRecord> mediaLocalIdRecordId =
                getDao().getByCursor(sessionId, roomId, cursorIdx);
        if (mediaLocalIdRecordId.isPresent()) {
            updateContentByType(mediaLocalIdRecordId.get(), sessionId);
        }
    }

    /**
     * The switch has no default, so content types that are not listed here are deliberately left
     * unchanged.
     */
    private void updateContentByType(ChatLabelRecord rec, long sessionId) {
        final MessageContent.ContentType
                type = MessageContent.ContentType.from(rec.getContentType());
        switch (type) {
            case SOUND:
                updateSoundContent(rec, sessionId);
                break;
            case VIDEO:
                updateVideoContent(rec, sessionId);
                break;
            case AUDIO_FILE:
                updateFileContent(rec, sessionId);
                break;
        }
    }

    private void updateContentByTypeWithValue(ChatLabelRecord rec, long sessionId, int num) {
        final MessageContent.ContentType
                type = MessageContent.ContentType.from(rec.getContentType());
        switch (type) {
            case SOUND:
                updateSoundContentWithType(rec, sessionId, num);
                break;
            case VIDEO:
                updateVideoContentWithType(rec, sessionId, num);
                break;
            case AUDIO_FILE:
                updateFileContentWithType(rec, sessionId, num);
                break;
        }
    }

    public void updateSequence(long hashCode, long keyId, long cursorIdx) {
        getDao().markOutboundReadUpTo(hashCode, keyId, cursorIdx);

    }

    private void updateVideoContent(ChatLabelRecord rec, long sessionId) {
        try {
            VideoContent video = AudioChatMessageCodec.fromParams(rec.getContentParams());
            video.markViewed();
            final String videoMessageParams = AudioChatMessageCodec.toParams(video).toString();
            updateContent(sessionId, rec.getLocalId(), videoMessageParams);
        } catch (BankJsonException e) {
            Logger.error(e);
        }
    }

    private void updateVideoContentWithType(ChatLabelRecord rec, long sessionId, int num) {
        final String localId = rec.getLocalId();
        try {
            VideoContent video = AudioChatMessageCodec.fromParams(rec.getContentParams());
            video.setLength(num);
            final String videoMessageParams = AudioChatMessageCodec.toParams(video).toString();
            updateContent(sessionId, localId, videoMessageParams);
        } catch (BankJsonException e) {
            Logger.error(e);
        }
    }

    /**
     * Only moves forward, and needs an existing stored value to unbox.
     */
    private void updateCursorIfNewer(long toDate, long maxCursor) {
        NotificationSettings counter = getCursorStore();
        long oldCount = counter.get(toDate);
        if (maxCursor > oldCount) {
            counter.updateIfGreater(toDate, maxCursor);
        }
    }

    /**
     * Passes chatSessionId as the first argument and toDate as the session argument of
     * getMessageViewsMap.
     */
    public List<SecretChatSession> listByIds(long chatSessionId, long toDate, Set<Long> ids) {
        Map<Long, ChatLabelRecord> secMessageIds = getMessageViewsMap
                (chatSessionId, toDate, ids);
        List<SecretChatSession> messageViews = SecuredMessageMapper.buildSecuredMessagesFromMap
                (chatSessionId, secMessageIds);
        return messageViews;
    }
}
