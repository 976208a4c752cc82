/*
 * Builds `CallRecordWithId` rows for private chats from a local session, from server
 * `PrivateChatMessage` lists, and from an `ExtendedChatMessage`. The sender slot holds the
 * conversation peer: when the current user sent the message, the chat or receiver id is stored
 * instead of the user's own id. Server lists are converted one-to-one with no filtering. Each
 * server message gets its read status from a `lastReadTime` cutoff, and messages the current user
 * sent are always READ.
 */
package com.lanvevo.chat.message.convert;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.framework.data.codec.chat.message.QuoteCodec;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.message.codec.UserInfoCodec;
import com.lanvevo.f.d.a.adapter.ConversationInfoAdapter;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.PrivateChatMessage;
import com.lanvevo.core.util.OptionalIdUtil;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.convert.StringConverter;
import com.alsara.corefeatures.mapper.app.AppMapper;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.lib.behind.client.bundle.ListConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method is static, and server-path previews come from the inherited `buildPreviewText`.
 */
public final class PrivateMessageConverter extends MessagePreviewFormatter {
    /**
     * 将私聊会话转换为消息记录
     */
    public static CallRecordWithId fromPrivateMessage(
            final com.alsara.corefeatures.model.chat.message2.PrivateChatMessage chatSession) {
        // Id
        String callId = chatSession.getUniqueId();

        // Sender; the row is keyed by the peer, so an outgoing message stores its chat (its peer) here
        long senderId = chatSession.getDirection() == ChatMessage.MessageDirection.OUT
                ? chatSession.getChatId() : chatSession.getSenderId();
        // Content
        String content = ChatContentCodec.encodeContent(
                ChatType.PRIVATE_CHAT, chatSession.getContent()).toString();
        // Taken from the same content that was encoded above, so the type and JSON body agree.
        int contentType = chatSession.getContent().getContentType().getValue();

        // Cursor: the server sequence, which the mappers keep as the server id (read back the same way);
        // until the SCF gives one, the local id, a sent message's send time (a sending row's cursor)
        long recordId = chatSession.getServerId() > 0 ? chatSession.getServerId() : chatSession.getLocalId();

        // Time
        long serverId = chatSession.getTimestamp();

        // Status
        ChatMessage.MessageStatus status = chatSession.getStatus();

        // Direction
        int direction = chatSession.getDirection().getValue();

        // Text
        String previewText = chatSession.getBody();
        // Unread
        int unread = chatSession.getUnreadCount();

        // Recalled
        boolean isRecalled = chatSession.isDeleted();
        // Mention
        String mentions = Joiner.on(",").join(
                OptionalIdUtil.toIdList(chatSession.getMentions()));
        // Names use the same mention list as the comma-joined ids.
        String mentionNames = ListConverter.toStringArray(
                StringConverter.toStringList(chatSession.getMentions())).toString();

        // Reference
        Optional<ChatMessage.ReferenceMessage> ref = chatSession.getQuote();
        // -1 means no quoted message.
        long referenceId = -1;
        if (ref.isPresent()) {
            referenceId = ref.get().getId();
        }
        ConversationInfoAdapter adapter= chatSession.getConversationExtra().isPresent()?new  ConversationInfoAdapter(chatSession.getConversationExtra().get()):null;

        // "" when no conversation extra exists.
        String refJson = adapter==null? "":QuoteCodec.encodeQuote(adapter).toString();
        String appJson = chatSession.getReference().isPresent() ? AppMapper
                .toAppMap(chatSession.getReference().get()).toString() : "";

        // Sender Name
        String name = chatSession.getSenderName();
        // Sequence Id
        long seqId = chatSession.getSeqNo();

        // The quote is encoded directly; null is passed when it is absent.
        final String userInfoJson = UserInfoCodec.encodeUserInfo(ref.orNull()).toString();

        // Receipt value or 0 when there is no receipt, placed in the last slot.
        final int type = chatSession.getReceipt() != null ? chatSession.getReceipt().getValue() : 0;

        // The argument order differs from `CallRecordDetail`: status precedes direction, and the
        // sequence id goes where the server paths pass an expire time.
        final CallRecordWithId newCall = new CallRecordWithId(callId,
                content, contentType, recordId, serverId, status,
                direction, previewText, chatSession.getSummary(), senderId, unread, isRecalled, referenceId,
                mentions, mentionNames, refJson, appJson, name, seqId, userInfoJson, type);
        return newCall;
    }

