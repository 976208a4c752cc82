/*
 * Converts secret-chat messages into SecretChatSession objects, either from stored ChatLabelRecord
 * entries or from SecuredPrivateChatMessage objects received from the server. The stored path asks
 * SecuredChatSessionManager for a value that fills the incoming sender id and the chat id, decodes
 * content with selfId, and fails stale outgoing sends. The server path finds direction and peer
 * from the sender and sends SYSTEM content to a notification converter instead of the JSON
 * decoder. List and map builders wrap the single-record methods, logging and dropping stored
 * records that fail to decode.
 */
package com.lanvevo.message.convert;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.chat.converter.model.MessageNotifyDispatcher;
import com.lanvevo.chat.convert.user.UserIdListParser;
import com.lanvevo.framework.data.codec.chat.message.QuoteCodec;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.message.codec.UserInfoCodec;
import com.lanvevo.chat.secret.data.chat.record.ChatDescriptor;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.lanvevo.core.helper.SessionNameHelper;
import com.lanvevo.chat.message.SecuredPrivateChatMessage;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.alsara.corefeatures.mapper.app.AppMapper;
import com.alsara.corefeatures.status.SendResults.SendResult;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SecuredMessageMapper {

    /**
     * Maps server messages one to one in list order. fromRemoteMessage catches its own decode
     * failures, so the output has as many elements as the input.
     */
    public static List<SecretChatSession> fromRemoteList(List<SecuredPrivateChatMessage> inputResult) {
        List<SecretChatSession> outputResult = new ArrayList<SecretChatSession>();
        for (SecuredPrivateChatMessage item : inputResult) {
            SecretChatSession outputItem = fromRemoteMessage(item);
            outputResult.add(outputItem);
        }
        return outputResult;
    }

    /**
     * Iterates the map's key set in its own order. Records that fail to decode are logged and
     * omitted.
     */
    public static List<SecretChatSession> buildSecuredMessagesFromMap(long selfId, Map<Long, ChatLabelRecord>
            inputResult) {
        List<SecretChatSession> outputResult = new ArrayList<SecretChatSession>();

        if (!inputResult.isEmpty()) {
            for (Long key : inputResult.keySet()) {
                ChatLabelRecord item = inputResult.get(key);

                try {
                    SecretChatSession outputItem = buildSecuredMessage(item, selfId);
                    outputResult.add(outputItem);
                } catch (BankJsonException exception) {
                    Logger.logError(exception);
                }
            }
        }
        return outputResult;
    }

    /**
     * Build The Private Secured Message.
     *
     * @param input  The stored secured message record.
     * @param selfId The Client UserId.
     * @return The Secured ChatMessage.
     */
    public static SecretChatSession buildSecuredMessage(ChatLabelRecord input, long selfId) throws
            BankJsonException {
        // The record's owner id is used to construct the session and as the key for the
        // session-manager lookup below.
        long toId = input.getOwnerId();
        SecretChatSession output = new SecretChatSession(toId);

        ChatMessage.MessageDirection direction = ChatMessage.MessageDirection.from(input.getDirection());

        SecuredChatSessionManager sessionManager = SecuredChatSessionManager.getInstance();
        // When no id is found, -1 is used. That value becomes the chat id, and for an incoming
        // message the sender id as well; for example, an IN record with no match gets sender -1
        // and chat -1.
        Optional<Long> messageIdOpt = sessionManager.findLastMessageId(toId);
        long ownerId = messageIdOpt.or(-1L);

        switch (direction) {
            case IN:
                output.setSenderId(ownerId);
                break;
            case OUT:
                output.setSenderId(selfId);
                break;
            default:
                break;
        }

        output.setStatus(input.getStatus());

        output.setExtraText(input.getReplyMessageUuid());

        output.setDirection(direction);

        output.setUniqueId(input.getUuid());

        ContentType contentType = ContentType.from(input.getType());
        // Content is decoded from the record's content field with selfId as context. A failure
        // throws and aborts the record.
        MessageContent messageContent = ChatContentCodec.decodeContent(contentType, input.getContent(), ChatType
                .SECURED_PRIVATE_CHAT, selfId);
        output.setContent(messageContent);

        // The timestamp is taken from the self-destruct time, and the timeout check below measures
        // elapsed time from it.
        output.setTimestamp(input.getSelfDestructTime());
        output.setServerId(input.getRecordId());
        output.setTitle(input.getTitle());
        output.setBody(input.getSummary());
        output.setStatusCode(input.getFailedCode());
        output.setVideoFlag(input.isDoNotCount());
        output.setChatId(ownerId);

        // User ids and names are paired into contacts, given default user info, and stored as
        // mentions.
        ImmutableList<ContactEntry> referenceList = UserIdListParser.parseUserList(input.getUserIds(), input
                .getUserNames());
        ChatMessageHelper.applyUserInfoListDefault(referenceList);
        output.setMentions(referenceList);

        // An outgoing message still sending after the timeout is marked as failed.
        if ((ChatMessage.MessageDirection.OUT == direction) && (output.getStatus() ==
                ChatMessage.MessageStatus.SENDING)) {
            // The send fails only when strictly more than the timeout has passed since the
            // timestamp.
            long sendTime = output.getTimestamp();
            long serverTime = NetUtils.getServerTime();

            if ((serverTime - sendTime) > DataModelConfig.SEND_TIMEOUT_MS) {
                output.setStatus(ChatMessage.MessageStatus.FAILED);
            }
        }
        // Contact info is applied after the status check and before the session name, quote and
        // app reference are filled in.
        ChatMessageHelper.applyContactInfo(output);

        if (!StringUtils.isEmpty(input.getOriginalSender())) {
            SessionNameHelper.applySessionName(output, UserInfoCodec.decodeUserInfo(input.getOriginalSender()));
        }

        // A present bot value is decoded as a quote and turned into a ShareCard. Decoding can
        // throw.
        if (input.getViaBot().isPresent()) {
            ChatDescriptor quoteRecord = QuoteCodec.decodeQuote(input.getViaBot().get());
            output.setConversationExtra(UserModelConverter.toUserModel(quoteRecord));
        }

        if (!input.getViaShare().isEmpty()) {
            output.setReference(AppMapper.parseAppJson(input.getViaShare()));
        }

        return output;
    }

    /**
     * Maps one server message without throwing. Direction and peer are derived as in the private
     * mapper: own id as sender means OUT, with the message's peer id as peer, and otherwise the
     * sender is the peer.
     */
    public static SecretChatSession fromRemoteMessage(SecuredPrivateChatMessage input) {
        long selfId = ChatHistoryStore.getInstance().getSelfId();
        long senderId = input.getSender().getId();
        ChatMessage.MessageDirection direction = (selfId == senderId) ? ChatMessage.MessageDirection.OUT :
                ChatMessage.MessageDirection.IN;
        long peerId = (ChatMessage.MessageDirection.OUT == direction) ? input.getPeerId() : senderId;

        // The session is constructed from the message's chat id, which is separate from the peer
        // id that setChatId stores below.
        long sessionId = input.getChatId();

        SecretChatSession output = new SecretChatSession(sessionId);
        output.setServerId(input.getTitleText());
        output.setUniqueId(input.getSubtitleText());
        // Server messages always start as SERVER_RECEIVED here, whatever their direction.
        output.setTimestamp(input.getRecallId());
        output.setStatus(ChatMessage.MessageStatus.SERVER_RECEIVED);

        output.setSenderId(senderId);

        output.setSenderCode(input.getSenderCode());
        output.setBody(input.getBodyText());
        output.setDirection(direction);
        output.setChatId(peerId);
        output.setStatusCode(input.getStatusCode());
        output.setVideoFlag(input.isVibration());
        output.setPosition(input.getLimit());
        output.setPriority(input.getPriority());
        output.setPreview(input.getSender().getPreviewText());
        output.setTitle(input.getAvatarOpt().orNull());
        output.setMentions(input.getReferenceList());

        output.setConversation(input.getActionOpt().orNull());
        output.setConversationExtra(input.getShareOpt().orNull());
        output.setExtraText(input.getExtra());
        // The mention list is enriched only after it and the other fields have been set.
        ChatMessageHelper.applyUserInfoListDefault(output.getMentions());

        ContentType contentType = ContentType.from(input.getContentType());
        // SYSTEM content goes through MessageNotifyDispatcher without JSON decoding. Other types
        // are decoded with the peer id as context, and a failure is logged and leaves the content
        // unset.
        switch (contentType) {
            case SYSTEM:
                output.setContent(MessageNotifyDispatcher.convertMessageToNotify(input));
                break;
            default:
                try {
                    output.setContent(ChatContentCodec.decodeContent(contentType, input.getContentBody(), ChatType
                            .SECURED_PRIVATE_CHAT, peerId));
                } catch (BankJsonException exception) {
                    Logger.logError(exception);
                }
                break;
        }

        ChatMessageHelper.applyContactInfo(output);

        if (input.getGroupNameOpt().isPresent()) {
            SessionNameHelper.applyOptionalSessionName(output, input.getGroupNameOpt());
        }

        AppInfo appInfo = input.getAppInfoOpt().orNull();
        output.setReference(appInfo);

        return output;
    }

    /**
     * Maps stored records in list order, logging and dropping any record whose decoding throws.
     * Empty input gives an empty list.
     */
    public static List<SecretChatSession> buildSecuredMessages(long selfId, List<ChatLabelRecord> inputResult) {
        List<SecretChatSession> outputResult = new ArrayList<SecretChatSession>();
        for (ChatLabelRecord item : inputResult) {
            try {
                SecretChatSession outputItem = buildSecuredMessage(item, selfId);
                outputResult.add(outputItem);
            } catch (BankJsonException exception) {
                Logger.logError(exception);
            }
        }
        return outputResult;
    }
}
