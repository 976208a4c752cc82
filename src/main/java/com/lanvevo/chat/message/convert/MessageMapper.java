/*
 * Converts secured private chat messages, singly or in a batch, and a secret chat session into
 * ChatLabelRecord rows, reading each column from a getter and passing it by position to the record
 * constructor. The two message paths build the same columns and differ only in delivery status:
 * toSentRecord always sets SERVER_RECEIVED, while toReadRecord compares the batch's updateTime
 * with each message's timestamp. In both, direction comes from comparing the current user id held
 * by the ChatHistoryStore singleton with the id of the message's quote. Optional parts become
 * encoded strings, and absent ones fall back to "" or -1.
 */
package com.lanvevo.chat.message.convert;

import com.google.common.base.Joiner;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.framework.data.codec.chat.message.QuoteCodec;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.message.codec.UserInfoCodec;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.lanvevo.f.d.a.adapter.ConversationInfoAdapter;
import com.lanvevo.chat.message.SecuredPrivateChatMessage;
import com.lanvevo.core.util.OptionalIdUtil;
import com.alsara.corefeatures.convert.StringConverter;
import com.alsara.corefeatures.mapper.app.AppMapper;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.lib.behind.client.bundle.ListConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps secured private chat messages and secret chat sessions into ChatLabelRecord rows. Every row
 * is built positionally.
 */
public final class MessageMapper extends MessagePreviewFormatter {
    /**
     * Each message is mapped through toReadRecord with the same updateTime, and input order is
     * kept. An empty list gives an empty result, and a null list fails in the for-each with a
     * NullPointerException.
     */
    public static List<ChatLabelRecord> toEntities(List<SecuredPrivateChatMessage> messages, long updateTime) {

        List<ChatLabelRecord> entities = new ArrayList<>();
        for (SecuredPrivateChatMessage message : messages) {
            entities.add(toReadRecord(message, updateTime));
        }

        return entities;
    }

    /**
     * Builds a row from a session instead of a message, so several slots are filled differently:
     * the raw-content slot gets "", the remark goes where message rows put the preview, and the
     * preview goes where they put the sender info.
     */
    public static ChatLabelRecord toSecuredChatEntity(SecretChatSession session) {

        // The record's first column is the message uuid (SecuredMessageMapper reads it back as the unique id).
        String title = session.getUniqueId();
        // The content is encoded under the SECURED_PRIVATE_CHAT chat type, and the content type
        // column is read from the same content object, so the two always describe one payload.
        String content = ChatContentCodec.encodeContent(ChatType.SECURED_PRIVATE_CHAT, session.getContent()).toString();
        int contentType = session.getContent().getContentType().getValue();
        long timestamp = session.getLocalId();
        long peerId = session.getPeerId();
        MessageStatus deliveryStatusOption = session.getDeliveryStatus();
        int direction = session.getDirection().getValue();
        String remoteId = session.getBody();
        int unreadCount = session.getUnreadCount();
        boolean isDeleted = session.isDeleted();
        long seqNo = session.getSequence();

        // Mention ids are joined with commas, so ids 12 and 34 give "12,34" and no mentions give
        // "". The names column is the string form of the converted name array.
        String members = Joiner.on(",").join(OptionalIdUtil.toIdList(session.getMentions()));
        String memberNames = ListConverter.toStringArray(StringConverter.toStringList(session.getMentions())).toString();
        // The adapter is only built when a conversation extra is present, and without one the
        // quote column is "".
        ConversationInfoAdapter conversationInfoAdapter = session.getConversationExtra().isPresent() ? new ConversationInfoAdapter(session.getConversationExtra().get()) : null;
        String quote = conversationInfoAdapter == null ? "" : QuoteCodec.encodeQuote(conversationInfoAdapter).toString();
        // -1 stands for "no quoted message" in this column.
        long referenceMessageId = session.getQuote().isPresent() ? session.getQuote().get().getId() : -1;
        String atIdsJson = session.getReference().isPresent() ? AppMapper.toAppMap(session.getReference().get()).toString() : "";
        // Casts the same optional reference read for referenceMessageId to AccountRecord. A present reference
        // of another type fails here with ClassCastException, and an absent one passes null to the
        // encoder.
        String senderRecord = UserInfoCodec.encodeUserInfo((AccountRecord) session.getQuote().orNull()).toString();
        // A null receipt is stored as 0.
        int receiverId = session.getReceipt() != null ? session.getReceipt().getValue() : 0;

        // The constructor is positional and several neighbouring parameters share a type, so a
        // swapped argument still compiles but moves data into the wrong column.
        ChatLabelRecord record = new ChatLabelRecord(title, content, contentType, timestamp, peerId,
                direction, deliveryStatusOption, remoteId, session.getRemark(), unreadCount, isDeleted, members, memberNames,
                seqNo, "", quote, referenceMessageId, atIdsJson, session.getPreview(), senderRecord, receiverId);
        return record;
    }