    /**
     * One record per message in input order, with no red-packet filtering as in the group path.
     */
    public static List<CallRecordWithId> fromServerPrivateMessages(
            final List<PrivateChatMessage> messages, long lastReadTime) {
        List<CallRecordWithId> records = new ArrayList<CallRecordWithId>();

        for (PrivateChatMessage message : messages) {
            CallRecordWithId item = fromServerPrivateMessageWithRead(message, lastReadTime);
            records.add(item);
        }

        return records;
    }

    /**
     * Status is `SERVER_RECEIVED` only when the message's sender id is not the current user and
     * its recall id exceeds `lastReadTime`. For example, with cutoff 100, a peer's message 101 is
     * `SERVER_RECEIVED`, while 100 or any own message is READ. That status check uses
     * `getSenderId`, while direction uses the quote id.
     */
    private static CallRecordWithId fromServerPrivateMessageWithRead(
            final PrivateChatMessage chatMessage, long lastReadTime) {
        final long selfUserId = ChatHistoryStore.getInstance().getUserId();
        final long senderId = chatMessage.getQuote().getId();
        // Session
        final String uniqueId = chatMessage.getMessageKey();
        // Content
        final int contentType = chatMessage.getContentType();
        // Id
        final long recordId = chatMessage.getRecallId();
        // Preview
        final String preview = buildPreviewText(chatMessage);

        // Timestamp
        final long timestamp = chatMessage.getSendTime();

        // 自己的消息或已读时间之前（含）的消息状态置为READ
        ChatMessage.MessageStatus status = chatMessage.getSenderId() != selfUserId && lastReadTime < recordId
                ? ChatMessage.MessageStatus.SERVER_RECEIVED : ChatMessage.MessageStatus.READ;

        // Name
        final String name = chatMessage.getSenderName();
        // Unread
        final int unreadCount = chatMessage.getUnreadCount();

        // Mention
        final String mentions = Joiner.on(",").join(
                OptionalIdUtil.toIdList(chatMessage.getReceivers()));
        // In this variant the "mentions" columns are filled from the receivers list.
        final String mentionNames = ListConverter.toStringArray(
                StringConverter.toStringList(chatMessage.getReceivers())).toString();

        // Deleted
        final boolean isDeleted = chatMessage.isRecalled();

        // Reference
        Optional<AccountRecord> accountOpt = chatMessage.getSenderAccount();
        // The reference id and the user info both come from the sender account here.
        long referenceId = -1;
        if (accountOpt.isPresent()) {
            referenceId = accountOpt.get().getId();
        }
        final ConversationInfoAdapter adapter = chatMessage.getShareCard().isPresent()? new ConversationInfoAdapter(chatMessage.getShareCard().get()):null;

        final String refJson = adapter==null? "":QuoteCodec.encodeQuote(adapter).toString();
        final String appJson = chatMessage.getAppInfo().isPresent() ? AppMapper
                .toAppMap(chatMessage.getAppInfo().get()).toString() : "";

        final String extra = chatMessage.getExtra();

        // The expire time fills the slot that `fromPrivateMessage` uses for the sequence id.
        final long expireTime = chatMessage.getExpireTime();

        final String userInfoJson = UserInfoCodec.encodeUserInfo(accountOpt.orNull()).toString();

        final int type = 0;

        // OUT only when the quote id equals the current user id.
        final ChatMessage.MessageDirection direction = selfUserId == senderId?
                ChatMessage.MessageDirection.OUT: ChatMessage.MessageDirection.IN;

        // Keeps the row keyed by the peer. If user 42 sends to 7, the slot gets 7, and an incoming
        // message from 7 also stores 7.
        long mSenderId=senderId;
        if(ChatMessage.MessageDirection.IN != direction){// 自己发出的消息使用接收者的id
            mSenderId=chatMessage.getReceiverId();
        }
        // Status comes from the read rule above; type is always 0 on this path.
        final CallRecordWithId record = new CallRecordWithId(uniqueId, preview, contentType, recordId, timestamp,
                status, direction.getValue(), name, String.valueOf(chatMessage.getChatId()), mSenderId,
                unreadCount, isDeleted, referenceId,
                mentions, mentionNames, refJson, appJson, extra, expireTime, userInfoJson,
                type);
        return record;
    }

