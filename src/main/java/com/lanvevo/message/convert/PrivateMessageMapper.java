/*
 * Converts one-to-one messages into PrivateChatMessage objects, either from stored
 * CallRecordWithId records or from messages received from the server. Stored records are decoded
 * with selfId as context, have stale outgoing sends marked FAILED and get their reference contacts
 * attached as mentions. For server messages, the direction and peer come from comparing the sender
 * with the store's own id. The list and map builders loop over the single-record methods, and the
 * stored-record builders log and drop records that fail to decode. Unlike the other mappers it is
 * an instance class extending ConverterBase.
 */
package com.lanvevo.message.convert;

import com.google.common.collect.ImmutableList;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.converter.MessageModelConverter;
import com.lanvevo.chat.convert.user.UserIdListParser;
import com.lanvevo.framework.data.codec.chat.message.QuoteCodec;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.message.codec.UserInfoCodec;
import com.lanvevo.chat.secret.data.chat.record.ChatDescriptor;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.lanvevo.core.helper.SessionNameHelper;
import com.alsara.corefeatures.converter.ConverterBase;
import com.alsara.corefeatures.mapper.app.AppMapper;
import com.alsara.corefeatures.status.SendResults.SendResult;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PrivateMessageMapper extends ConverterBase {
    /**
     * Maps server messages one to one in list order. fromRemoteMessage does not throw on bad
     * content, so the output has as many elements as the input.
     */
    public List<PrivateChatMessage> buildPrivateMessagesFromList(List<com.lanvevo.chat.message.PrivateChatMessage>
                                                                         inputResult) {
        List<PrivateChatMessage> outputResult = new ArrayList<PrivateChatMessage>();
        for (com.lanvevo.chat.message.PrivateChatMessage item : inputResult) {
            PrivateChatMessage outputItem = fromRemoteMessage(item);
            outputResult.add(outputItem);
        }
        return outputResult;
    }

    /**
     * Iterates the map's key set in the map's own order. Records that fail to decode are logged
     * and left out.
     */
    public List<PrivateChatMessage> buildPrivateMessagesFromMap(long selfId, Map<Long,
            CallRecordWithId> inputResult) {
        List<PrivateChatMessage> outputResult = new ArrayList<PrivateChatMessage>();

        if (!inputResult.isEmpty()) {
            for (Long key : inputResult.keySet()) {
                CallRecordWithId item = inputResult.get(key);

                try {
                    PrivateChatMessage outputItem = buildPrivateMessage(item, selfId);
                    outputResult.add(outputItem);
                } catch (BankJsonException exception) {
                    Logger.logError(exception);
                }
            }
        }
        return outputResult;
    }

    /**
     * Build The Private Message.
     *
     * @param input  The stored private message record.
     * @param selfId The Client UserId.
     * @return The Private ChatMessage.
     */
    public PrivateChatMessage buildPrivateMessage(CallRecordWithId input, long selfId) throws
            BankJsonException {
        PrivateChatMessage output = new PrivateChatMessage();

        ChatMessage.MessageDirection direction = ChatMessage.MessageDirection.from(input
                .getDirection());

        // IN takes the record's user id as sender, and OUT takes selfId. Any other direction
        // leaves the sender id unset.
        switch (direction) {
            case IN:
                output.setSenderId(input.getUserId());
                break;
            case OUT:
                output.setSenderId(selfId);
                break;
            default:
                break;
        }

        output.setStatus(input.getMessageStatus());

        output.setExtraText(input.getReplyMessageUuid());

        output.setDirection(direction);

        // The chat id is the record's user id in both directions, so stored messages are keyed by
        // the other party.
        output.setChatId(input.getUserId());
        // The stored uuid is both the unique id and the message key, as GroupMessageSender sends it.
        output.setUniqueId(input.getUuid());
        output.setMessageKey(input.getUuid());

        ContentType contentType = ContentType.from(input.getType());
        // Content is decoded with selfId as context. A failure throws BankJsonException and ends
        // the mapping of this record.
        MessageContent messageContent = ChatContentCodec.decodeContent(contentType, input.getTitle(), ChatType
                .PRIVATE_CHAT, selfId);
        output.setContent(messageContent);
        output.setTimestamp(input.getEndTime());
        output.setServerId(input.getCursor());
        // Server id and local id both come from the stored cursor.
        output.setLocalId(input.getCursor());
        output.setTitle(input.getTitle());
        output.setBody(input.getAltMessage());
        output.setStatusCode(input.getFailedCode());
        output.setVideoFlag(input.isDoNotCount());
        // The sequence number comes from the record's last-modified value.
        output.setSeqNo(input.getLastModified());

        // Reference users are attached as mentions before the status check and the quote and app
        // decoding.
        attachReferences(output, input);

        // An outgoing message still sending after the timeout is marked as failed.
        if ((ChatMessage.MessageDirection.OUT == direction) && (output.getStatus() ==
                ChatMessage.MessageStatus.SENDING)) {
            // Only strictly more than the timeout since the stored timestamp fails the send.
            // Exactly the timeout keeps SENDING.
            long sendTime = output.getTimestamp();
            long serverTime = NetUtils.getServerTime();

            if ((serverTime - sendTime) > DataModelConfig.SEND_TIMEOUT_MS) {
                output.setStatus(ChatMessage.MessageStatus.FAILED);
            }
        }

        // A present bot value is decoded as a quote into a ShareCard. Decoding can throw and abort
        // the record.
        if (input.getViaBot().isPresent()) {
            ChatDescriptor quoteRecord = QuoteCodec.decodeQuote(input.getViaBot().get());
            output.setConversationExtra(UserModelConverter.toUserModel(quoteRecord));
        }

        if (!StringUtils.isEmpty(input.getOriginalSender())) {
            SessionNameHelper.applySessionName(output, UserInfoCodec.decodeUserInfo(input.getOriginalSender()));
        }

        // An empty share string leaves the reference unset. Otherwise it is parsed as app JSON,
        // which may throw.
        if (!input.getViaShare().isEmpty()) {
            output.setReference(AppMapper.parseAppJson(input.getViaShare()));
        }

        return output;
    }

    /**
     * Maps one server message without throwing. Sender equal to own id means OUT, and the peer is
     * the message's peer id for OUT and the sender otherwise. For example, own id 7 sending to 9
     * gives OUT with peer 9, and 9 sending to 7 gives IN with peer 9.
     */
    public PrivateChatMessage fromRemoteMessage(com.lanvevo.chat.message.PrivateChatMessage input) {
        long selfId = ChatHistoryStore.getInstance().getSelfId();
        long senderId = input.getSender().getId();
        ChatMessage.MessageDirection direction = (selfId == senderId) ? ChatMessage.MessageDirection.OUT :
                ChatMessage.MessageDirection.IN;
        long peerId = (direction == ChatMessage.MessageDirection.OUT) ? input.getPeerId() : senderId;

        PrivateChatMessage output = new PrivateChatMessage();
        output.setReceipt(SendResult.SUCCEEDED);
        output.setServerId(input.getTitleText());
        // The server cursor is also the message's local id, which the chat record search reads.
        output.setLocalId(input.getTitleText());
        output.setUniqueId(input.getSubtitleText());
        output.setTimestamp(input.getSendTime());

        // READ is possible only for an outgoing message whose peer id equals selfId, because an
        // incoming peer is the sender, which differs from selfId. Every other server message is
        // SERVER_RECEIVED.
        ChatMessage.MessageStatus status = (peerId == selfId) ? ChatMessage.MessageStatus.READ
                : ChatMessage.MessageStatus.SERVER_RECEIVED;
        output.setStatus(status);

        output.setSenderId(senderId);
        output.setAccountType(AccountType.from(input.getSender().getSenderType()));
        output.setSenderCode(input.getSenderCode());
        output.setBody(input.getBodyText());
        output.setDirection(direction);
        // The chat id is the peer just derived, so both directions of a conversation share one id.
        output.setChatId(peerId);
        output.setStatusCode(input.getStatusCode());
        output.setVideoFlag(input.isVibration());
        output.setPosition(input.getLimit());
        output.setPriority(input.getPriority());
        output.setPreview(input.getSender().getPreviewText());
        // The title takes the avatar value, or null when it is absent.
        output.setTitle(input.getAvatarOpt().orNull());
        output.setMentions(input.getReferenceList());
        // Enriches the mention list that was just set, read back through getMentions().
        ChatMessageHelper.applyUserInfoListDefault(output.getMentions());

        output.setConversation(input.getActionOpt().orNull());
        output.setConversationExtra(input.getShareOpt().orNull());
        output.setExtraText(input.getExtra());
        output.setSeqNo(input.getSeqValue());

        // On a conversion failure the error is logged and the content stays unset. The message is
        // still returned.
        try {
            MessageContent messageModel = MessageModelConverter.toMessageModel(input);
            output.setContent(messageModel);
        } catch (BankJsonException exception) {
            Logger.logError(exception);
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
     * Maps stored records in list order, logging and skipping any record whose decoding throws.
     */
    public List<PrivateChatMessage> buildPrivateMessages(long selfId, List<CallRecordWithId>
            inputResult) {
        List<PrivateChatMessage> outputResult = new ArrayList<PrivateChatMessage>();
        for (CallRecordWithId item : inputResult) {
            try {
                PrivateChatMessage outputItem = buildPrivateMessage(item, selfId);
                outputResult.add(outputItem);
            } catch (BankJsonException exception) {
                Logger.logError(exception);
            }
        }
        return outputResult;
    }

    /**
     * Pairs the reference id and name lists into contacts and applies default user info. The
     * result is stored as the message's mentions.
     */
    private void attachReferences(PrivateChatMessage chatMessage, CallRecordWithId record) {
        ImmutableList<ContactEntry> references = UserIdListParser.parseUserList(record.getRefUserIdList(), record
                .getRefUserNameList());
        ChatMessageHelper.applyUserInfoListDefault(references);
        chatMessage.setMentions(references);
    }
}
