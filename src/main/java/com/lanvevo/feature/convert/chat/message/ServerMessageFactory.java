/*
 * Produces SecretRecordImpl conversation-list entries for private chats from three sources: an
 * ExtendedChatMessage packet, a local PrivateChatMessage, or a cached SimpleFlaggedItem. The
 * packet and local paths work out a direction, a peer id, a notify flag and a sequence value,
 * taking the sequence from the existing ChatSessionCache entry when one is there. The cache path
 * rebuilds the conversation from a stored MessageCache record. Each path wraps a
 * PrivateConversation with ids and flags.
 */
package com.lanvevo.feature.convert.chat.message;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.converter.state.AudioChatEventConverter;
import com.lanvevo.chat.converter.model.MessageNotifyDispatcher;
import com.lanvevo.chat.notice.convert.ChatNoticeDispatcher;
import com.lanvevo.chat.convert.user.UserIdListParser;
import com.lanvevo.chat.cache.MessageCache;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.chat.cache2.ChatSessionCache;
import com.lanvevo.chat.secret.cache.model.entry.SecretRecordImpl;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.message.content.MessageContentFactory;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.summary.extra.SimpleFlaggedItem;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.cache.chatlist.model.entry.AttachmentEntry;
import com.alsara.corefeatures.conversation.PrivateConversation;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;

public final class ServerMessageFactory {
    public static AttachmentEntry fromPacket(ExtendedChatMessage msg)
            throws BankJsonException {

        long localId = msg.getLocalId();
        String chatHistory = msg.getText();
        long clearTimestamp = msg.getTimestamp();
        String nickname = msg.getSubject();
        // Every conversation built from a packet gets SERVER_RECEIVED, whatever its content.
        MessageStatus status = MessageStatus.SERVER_RECEIVED;
        boolean notify = false;
        boolean unread = msg.isUnread();
        MessageDirection direction;
        long otherId;
        MessageContent content;

        long localUserId = ChatHistoryStore.getInstance().getUserId();

        ContentType type = ContentType.from(msg.getContentType());

        // SYSTEM, VIBRATION and AUDIO_CHAT have their own converters, which take the whole packet;
        // all other types decode the raw content value as a private chat, using the packet
        // metadata.
        switch (type) {
            case SYSTEM:
                content = MessageNotifyDispatcher.convertMessageToNotify(msg);
                break;
            case VIBRATION:
                content = ChatNoticeDispatcher.createNoticeMessage(msg);
                break;
            case AUDIO_CHAT:
                content = AudioChatEventConverter.toAudioChatEventModel(msg);
                break;
            default:
                content = ChatContentCodec.decodeContent(type,
                        msg.getContentValue(),
                        ChatType.PRIVATE_CHAT,
                        msg.getMetadata());
        }

        // A packet whose sender is the current user is outgoing.
        if (localUserId == msg.getSender().getId()) {
            direction = MessageDirection.OUT;
        } else {
            direction = MessageDirection.IN;
        }

        // Outgoing packets take the conversation id as the peer and incoming ones take the sender,
        // so an incoming peer id never equals the current user.
        if (direction == MessageDirection.OUT) {
            otherId = msg.getConversationId();
        } else {
            otherId = msg.getSender().getId();
        }

        // When the peer already has a cached entry, its seq is kept, so a new packet does not
        // replace it; only the first message for a peer uses the packet's local id.
        Optional<SecretRecordImpl> lastItem = ChatSessionCache.getInstance().findEntry(otherId);
        long messageId;
        if (lastItem.isPresent()) {
            messageId = lastItem.get().getSeq();
        } else {
            messageId = localId;
        }

        // Only incoming messages can notify, and the flag starts from whether the session is
        // pinned.
        if (direction == MessageDirection.IN) {
            notify = ChatSessionManager.getInstance().isSessionPinned(otherId);

            // Contact-registered and account-closed system messages never notify, even in a pinned
            // session.
            if (msg.getContentType() == ContentType.SYSTEM.getValue()) {
                int systemType = msg.getSystemType();
                if (systemType == SystemMessageType.CONTACT_REGISTERED.getValue() ||
                        systemType == SystemMessageType.DIALOGIST_ACCOUNT_CLOSED.getValue()) {
                    notify = false;
                }
            }
        }

        // Runs as a side effect of building the record, for each packet that ends with notify
        // true.
        if (notify) {
            ChatSessionManager.getInstance().muteIfDisabled();
        }

        PrivateConversation conversation =
                new PrivateConversation(otherId, nickname, clearTimestamp,
                        content, status, direction, chatHistory,
                        msg.getMentionList());

        return new SecretRecordImpl(localId,
                messageId, notify, unread, otherId,
                conversation);


    }