    /**
     * Direction is OUT only when the quote's id equals the current user id. For example, current
     * user 7 and quote id 7 give OUT, and quote id 9 gives IN. msg.getQuote() is dereferenced
     * directly, so it must be non-null.
     */
    public static ChatLabelRecord toSentRecord(SecuredPrivateChatMessage msg) {

        long sentId = ChatHistoryStore.getInstance().getCurrentUserId();
        long senderId = msg.getQuote().getId();

        String title = msg.getRemark();
        String content = MessageMapper.buildPreviewText(msg);
        int contentType = msg.getContentType();
        long timestamp = msg.getRecallId();
        long peerId = msg.getTimestamp();
        MessageStatus deliveryStatusOption = MessageStatus.SERVER_RECEIVED;
        MessageDirection direction = sentId == senderId ? MessageDirection.OUT : MessageDirection.IN;
        String remoteId = msg.getBody();
        int unreadCount = msg.getDuration();
        boolean isDeleted = msg.isDeleted();
        long seqNo = msg.getTime();

        String atIds = Joiner.on(",").join(OptionalIdUtil.toIdList(msg.getAtIds()));
        String atIdNames = ListConverter.toStringArray(StringConverter.toStringList(msg.getAtIds())).toString();
        String rawContent = msg.getRawContent();

        ConversationInfoAdapter conversationInfoAdapter = msg.getShareCard().isPresent() ? new ConversationInfoAdapter(msg.getShareCard().get()) : null;
        String referenceContent = conversationInfoAdapter == null ? "" : QuoteCodec.encodeQuote(conversationInfoAdapter).toString();
        // The sender record's id fills the reference column, or -1 when absent. The same optional
        // is encoded at the senderRecord step, where orNull hands null to the encoder when it is
        // absent.
        long referenceMessageId = !msg.getSenderRecord().isPresent() ? -1 : msg.getSenderRecord().get().getId();
        String atIdsJson = !msg.getAppInfo().isPresent() ? "" : AppMapper.toAppMap(msg.getAppInfo().get()).toString();
        String senderInfo = msg.getExtra();
        String senderRecord = UserInfoCodec.encodeUserInfo(msg.getSenderRecord().orNull()).toString();
        // Message rows always carry receiver id 0, unlike session rows, which read it from the
        // receipt.
        int receiverId = 0;

        ChatLabelRecord record = new ChatLabelRecord(title, content, contentType, timestamp, peerId,
                direction.getValue(), deliveryStatusOption, remoteId, msg.getPreview(), unreadCount, isDeleted, atIds, atIdNames,
                seqNo, rawContent, referenceContent, referenceMessageId, atIdsJson, senderInfo, senderRecord, receiverId);

        return record;
    }

    /**
     * Matches toSentRecord column for column, except for the delivery status derived from
     * updateTime.
     */
    private static ChatLabelRecord toReadRecord(SecuredPrivateChatMessage msg, long updateTime) {

        long sentId = ChatHistoryStore.getInstance().getCurrentUserId();
        long senderId = msg.getQuote().getId();

        String title = msg.getRemark();
        String content = MessageMapper.buildPreviewText(msg);
        int contentType = msg.getContentType();
        long timestamp = msg.getRecallId();
        long peerId = msg.getTimestamp();
        // A message newer than updateTime is only SERVER_RECEIVED, and one at or before it counts
        // as READ. For example, updateTime 1000 with timestamp 1500 gives SERVER_RECEIVED, and
        // timestamp 1000 or 900 gives READ.
        MessageStatus deliveryStatusOption = updateTime < timestamp ? MessageStatus.SERVER_RECEIVED : MessageStatus.READ;
        MessageDirection direction = sentId == senderId ? MessageDirection.OUT : MessageDirection.IN;
        String remoteId = msg.getBody();
        int unreadCount = msg.getDuration();
        boolean isDeleted = msg.isDeleted();
        long seqNo = msg.getTime();

        String atIds = Joiner.on(",").join(OptionalIdUtil.toIdList(msg.getAtIds()));
        String atIdNames = ListConverter.toStringArray(StringConverter.toStringList(msg.getAtIds())).toString();
        String rawContent = msg.getRawContent();

        ConversationInfoAdapter conversationInfoAdapter = msg.getShareCard().isPresent() ? new ConversationInfoAdapter(msg.getShareCard().get()) : null;
        String quoteContent = conversationInfoAdapter == null ? "" : QuoteCodec.encodeQuote(conversationInfoAdapter).toString();
        long referenceMessageId = !msg.getSenderRecord().isPresent() ? -1 : msg.getSenderRecord().get().getId();
        String atIdsJson = !msg.getAppInfo().isPresent() ? "" : AppMapper.toAppMap(msg.getAppInfo().get()).toString();
        String senderInfo = msg.getExtra();
        String senderRecord = UserInfoCodec.encodeUserInfo(msg.getSenderRecord().orNull()).toString();
        int receiverId = 0;

        ChatLabelRecord record = new ChatLabelRecord(title, content, contentType, timestamp, peerId,
                direction.getValue(), deliveryStatusOption, remoteId, msg.getPreview(), unreadCount, isDeleted, atIds, atIdNames,
                seqNo, rawContent, quoteContent, referenceMessageId, atIdsJson, senderInfo, senderRecord, receiverId);

        return record;
    }
}