    /**
     * Mirrors the server conversion but ignores any read cutoff. Status is always
     * `SERVER_RECEIVED`, and the reference id and user info come from the session account.
     */
    public static CallRecordWithId buildAudioText(final ExtendedChatMessage chatMessage){
        final long selfUserId = ChatHistoryStore.getInstance().getUserId();
        final long senderId = chatMessage.getQuote().getId();
        // Session
        final String uniqueId = chatMessage.getMessageKey();
        // Preview
        final String preview = buildPreviewText(chatMessage);
        // Content
        final int contentType = chatMessage.getContentType();
        // Id
        final long recordId = chatMessage.getRecallId();

        // Timestamp
        final long timestamp = chatMessage.getSendTime();

        final ChatMessage.MessageStatus status =   ChatMessage.MessageStatus.SERVER_RECEIVED;

        final ChatMessage.MessageDirection direction = selfUserId == senderId?
                ChatMessage.MessageDirection.OUT: ChatMessage.MessageDirection.IN;

        // Same peer rule: a message the user sent stores the receiver id.
        long mSenderId=senderId;
        if(ChatMessage.MessageDirection.IN != direction){// 自己发出的消息使用接收者的id
            mSenderId=chatMessage.getReceiverId();
        }

        // Name
        final String name = chatMessage.getSenderName();
        // Unread
        final int unreadCount = chatMessage.getUnreadCount();

        // Deleted
        final boolean isDeleted = chatMessage.isRecalled();

        // Mention
        final String mentions = Joiner.on(",").join(
                OptionalIdUtil.toIdList(chatMessage.getReceivers()));
        final String mentionNames = ListConverter.toStringArray(
                StringConverter.toStringList(chatMessage.getReceivers())).toString();

        // Reference
        Optional<AccountRecord> accountOpt = chatMessage.getSession();
        // -1 when the message has no session account.
        long referenceId = -1;
        if (accountOpt.isPresent()) {
            referenceId = accountOpt.get().getId();
        }
        final ConversationInfoAdapter adapter = chatMessage.getShareCard().isPresent()? new ConversationInfoAdapter(chatMessage.getShareCard().get()):null;

        final String refJson = adapter==null? "":QuoteCodec.encodeQuote(adapter).toString();
        final String appJson = chatMessage.getAppInfo().isPresent() ? AppMapper
                .toAppMap(chatMessage.getAppInfo().get()).toString() : "";

        final String extra = chatMessage.getExtra();

        final long expireTime = chatMessage.getExpireTime();

        // Encodes the session account, so it matches `referenceId` above.
        final String userInfoJson = UserInfoCodec.encodeUserInfo(accountOpt.orNull()).toString();

        final int type = 0;

        // Same argument layout as `fromServerPrivateMessageWithRead`.
        final CallRecordWithId record = new CallRecordWithId(uniqueId, preview, contentType, recordId, timestamp,
                status, direction.getValue(), name, String.valueOf(chatMessage.getChatId()), mSenderId,
                unreadCount, isDeleted, referenceId,
                mentions, mentionNames, refJson, appJson, extra, expireTime, userInfoJson,
                type);
        return record;
    }
}