    /**
     * Local counterpart of fromPacket: the message's own chat id, direction and seq number take
     * the place of values worked out from a packet.
     */
    public static SecretRecordImpl fromLocal(PrivateChatMessage message) {
        Optional<SecretRecordImpl> prevItem = ChatSessionCache.getInstance().findEntry(message.getChatId());
        long maxSeq;
        if (prevItem.isPresent()) {
            maxSeq = prevItem.get().getSeq();
        } else {
            // With no cached entry, the message's own seq number becomes the max.
            maxSeq = message.getSeqNo();
        }

        boolean notifiable = false;
        MessageDirection direction = message.getDirection();
        long otherId = message.getChatId();

        // Incoming rules match fromPacket, but the system type here comes from the decoded
        // SystemMessage, not from a raw int.
        if (direction == MessageDirection.IN) {
            notifiable = chatSessionManager().isSessionPinned(otherId);

            MessageContent content = message.getContent();
            if (content.getContentType() == ContentType.SYSTEM) {
                SystemMessageType type = ((SystemMessage) content).getType();
                if (type == SystemMessageType.CONTACT_REGISTERED ||
                        type == SystemMessageType.DIALOGIST_ACCOUNT_CLOSED) {
                    notifiable = false;
                }
            }
        } else {
            // An outgoing message notifies only when a cached entry exists, is enabled and has a
            // higher seq. For example, cached seq 20 with message seq 15 gives true, and message
            // seq 25 gives false.
            if (prevItem.isPresent()) {
                notifiable = prevItem.get().isEnabled() && message.getSeqNo() < prevItem.get().getSeq();
            }
        }

        PrivateConversation conversation =
                new PrivateConversation(message.getChatId(),
                        message.getSubject(),
                        message.getTimestamp(),
                        message.getContent(),
                        message.getStatus(),
                        message.getDirection(),
                        message.getBody(),
                        message.getMentions());

        // The message's seq number fills the first (local id) slot, and the cached or own seq
        // fills the second.
        return new SecretRecordImpl(
                message.getSeqNo(),
                maxSeq,
                notifiable,
                message.hasUnread(),
                message.getChatId(),
                conversation
        );
    }

    /**
     * Rebuilds an entry from a cached list item. Key, updated-at and pinned fill the ids and
     * notify slot, isDisplaying fills the unread slot, and the conversation is null when
     * MessageCache holds no record.
     */
    public static SecretRecordImpl fromCache(SimpleFlaggedItem cacheItem,
                                                                 boolean isDisplaying) {
        long conversationId = cacheItem.getEntityId();

        Optional<PrivateConversation> conversation = loadCached(conversationId);

        return new SecretRecordImpl(cacheItem.getKey(),
                cacheItem.getUpdatedAt(),
                cacheItem.getPinned(),
                isDisplaying,
                conversationId,
                conversation.orNull());
    }

    private static MessageCache chatChannel() {
        return MessageCache.getInstance();
    }

    /**
     * Returns absent when MessageCache has no record for the current user and this conversation
     * id.
     */
    private static Optional<PrivateConversation> loadCached(long conversationId) {

        Optional<PrivateConversation> result = Optional.absent();

        Optional<CallRecordWithId> recordOptional = chatChannel().findMessage(currentUserId(), conversationId);
        if (recordOptional.isPresent()) {
            CallRecordWithId cachedRecord = recordOptional.get();
            // Starts as empty content, so a BankJsonException during type parsing or decoding
            // still yields a conversation, only without content.
            MessageContent content = MessageContentFactory.empty();
            MessageStatus messageStatus = cachedRecord.getMessageStatus();
            MessageDirection direction = MessageDirection.from(cachedRecord.getDirection());
            String subject = cachedRecord.getTitle();
            long timestamp = cachedRecord.getEndTime();
            String summary = cachedRecord.getMinVersion();
            ImmutableList<ContactEntry> owners = UserIdListParser.parseUserList(cachedRecord.getRefUserIdList(), cachedRecord.getRefUserNameList());
            ChatMessageHelper.applyUserInfoListDefault(owners);
            ContentType type;
            try {
                type = ContentType.from(cachedRecord.getType());

                // The record title is what gets decoded here, with the conversation id as the last
                // argument.
                content = ChatContentCodec.decodeContent(type, cachedRecord.getTitle(),
                        ChatType.PRIVATE_CHAT, conversationId);
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
            PrivateConversation privateConversation =
                    new PrivateConversation(conversationId, subject, timestamp, content,
                            messageStatus, direction, summary, owners);

            result = Optional.of(privateConversation);
        }

        return result;
    }

    private static long currentUserId() {
        return ChatHistoryStore.getInstance().getUserId();
    }

    private static ChatSessionManager chatSessionManager() {
        return ChatSessionManager.getInstance();
    }
}
