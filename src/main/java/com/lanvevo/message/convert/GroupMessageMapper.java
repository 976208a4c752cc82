/*
 * Converts group chat messages into GroupChatSession objects from two sources: stored
 * CallRecordDetail records and GroupChatMessage objects received from the server. The stored path
 * takes its direction from the record, fills sender and receiver from the caller's own id, decodes
 * content and quotes, fails stale sends, and rebuilds the mention and member contact lists. The
 * server path finds the direction by comparing the sender with the store's own id and always marks
 * the message as delivered. The list and map builders loop over the single-record methods, logging
 * and dropping stored records whose JSON fails to decode. fromRemoteMessages also marks outgoing
 * messages READ.
 */
package com.lanvevo.message.convert;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.converter.MessageModelConverter;
import com.lanvevo.chat.convert.user.UserIdListParser;
import com.lanvevo.framework.data.codec.chat.message.QuoteCodec;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.message.codec.UserInfoCodec;
import com.lanvevo.chat.secret.data.chat.record.ChatDescriptor;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.lanvevo.core.helper.SessionNameHelper;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.mapper.app.AppMapper;
import com.alsara.corefeatures.status.SendResults.SendResult;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GroupMessageMapper {

    /**
     * Maps one stored record. selfId goes on whichever side of the conversation the record's
     * direction names as ours. Content, quote or app decoding can throw BankJsonException, so the
     * caller decides whether to drop the record.
     */
    public static GroupChatSession buildGroupMessage(long groupId, CallRecordDetail input,
                                                     long selfId) throws BankJsonException {
        GroupChatSession output = new GroupChatSession();

        ChatMessage.MessageDirection direction = ChatMessage.MessageDirection.from(input
                .getDirection());

        // Directions other than IN and OUT match no case, so sender and receiver ids keep their
        // defaults.
        switch (direction) {
            case IN:
                output.setReceiverId(selfId);
                output.setSenderId(input.getUserId());
                break;
            case OUT:
                output.setSenderId(selfId);
                output.setReceiverId(input.getUserId());
                break;
        }

        output.setStatus(input.getMessageStatus());
        output.setNickname(Optional.fromNullable(input.getAnonymousName()));
        output.setExtraText(input.getReplyMessageUuid());
        output.setChatId(groupId);
        output.setGroupType(input.getGroup());
        output.setUniqueId(input.getUuid());
        ContentType contentType = ContentType.from(input.getType());
        // Content is decoded with the group id as context. A decode failure throws and aborts the
        // whole record.
        MessageContent messageContent = ChatContentCodec.decodeContent(contentType, input.getTitle(), ChatType
                .GROUP_CHAT, groupId);
        output.setContent(messageContent);
        // The record's timestamp column is the creation time, in the list and map builders alike.
        output.setTimestamp(input.getEndTime());
        output.setServerId(input.getCursor());
        output.setBody(input.getAltMessage());
        output.setDirection(direction);
        output.setTitle(input.getTitle());
        output.setSummary(input.getMinVersion());
        output.setStatusCode(input.getFailedCode());
        output.setVideoFlag(input.isDoNotCount());
        output.setPinned(input.isAtAll());

        // An outgoing message still sending after the timeout is marked as failed.
        if ((ChatMessage.MessageDirection.OUT == output.getDirection()) && (output.getStatus() ==
                ChatMessage.MessageStatus.SENDING)) {
            // Elapsed time is server time minus the stored timestamp, and the comparison is
            // strict. With a timestamp of 1000, a server time of exactly 1000 plus the timeout
            // keeps SENDING; one millisecond later the status becomes FAILED.
            long sendTime = output.getTimestamp();
            long serverTime = NetUtils.getServerTime();

            if ((serverTime - sendTime) > DataModelConfig.SEND_TIMEOUT_MS) {
                output.setStatus(ChatMessage.MessageStatus.FAILED);
            }
        }

        // Mentions and members are built after setChatId, because both helpers enrich their lists
        // using output.getChatId().
        attachMentions(output, input);
        attachReferences(output, input);

        // An empty original-sender field skips this step. Otherwise the decoded user info sets the
        // session name.
        if (!StringUtils.isEmpty(input.getOriginalSender())) {
            SessionNameHelper.applySessionName(output, UserInfoCodec.decodeUserInfo(input.getOriginalSender()));
        }

        // A present bot value is decoded as a quote and turned into a ShareCard through
        // UserModelConverter. Decoding can throw.
        if (input.getViaBot().isPresent()) {
            ChatDescriptor quoteRecord = QuoteCodec.decodeQuote(input.getViaBot().get());
            output.setConversationExtra(UserModelConverter.toUserModel(quoteRecord));
        }

        // Contact info is applied only after the ids, mentions, members and session name are
        // filled in.
        ChatMessageHelper.applyContactInfo(output);

        // An empty share string leaves the reference unset. A non-empty one is parsed as app JSON
        // and may throw.
        if (!input.getViaShare().isEmpty()) {
            output.setReference(AppMapper.parseAppJson(input.getViaShare()));
        }

        return output;
    }

    /**
     * Maps one server message. It does not throw: a content conversion failure is logged, and the
     * message is returned without content.
     */
    public static GroupChatSession fromRemoteMessage(GroupChatMessage input) {
        long senderId = input.getSender().getId();
        // Direction comes from comparing the sender with the locally stored own id. For example,
        // sender 42 with own id 42 gives OUT, and any other sender gives IN.
        long selfId = ChatHistoryStore.getInstance().getSelfId();
        ChatMessage.MessageDirection direction = (selfId == senderId) ? ChatMessage.MessageDirection.OUT :
                ChatMessage.MessageDirection.IN;
        GroupChatSession output = new GroupChatSession();

        // Server messages are treated as delivered: the receipt is SUCCEEDED and the status is
        // SERVER_RECEIVED whatever the direction.
        output.setReceipt(SendResult.SUCCEEDED);
        output.setSenderId(senderId);
        output.setAccountType(AccountType.from(input.getSender().getSenderType()));
        output.setServerId(input.getTitleText());
        output.setUniqueId(input.getSubtitleText());
        output.setTimestamp(input.getSendTime());
        output.setChatId(input.getGroupId());
        output.setGroupType(input.getGroup());
        // The receiver is always our own id here, even for OUT messages.
        output.setReceiverId(selfId);
        output.setSenderCode(input.getSenderCode());
        output.setBody(input.getBodyText());
        output.setStatus(ChatMessage.MessageStatus.SERVER_RECEIVED);
        output.setDirection(direction);

        // The display name is chosen in this order: a non-empty remark name, then the code if
        // present, then the sender's own name. For example, an empty remark name with code "abc"
        // gives "abc".
        String senderName = input.getSender().getName();
        if (!StringUtils.isEmpty(input.getSender().getRemarkName())) {
            senderName = input.getSender().getRemarkName();
        } else {
            if (input.getCode().isPresent()) {
                senderName = input.getCode().get();
            }
        }

        output.setNickname(Optional.fromNullable(input.getAvatar()));
        output.setSenderName(senderName);
        output.setDescription(input.getCode());
        output.setPreview(input.getSender().getPreviewText());
        output.setPinned(input.isPinned());
        output.setExtraText(input.getExtra());

        try {
            MessageContent messageModel = MessageModelConverter.toMessageModel(input);
            output.setContent(messageModel);
        } catch (BankJsonException exception) {
            Logger.logError(exception);
        }

        output.setSummary(input.getSummary());
        output.setStatusCode(input.getStatusCode());
        output.setVideoFlag(input.isVibration());
        output.setPosition(input.getLimit());
        output.setPriority(input.getPriority());
        output.setConversation(input.getActionOpt().orNull());
        output.setConversationExtra(input.getShareOpt().orNull());

        // Mentions come straight from the message's own mention list.
        attachExtras(output, input);

        // Members are set first, so applyUserInfoToList works on the same list that getMembers()
        // returns, keyed by the message's chat id.
        output.setMembers(input.getReferenceList());
        ChatMessageHelper.applyUserInfoToList(output.getMembers(), input.getChatId());
        ChatMessageHelper.applyContactInfo(output);

        if (input.getGroupNameOpt().isPresent()) {
            SessionNameHelper.applyOptionalSessionName(output, input.getGroupNameOpt());
        }

        output.setReference(input.getAppInfoOpt().orNull());

        return output;
    }

    /**
     * Maps stored records in list order. A record whose decoding throws is logged and left out, so
     * the result can be shorter than the input. Empty input gives an empty list.
     */
    public static List<GroupChatSession> buildGroupMessages(long selfId, long groupId, List<CallRecordDetail>
            inputResult) {
        List<GroupChatSession> outputResult = new ArrayList<GroupChatSession>();

        for (CallRecordDetail item : inputResult) {
            try {
                GroupChatSession outputItem = buildGroupMessage(groupId, item, selfId);
                outputResult.add(outputItem);
            } catch (BankJsonException exception) {
                Logger.logError(exception);
            }
        }

        return outputResult;
    }

    /**
     * Works like the list builder, but over the map's values in its key iteration order. Keys are
     * used only for lookup. Empty maps return an empty list.
     */
    public static List<GroupChatSession> buildGroupMessagesFromMap(long selfId, long groupId,
                                                                   Map<Long,
            CallRecordDetail> inputResult) {
        List<GroupChatSession> outputResult = new ArrayList<GroupChatSession>();

        if (!inputResult.isEmpty()) {
            for (Long key : inputResult.keySet()) {
                CallRecordDetail item = inputResult.get(key);

                try {
                    GroupChatSession outputItem = buildGroupMessage(groupId, item, selfId);
                    outputResult.add(outputItem);
                } catch (BankJsonException exception) {
                    Logger.logError(exception);
                }
            }
        }
        return outputResult;
    }

    /**
     * Maps each server message. An outgoing one is marked READ when lastReadTime is at least its
     * last-seen time: with lastReadTime 500, a last-seen time of 500 gives READ, while 501 keeps
     * SERVER_RECEIVED. Incoming messages keep their status.
     */
    public static List<GroupChatSession> fromRemoteMessages(List<GroupChatMessage> inputResult,
                                                            long lastReadTime) {
        List<GroupChatSession> outputResult = new ArrayList<GroupChatSession>();
        for (GroupChatMessage item : inputResult) {
            GroupChatSession outputItem = fromRemoteMessage(item);
            if ((ChatMessage.MessageDirection.OUT == outputItem.getDirection())) {
                long lastSeenTime = outputItem.getLastSeenTime();
                if (lastReadTime >= lastSeenTime) {
                    outputItem.setStatus(ChatMessage.MessageStatus.READ);
                }
            }
            outputResult.add(outputItem);
        }
        return outputResult;
    }

    /**
     * Pairs the record's mention id and name lists into contacts, enriches them using the
     * session's chat id, and stores them as mentions.
     */
    private static void attachMentions(GroupChatSession output, CallRecordDetail input) {
        ImmutableList<ContactEntry> mentList = UserIdListParser.parseUserList(input.getAtUserIdList(), input
                .getAtUserNameList());
        ChatMessageHelper.applyUserInfoToList(mentList, output.getChatId());
        output.setMentions(mentList);
    }

    /**
     * Enriches the message's mention list, keyed by the message's chat id. That same list object
     * then becomes the session's mentions.
     */
    private static void attachExtras(GroupChatSession output, ExtendedChatMessage input) {
        ChatMessageHelper.applyUserInfoToList(input.getMentionList(), input.getChatId());
        output.setMentions(input.getMentionList());
    }

    /**
     * Works like attachMentions, but builds from the reference id and name lists and stores the
     * result as the session's members.
     */
    private static void attachReferences(GroupChatSession output, CallRecordDetail input) {
        ImmutableList<ContactEntry> referenceList = UserIdListParser.parseUserList(input
                .getRefUserIdList(), input.getRefUserNameList());
        ChatMessageHelper.applyUserInfoToList(referenceList, output.getChatId());
        output.setMembers(referenceList);
    }
}
