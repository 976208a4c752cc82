/*
 * Gives per-user chat message storage as thin calls onto several tables. These are chiefly the
 * message DAO from getRecordDao and the conversation index from getRecordIndex, and methods take
 * the owning user or account id as their first argument. One group reads a message by uuid or
 * cursor, decodes its stored JSON body with the codec for its content type, changes one field and
 * writes the re-encoded body back through updateContent. updateTransferStatus and
 * updateRedPacketKind do the same on raw JSON, scanning a list of messages for a nested object
 * whose id matches. JSON failures are logged or printed, and that message is left unchanged.
 */
package com.alsara.corefeatures.cache.chat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.chat.audio.message.AudioChatMessageCodec;
import com.alsara.corefeatures.chat.audio.message.MessageCodec;
import com.alsara.corefeatures.chat.audio.message.RichMessageCodec;
import com.alsara.corefeatures.chat.audio.message.VoiceMessageCodec;
import com.alsara.corefeatures.chat.storage.message.ConversationStore;
import com.alsara.corefeatures.chat.storage.message.PrivateChatMessageDao;
import com.alsara.corefeatures.chat.storage.message.PrivateConvoTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorTable;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.services.Services;
import com.alsara.corefeatures.summary.extra.SimpleFlaggedItem;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.sqlite.LongTable;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;
import com.alsara.lib.behind.client.sqlite.TextTable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MessageStore extends MessageCacheLayer {

    /**
     * Supplies the message DAO as the id store MessageCacheLayer asks for, so the layer and this
     * class work through the same DAO object.
     */
    @Override
    protected ConversationStore getIdStore() {
        return getRecordDao();
    }

    public final void clearUnread(long userId, long chatId) {
        getRecordIndex().deleteById(userId, chatId);
    }

    public final void deleteByKey(long userId, String key) {
        // A null or empty key is skipped instead of being passed to the DAO; the check is
        // StringUtils.isEmpty via isNotBlank.
        if (isNotBlank(key))
            getRecordDao().deleteByUuid(userId, key);
    }

    public void markAsRead(long userId, long id) {
        getRecordIndex().markRemoved(userId, id);
    }

    public void markAsUnread(long userId, long id) {
        getRecordIndex().markActive(userId, id);
    }

    public List<SimpleFlaggedItem> getMessagesByChat(long userId) {
        return getRecordIndex().listRemoved(userId);
    }

    /**
     * Only hands serverAt to deleteBeforeCursor as the cursor bound for this user and chat;
     * nothing is written besides that call.
     */
    public final void saveStatus(long userId, long chatId, long serverAt) {
        getRecordDao().deleteBeforeCursor(userId, chatId, serverAt);
    }

    public final List<SimpleFlaggedItem> getPendingMessages(long accountId) {
        return getRecordIndex().listActive(accountId);
    }

    public final Set<Long> getMessageIds(long accountId) {
        return getRecordIndex().getIds(accountId);
    }

    private boolean isNotBlank(String str) {
        return !StringUtils.isEmpty(str);
    }

    public final Optional<CallRecordWithId> findMessage(long userId, long toId) {
        return getRecordDao().getLatestMessage(userId, toId);
    }

    public final ImmutableList<CallRecordWithId> listMessages(long userId, long toId, long fromAt, int count) {
        return getRecordDao().getMessagesAfterCursor(userId, toId, fromAt, count);
    }

    /**
     * Fetches up to limit TEXT messages of the chat between startId and endId, then maps each
     * message's cursor to its decoded text.
     */
    public final Map<Long, String> loadMessageTexts(long userId, long toId, long startId, long endId, int limit) {
        final ImmutableList<CallRecordWithId> records = getRecordDao().getMessagesByContentType(userId, toId,
                MessageContent.ContentType.TEXT, startId, endId, limit);
        final Map<Long, String> result = new HashMap<>();
        for (CallRecordWithId record : records) {
            try {
                // A body that fails to decode is logged and skipped, so the map can have fewer
                // entries than records. For example, three records with one bad body give two
                // entries.
                result.put(record.getCursor(), RichMessageCodec.decode(record.getTitle()).getTextInfo().getText());
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return result;
    }

    public final Optional<CallRecordWithId> findByKey(long userId, String key) {
        return getRecordDao().getByUuid(userId, key);
    }

    public final Map<Long, CallRecordWithId> findMessagesByIds(long userId, long chatId, Set<Long> fromAts) {
        return getRecordDao().getByCursors(userId, chatId, fromAts);
    }

    public final ImmutableList<Long> listMessageIds(long userId, long toId, long startId) {
        return getRecordDao().getCursorsFrom(userId, toId, startId);
    }

    public final long getMessageId(long userId, String uuId) {
        return getRecordDao().getTimestampByUuid(userId, uuId);
    }

    public final boolean hasMessage(long userId, long chatId, long ds) {
        return getRecordDao().existsByUserIdAndCursor(userId, chatId, ds);
    }

    public final boolean containsKey(long userId, String key) {
        return getRecordDao().existsByUuid(userId, key);
    }

    /**
     * Passes latestDeleId as the cursor bound to markDeletedBeforeCursor for this user and chat.
     */
    public final void updateFlags(long userId, long chatId, long latestDeleId) {
        getRecordDao().markDeletedBeforeCursor(userId, chatId, latestDeleId);
    }

    public final void removeByTag(long userId, String key) {
        if (isNotBlank(key))
            getRecordDao().markDeletedByUuid(userId, key);
    }

    /**
     * Forwards the ids unchanged to the DAO's addIds for this user and chat.
     */
    public final void removeByIds(long userId, long chatId, Collection<Long> ids) {
        getRecordDao().addIds(userId, chatId, ids);
    }

    public final void updateAttachment(long userId, long chatId, long latestDeleId) {
        getRecordDao().markReadIncoming(userId, chatId, latestDeleId);
    }

    public final void updateByKey(long userId, long chatId, String tag) {
        // Resolves the tag to a cursor first. With no message for that tag the call does nothing;
        // otherwise it goes on as updateTransferId with the found cursor.
        Optional<Long> callID = findId(userId, tag);
        if (callID.isPresent()) {
            updateTransferId(userId, chatId, callID.get());
        }
    }

    protected final Optional<Long> findId(long userId, String tag) {
        return getRecordDao().getCursorByUuid(userId, tag);
    }

    public final void updateTransferId(long userId, long chatId, long callID) {
        getRecordDao().markReadOutgoing(userId, chatId, callID);
    }

    public final void deleteMessage(long userId, long chatId) {
        getRecordIndex().removeById(userId, chatId);
    }

    public final void updateServerIds(long userId, long localId, long callId) {
        // Stores one localId to callId pair in the media LongTable for this user; updateLocalIds
        // writes a whole map the same way.
        getMediaDao().put(userId, localId, callId);
    }

    /**
     * Overrides the layer's clear by calling markDeletedByUserId with the chat id for this user.
     */
    @Override
    public final void clearMessages(long userId, long chatId) {
        getRecordDao().markDeletedByUserId(userId, chatId);
    }

    public final void updateStatusByKey(long userId, String serialNo, int selfDestructTime) {
        getRecordDao().updateSelfDestructTime(userId, serialNo, selfDestructTime);
    }

    public final void markFailed(long userId, String uuId) {
        getRecordDao().updateStatusByUuid(userId, uuId,
                ChatMessage.MessageStatus.FAILED);
    }

    // Marks a message that is still being sent as failed.
    public final boolean resendIfSending(long userId, String uuId) {
        // The status is read by uuid. Only SENDING and SENDING_ATTACHMENT count as still sending,
        // so for any other status nothing is written and false is returned.
        ChatMessage.MessageStatus messageStatus = getStateByKey(userId, uuId);
        boolean result = ChatMessage.MessageStatus.SENDING == messageStatus
                || ChatMessage.MessageStatus.SENDING_ATTACHMENT == messageStatus;
        if (result) {
            markFailed(userId, uuId);
        }
        return result;
    }

    public final void markReceived(long userId, String clientTag) {
        getRecordDao().updateStatusByUuid(userId, clientTag,
                ChatMessage.MessageStatus.SERVER_RECEIVED);
    }

    public final void retryByKey(long userId, String key) {
        // An unknown key makes this a no-op. A found record goes through dispatchResend, which
        // rewrites only sound, video and audio-file bodies.
        Optional<CallRecordWithId> optional = getRecordDao().getByUuid(userId, key);
        if (optional.isPresent()) {
            dispatchResend(optional.get(), userId);
        }
    }

    public final void retryByIds(long userId, long chatId, Collection<Long> ids) {
        // Each id is looked up on its own by cursor within the chat, and ids with no matching
        // record are skipped without error.
        for (Long id : ids) {
            retryById(userId, chatId, id.longValue());
        }
    }

    private void retryById(long userId, long chatId, long callId) {
        Optional<CallRecordWithId> optional = getRecordDao().getByCursor(userId, chatId, callId);
        if (optional.isPresent()) {
            dispatchResend(optional.get(), userId);
        }
    }

    /**
     * Like retryById, except the int goes to dispatchResendWithType. There it becomes the playback
     * duration, playback position or length, depending on the content type.
     */
    public final void retryWithStateById(long userId, long chatId, long callId, int duration) {
        Optional<CallRecordWithId> optional = getRecordDao().getByCursor(userId, chatId, callId);
        if (optional.isPresent()) {
            dispatchResendWithType(optional.get(), userId, duration);
        }
    }

    public final void retryWithState(long userId, String key, int duration) {
        // Same lookup as retryByKey, but the int is applied to the body through
        // dispatchResendWithType.
        Optional<CallRecordWithId> optional = getRecordDao().getByUuid(userId, key);
        if (optional.isPresent()) {
            dispatchResendWithType(optional.get(), userId, duration);
        }
    }

    public final void updateContent(long userId, String uuid, String content) {
        getRecordDao().updateContentForUuid(userId, uuid, content);
    }

    public final void saveWithState(long userId, String clientTag, long callId, long createAt, ChatMessage.MessageStatus sec) {
        getRecordDao().updateStatusCursorTimestamp(userId, clientTag, callId, createAt,
                sec);
    }

    /**
     * Differs from saveWithState in calling updateStatusFailed and passing the extra isread value
     * along with status, cursor and timestamp.
     */
    public final void saveWithStateAndType(long userId, String clientTag, long callId, long createAt, ChatMessage.MessageStatus sec, int isread) {
        getRecordDao().updateStatusFailed(userId, clientTag, callId,
                createAt, sec, isread);
    }

    public final void updateRecords(long userId, List<CallRecordWithId> records) {
        getRecordDao().replaceMessages(userId, records);
    }

    public final void updateIdMap(long userId, Map<Long, Long> idMap) {
        getRecordDao().markReadOutgoingByMap(userId, idMap);
    }

    public final void saveRecord(long userId, CallRecordWithId record) {
        getRecordDao().insertMessageIgnore(userId, record);
    }

    public final void saveRecords(long userId, List<CallRecordWithId> records) {
        getRecordDao().insertMessagesIgnore(userId, records);
    }

    public final void saveMessage(long userId, SimpleFlaggedItem item) {
        // Wraps the single item in a one-element list, so single and bulk saves share the
        // insertConvos path.
        saveMessages(userId, ImmutableList.of(item));
    }

    public final void saveMessages(long userId, Collection<SimpleFlaggedItem> items) {
        getRecordIndex().insertConvos(userId, items);
    }


    public final void updateLocalIds(long userId, Map<Long, Long> map) {
        getMediaDao().putAll(userId, map);
    }

    public final void updateRecord(long userId, CallRecordWithId record) {
        getRecordDao().replaceMessage(userId, record);
    }

    public final void updateNestedIds(long userId, Map<Long, Map<Long, Long>> values) {
        getTagStore().putNestedMaps(userId, values);
    }

    public final void replaceRecord(long userId, CallRecordWithId record) {
        getRecordDao().saveMessage(userId, record);
    }

    /**
     * Each store getter fetches its table from getDatabase() on every call, except getTagStore,
     * which comes from the file service.
     */
    @Override
    protected final TextTable getLabelStore() {
        return getDatabase().getMeterCount();
    }

    @Override
    protected final TextTable getValueStore() {
        return getDatabase().getMeterTotal();
    }

    protected final LongTable getMediaDao() {
        return getDatabase().getGaugeK();
    }

    @Override
    protected final RoomCursorTable getMessageStore() {
        return getDatabase().getSampler();
    }

    protected final PrivateChatMessageDao getRecordDao() {
        return getDatabase().getProbe();
    }

    @Override
    protected final NestedLongMapTable getTagStore() {
        return Services.getFileService().getHistogramB();
    }

    private PrivateConvoTable getRecordIndex() {
        return getDatabase().getCollector();
    }

    private ChatMessage.MessageStatus getStateByKey(long userId, String key) {
        return getRecordDao().getStatus(userId, key);
    }

    /**
     * Decodes the body with MessageCodec, sets it as played and writes the re-encoded JSON back
     * under the record's uuid. If a BankJsonException is thrown, it is logged and the stored body
     * stays as it was.
     */
    private void resendAudio(CallRecordWithId record, long userId) {
        try {
            final AudioFileContent originalContent = MessageCodec.decode(record.getTitle());
            originalContent.setPlayed(true);
            final JsonObject newMessage = MessageCodec.encode(originalContent);
            updateContent(userId, record.getUuid(), newMessage.toString());
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    /**
     * Same round trip as resendAudio, but it overwrites the playback duration with the given value
     * instead of setting the played flag.
     */
    private void resendAudioWithType(CallRecordWithId record, long userId, int duration) {
        String messageUuid = record.getUuid();
        try {
            final AudioFileContent originalContent = MessageCodec.decode(record.getTitle());
            originalContent.setPlaybackDuration(duration);
            final JsonObject newMessage = MessageCodec.encode(originalContent);
            updateContent(userId, messageUuid, newMessage.toString());
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    /**
     * Sound bodies use VoiceMessageCodec; markRead is applied before re-encoding and the result is
     * saved by uuid.
     */
    private void resendSound(CallRecordWithId record, long userId) {
        try {
            SoundContent originalContent =
                    VoiceMessageCodec.decode(record.getTitle());
            originalContent.markRead();
            final JsonObject newMessage = VoiceMessageCodec.encode(originalContent);
            updateContent(userId, record.getUuid(), newMessage.toString());
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    /**
     * Same round trip as resendSound, but it sets the playback position to the given value instead
     * of marking the message read.
     */
    private void resendSoundWithType(CallRecordWithId record, long userId, int position) {
        String messageUuid = record.getUuid();
        try {
            SoundContent originalContent =
                    VoiceMessageCodec.decode(record.getTitle());
            originalContent.setPlaybackPosition(position);
            final JsonObject newMessage = VoiceMessageCodec.encode(originalContent);
            updateContent(userId, messageUuid, newMessage.toString());
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    /**
     * Picks the body rewrite from the record's stored type through ContentType.from. SOUND, VIDEO
     * and AUDIO_FILE each get their own codec, and every other type falls to the default branch,
     * leaving the record untouched.
     */
    private void dispatchResend(CallRecordWithId record, long userId) {
        MessageContent.ContentType contentType = MessageContent.ContentType.from(record.getType());
        switch (contentType) {
            case SOUND:
                resendSound(record, userId);
                break;
            case VIDEO:
                resendVideo(record, userId);
                break;
            case AUDIO_FILE:
                resendAudio(record, userId);
                break;
            default:
                break;
        }
    }

    /**
     * The int parameter is passed on unchanged, as playback position for sound, length for video
     * and playback duration for audio files.
     */
    private void dispatchResendWithType(CallRecordWithId record, long userId, int type) {
        MessageContent.ContentType contentType = MessageContent.ContentType.from(record.getType());
        switch (contentType) {
            case SOUND:
                resendSoundWithType(record, userId, type);
                break;
            case VIDEO:
                resendVideoWithType(record, userId, type);
                break;
            case AUDIO_FILE:
                resendAudioWithType(record, userId, type);
                break;
            default:
                break;
        }
    }

    /**
     * Video bodies use AudioChatMessageCodec's fromParams and toParams; markViewed is applied
     * between decode and re-encode.
     */
    private void resendVideo(CallRecordWithId record, long userId) {
        try {
            final VideoContent originalContent = AudioChatMessageCodec.fromParams(record.getTitle());
            originalContent.markViewed();
            final JsonObject newMessage = AudioChatMessageCodec.toParams(originalContent);
            updateContent(userId, record.getUuid(), newMessage.toString());
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    /**
     * Same round trip as resendVideo, but it sets the length to the given value instead of marking
     * the message viewed.
     */
    private void resendVideoWithType(CallRecordWithId record, long userId, int duration) {
        String messageUuid = record.getUuid();
        try {
            final VideoContent originalContent = AudioChatMessageCodec.fromParams(record.getTitle());
            originalContent.setLength(duration);
            final JsonObject newMessage = AudioChatMessageCodec.toParams(originalContent);
            updateContent(userId, messageUuid, newMessage.toString());
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    /**
     * Scans the messages returned by getVibrationMessages for this user and serialId. For each
     * body whose TFREQ object has the given trans_no, it sets status and operationTime and saves
     * the whole body back by uuid.
     */
    public void updateTransferStatus(long userId, long serialId, String trans_no,
                                     String status, String operationTime) {
        final ImmutableList<CallRecordWithId> records = getRecordDao().getVibrationMessages(userId, serialId);
        for (int i = 0; i < records.size(); i++) {
            String recordsBodyStr = records.get(i).getTitle();
            // The substring test skips parsing bodies that cannot hold the key. A body that merely
            // contains the text elsewhere is still parsed, and only the TFREQ object's own
            // trans_no is compared.
            if (recordsBodyStr != null && recordsBodyStr.contains("trans_no")) {
                try {
                    JsonObject recordsBody = ModelFactory.parseBundle(recordsBodyStr);
                    JsonObject tfreqBody = recordsBody.getJsonObject("TFREQ");
                    if (tfreqBody != null) {
                        String transNo = tfreqBody.getString("trans_no");
                        // Every matching record in the list is rewritten, not just the first. For
                        // example, two messages carrying trans_no T1 both get the new status and
                        // operationTime.
                        if (transNo.equals(trans_no)) {
                            tfreqBody.put("status", status);
                            tfreqBody.put("operationTime", operationTime);
                            recordsBody.put("TFREQ", tfreqBody);
                            getRecordDao().updateContent(userId, records.get(i).getUuid(), recordsBody.toString());
                        }
                    }
                } catch (BankJsonException e) {
                    // A parse failure here is printed to standard error instead of going through
                    // Logger, and the loop moves on to the next record.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scans the messages returned by getContentType22Messages for this user. For each body whose
     * RedPacketNotify object has the given red_id, it sets kind and saves the body back by uuid.
     */
    public void updateRedPacketKind(long userId, String redId, String kind) {
        final ImmutableList<CallRecordWithId> records = getRecordDao().getContentType22Messages(userId);
        for (int i = 0; i < records.size(); i++) {
            String recordsBodyStr = records.get(i).getTitle();
            // As in updateTransferStatus, the substring test only rules out bodies without the
            // text; the red_id inside RedPacketNotify decides the match.
            if (recordsBodyStr != null && recordsBodyStr.contains("red_id")) {
                try {
                    JsonObject recordsBody = ModelFactory.parseBundle(recordsBodyStr);
                    JsonObject tfreqBody = recordsBody.getJsonObject("RedPacketNotify");
                    if (tfreqBody != null) {
                        String redId1 = tfreqBody.getString("red_id");
                        // All records whose red_id matches are updated, and records without a
                        // RedPacketNotify object are passed over.
                        if (redId1.equals(redId)) {
                            tfreqBody.put("kind", kind);
                            getRecordDao().updateContent(userId, records.get(i).getUuid(), recordsBody.toString());
                        }
                    }
                } catch (BankJsonException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
