/*
 * Builds `CallRecordDetail` rows for group chats from three sources: a local `GroupChatSession`,
 * server `GroupChatMessage` objects, and recall notifications (`RankedEntry`). Server lists go
 * through `fromServerMessages`. It converts each message with a read cutoff and then passes it to
 * `filterRedPacket`, which decides whether the row is kept. That filter may also rewrite stored
 * red-packet rows or store a transaction key through the `GroupChatManager` singleton while
 * converting. Recall rows from either notify method are built by `createSystemMessage`. The
 * current user's id is read from the `ChatHistoryStore` singleton to pick each server message's
 * direction.
 */
package com.lanvevo.chat.message.convert;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.framework.data.codec.chat.message.QuoteCodec;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.message.codec.UserInfoCodec;
import com.lanvevo.f.d.a.adapter.ConversationInfoAdapter;
import com.lanvevo.chat.message.GroupChatMessage;
import com.lanvevo.core.util.OptionalIdUtil;
import com.alsara.corefeatures.chat.codec.revoke.RevokeMessageCodec;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.corefeatures.notice.event.RevokeMessageEvent;
import com.alsara.corefeatures.convert.StringConverter;
import com.alsara.corefeatures.mapper.app.AppMapper;
import com.alsara.corefeatures.ranking.RankedEntry;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.lib.behind.client.bundle.ListConverter;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.provider.NullableText;
import com.alsara.lib.behind.client.provider.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method is static. The server paths use the inherited `buildPreviewText`, and its result
 * goes into the record's content slot rather than an encoded JSON body.
 */
public final class GroupMessageConverter extends MessagePreviewFormatter {

    /**
     * 将群聊会话转换为消息记录
     */
    public static CallRecordDetail fromGroupMessage(
            final GroupChatSession chatSession) {
        // Sender (the row's sender column; the session's timestamp is its time)
        long timestamp = chatSession.getSenderId();
        // Session
        String callId = chatSession.getSessionId();
        // Content
        int contentType = chatSession.getContent().getContentType().getValue();
        // Cursor: the server sequence, which the mappers keep as the server id (read back the same way)
        long recordId = chatSession.getServerId();
        // 将消息内容用Json格式编码
        String content = ChatContentCodec.encodeContent(ChatType.GROUP_CHAT,
                chatSession.getContent()).toString();
        // Status
        ChatMessage.MessageStatus callStatus = chatSession.getStatus();
        // Time
        long serverId = chatSession.getTimestamp();

        // Direction(方向消息，发送，接受)
        int direction = chatSession.getDirection().getValue();

        // Text
        String previewText = chatSession.getText();
        // Unread
        int unread = chatSession.getUnreadCount();

        // Recalled
        boolean isRecalled = chatSession.isDeleted();
        // Mention
        String mentions = Joiner.on(",").join(
                OptionalIdUtil.toIdList(chatSession.getMentions()));
        // Mention ids and mention names come from the same list: ids are comma-joined with no
        // spaces, and names are rendered as a string array. An empty list gives an empty id
        // string.
        String mentionNames = ListConverter.toStringArray(
                StringConverter.toStringList(chatSession.getMentions())).toString();
        // Receiver
        String receivers = Joiner.on(",").join(
                OptionalIdUtil.toIdList(chatSession.getReceivers()));
        // Receivers are encoded the same two ways as mentions, ids comma-joined and names as a
        // string array.
        String receiverNames = ListConverter.toStringArray(
                StringConverter.toStringList(chatSession.getReceivers())).toString();

        // Reference
        Optional<ChatMessage.ReferenceMessage> ref = chatSession
                .getQuote();
        // -1 means no quoted message; a present quote replaces it with the quote's id.
        long referenceId = -1;
        if (ref.isPresent()) {
            referenceId = ref.get().getId();
        }
        // The adapter stays null without conversation extra, so `refJson` below becomes "" rather
        // than encoded JSON.
        ConversationInfoAdapter adapter= chatSession.getConversationExtra().isPresent()?new  ConversationInfoAdapter(chatSession.getConversationExtra().get()):null;
        String refJson = adapter==null? "":QuoteCodec.encodeQuote(adapter).toString();

        // "" when the session has no reference; otherwise the reference is mapped to an app map
        // and stringified.
        String appJson = chatSession.getReference().isPresent() ? AppMapper
                .toAppMap(chatSession.getReference().get()).toString() : "";

        String extra = chatSession.getExtra();

        // 群名称
        String groupName = chatSession.getNickname().or("");

        // Passed through unchanged; unlike the group name there is no default when absent.
        GroupType groupType = chatSession.getGroupType();

        // The receipt's value becomes the last constructor argument, or 0 when there is no
        // receipt.
        int callType = chatSession.getReceipt() != null ? chatSession.getReceipt().getValue() : 0;

        // When no quote is present, `orNull` hands null to the encoder.
        String userInfo = UserInfoCodec.encodeUserInfo((AccountRecord) ref.orNull()).toString();

        // The constructor is positional. Here the session timestamp fills the fifth (time) slot,
        // and the value read as sender id fills the slot after the summary. The server variants
        // put the preview in the content slot and the chat id string in the summary slot, so keep
        // the argument order when editing.
        final CallRecordDetail newCall = new CallRecordDetail(callId,
                content, contentType, recordId, serverId, direction,
                callStatus, previewText, chatSession.getSummary(), timestamp, mentions, mentionNames,
                unread, isRecalled, referenceId, receivers, receiverNames, chatSession.isMuted(),
                refJson, appJson, extra, groupName, groupType, userInfo, callType);
        return newCall;
    }

    /**
     * 收到撤回的消息Notify之后，根据上一条消息生成一条新的撤回的消息记录
     */
    public static CallRecordDetail fromNotifyWithPrevious(final RankedEntry notify, final CallRecordDetail prevRec) {
        // The notify's rank is used as the group id of the system row.
        long groupId = notify.getRank();
        // The recalled message id becomes the system row's record id (the `sendTime` parameter).
        long recallMessageId = notify.getRecallId();

        final NullableText nullText = ServiceLocator.getInstance().getNullText();
        // Without a previous record the uuid comes from the service locator's null text, so
        // calling this with null gives the same row as `fromNotify`.
        String callId = prevRec == null? nullText.getText():prevRec.getUuid();
        // Reuses the previous record's cursor as the row time; otherwise the recall id doubles as
        // the time.
        long startTime = prevRec == null ? recallMessageId : prevRec.getCursor();

        // This value is passed as `createSystemMessage`'s avatar, which lands in the group-name
        // slot.
        final String imgUrl = prevRec == null ? notify.getSubtitle() : prevRec.getAnonymousName();

        return createSystemMessage(groupId, recallMessageId, callId, startTime, imgUrl);
    }

    /**
     * Status is always `SERVER_RECEIVED` here; `fromServerGroupMessageWithRead` is the variant
     * that marks messages read against a cutoff.
     */
    public static CallRecordDetail fromServerGroupMessage(final GroupChatMessage chatMessage) {
        final long selfUserId = ChatHistoryStore.getInstance().getUserId();
        // The quote's id serves as the sender id; it picks the direction and is stored in the
        // sender slot.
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
        // Name
        final String name = chatMessage.getSenderName();
        // Unread
        final int unreadCount = chatMessage.getUnreadCount();

        // Mention
        final String mentions = Joiner.on(",").join(
                OptionalIdUtil.toIdList(chatMessage.getMentionList()));
        final String mentionNames = ListConverter.toStringArray(
                StringConverter.toStringList(chatMessage.getMentionList())).toString();

        // Deleted
        final boolean isDeleted = chatMessage.isRecalled();
        // Receiver
        final String receiverIdJson = Joiner.on(",").join(
                OptionalIdUtil.toIdList(chatMessage.getReferenceList()));
        final String receiverNameJson = ListConverter.toStringArray(
                StringConverter.toStringList(chatMessage.getReferenceList())).toString();

        // Reference
        Optional<AccountRecord> accountOpt = chatMessage.getSession();
        // -1 when the message has no session account.
        long referenceId = -1;
        if (accountOpt.isPresent()) {
            referenceId = accountOpt.get().getId();
        }

        // Same rule as the session path: no share card means null adapter and "" for `refJson`.
        final ConversationInfoAdapter adapter = chatMessage.getShareCard().isPresent()? new ConversationInfoAdapter(chatMessage.getShareCard().get()):null;

        final String refJson = adapter==null? "":QuoteCodec.encodeQuote(adapter).toString();
        final String appJson = chatMessage.getAppInfo().isPresent() ? AppMapper
                .toAppMap(chatMessage.getAppInfo().get()).toString() : "";

        final String extra = chatMessage.getExtra();

        // The avatar value is stored in the group-name slot.
        final String groupName = chatMessage.getAvatar();
        
        GroupType groupType = chatMessage.getGroupType();

        // User info comes from the sender account here, while the read-aware variant encodes the
        // session account instead.
        final String userInfoJson = UserInfoCodec.encodeUserInfo(chatMessage.getSenderAccount().orNull()).toString();

        final int type = 0;
        // Direction is OUT only when the quote id equals the current user id, e.g. user 42 and
        // quote id 42 gives OUT, and 7 gives IN.
        final ChatMessage.MessageDirection direction = selfUserId == senderId?
                ChatMessage.MessageDirection.OUT: ChatMessage.MessageDirection.IN;
        final ChatMessage.MessageStatus status = ChatMessage.MessageStatus.SERVER_RECEIVED;

        // Unlike `fromGroupMessage`, the content slot gets the preview text, the text slot gets
        // the sender name, and the summary slot gets the chat id as a string.
        final CallRecordDetail record = new CallRecordDetail(uniqueId, preview, contentType, recordId, timestamp,
                direction.getValue(), status, name, String.valueOf(chatMessage.getChatId()), senderId,
                mentions, mentionNames, unreadCount, isDeleted, referenceId, receiverIdJson,
                receiverNameJson, chatMessage.isMuted(),
                refJson, appJson, extra, groupName, groupType, userInfoJson, type);
        return record;
    }

    /**
     * 没有上一条消息时，直接根据撤回通知生成撤回的消息记录
     */
    public static CallRecordDetail fromNotify(final RankedEntry notify) {
        long recallMessageId = notify.getRecallId();
        // The recall id fills both the record-id and time slots, and the uuid comes from the
        // service locator's null text.
        return createSystemMessage(notify.getRank(), recallMessageId,
                ServiceLocator.getInstance().getNullText().getText(), recallMessageId, notify.getSubtitle());
    }

    /**
     * Output keeps input order minus the rows `filterRedPacket` rejects, and an empty input gives
     * an empty list. Filtering can write to `GroupChatManager` as a side effect, so converting the
     * same batch twice can repeat those writes.
     */
    public static List<CallRecordDetail> fromServerMessages(final List<GroupChatMessage> messages,
                                                            final long lastReadTime) {
        List<CallRecordDetail> records = new ArrayList<CallRecordDetail>();

        for (GroupChatMessage message: messages) {
            CallRecordDetail item = fromServerGroupMessageWithRead(message, lastReadTime);
            // The group id comes from the message itself, not from the converted record, and it
            // scopes the red-packet lookups.
            long groupId = message.getGroupId();
            if(filterRedPacket(item,groupId)) {
                records.add(item);
            }
        }

        return records;
    }

    // SECTION: Private

    /**
     * 将服务器群消息转换为消息记录，已读时间之前（含）的消息状态置为READ
     */
    private static CallRecordDetail fromServerGroupMessageWithRead(final GroupChatMessage chatMessage,
                                                                   final long lastReadTime) {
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

        // Compared against the recall id, not the send time. With `lastReadTime` 100, record id
        // 100 is READ and 101 stays `SERVER_RECEIVED`. Unlike the private variant, the user's own
        // messages are not forced to READ.
        ChatMessage.MessageStatus status = lastReadTime >= recordId ? ChatMessage.MessageStatus.READ : ChatMessage.MessageStatus.SERVER_RECEIVED;

        // Timestamp
        final long timestamp = chatMessage.getSendTime();
        // Name
        final String name = chatMessage.getSenderName();
        // Unread
        final int unreadCount = chatMessage.getUnreadCount();

        // Mention
        final String mentions = Joiner.on(",").join(
                OptionalIdUtil.toIdList(chatMessage.getMentionList()));
        final String mentionNames = ListConverter.toStringArray(
                StringConverter.toStringList(chatMessage.getMentionList())).toString();

        // Deleted
        final boolean isDeleted = chatMessage.isRecalled();
        // Receiver
        final String receiverIdJson = Joiner.on(",").join(
                OptionalIdUtil.toIdList(chatMessage.getReferenceList()));
        final String receiverNameJson = ListConverter.toStringArray(
                StringConverter.toStringList(chatMessage.getReferenceList())).toString();

        // Reference
        Optional<AccountRecord> accountOpt = chatMessage.getSession();
        long referenceId = -1;
        if (accountOpt.isPresent()) {
            referenceId = accountOpt.get().getId();
        }

        // No share card gives a null adapter and "" for `refJson`.
        final ConversationInfoAdapter adapter = chatMessage.getShareCard().isPresent()? new ConversationInfoAdapter(chatMessage.getShareCard().get()):null;

        final String refJson = adapter==null? "":QuoteCodec.encodeQuote(adapter).toString();
        final String appJson = chatMessage.getAppInfo().isPresent() ? AppMapper
                .toAppMap(chatMessage.getAppInfo().get()).toString() : "";

        final String extra = chatMessage.getExtra();

        final String groupName = chatMessage.getAvatar();
        GroupType groupType = chatMessage.getGroupType();

        // Encodes the session account, the same one that supplied `referenceId`, unlike
        // `fromServerGroupMessage`, which uses the sender account.
        final String userInfoJson = UserInfoCodec.encodeUserInfo(accountOpt.orNull()).toString();

        final int type = 0;

        final ChatMessage.MessageDirection direction = selfUserId == senderId?
                ChatMessage.MessageDirection.OUT: ChatMessage.MessageDirection.IN;

        // Same argument layout as `fromServerGroupMessage`; only the status differs.
        final CallRecordDetail record = new CallRecordDetail(uniqueId, preview, contentType, recordId, timestamp,
                direction.getValue(), status, name, String.valueOf(chatMessage.getChatId()), senderId,
                mentions, mentionNames, unreadCount, isDeleted, referenceId, receiverIdJson,
                receiverNameJson, chatMessage.isMuted(),
                refJson, appJson, extra, groupName, groupType, userInfoJson, type);
        return record;
    }

    /* 生成一条已读的系统撤回消息记录 */
    private static CallRecordDetail createSystemMessage(final long groupId, final long sendTime, final String uniqueId, final long startTime, final String avatar) {
        // The content is the encoded revoke event for the group, built with a null second
        // argument.
        final RevokeMessageEvent event = new RevokeMessageEvent(groupId, null);
        final String content = RevokeMessageCodec.encode(event).toString();
        final String preview = "";
        final int type = 0;
        final ChatMessage.MessageDirection direction = ChatMessage.MessageDirection.IN;
        final ChatMessage.MessageStatus status = ChatMessage.MessageStatus.READ;
        final String userInfo  = "";
        final String mentions = "";
        final String mentionNames = "";
        // Fixed values: SYSTEM content type, IN direction, READ status, unread -1, recalled true,
        // reference -1, not muted, null `refJson`, and `NORMAL_GROUP`. The group id goes in the
        // sender slot and the avatar in the group-name slot.
        final CallRecordDetail record = new CallRecordDetail(uniqueId, content, MessageContent.ContentType.SYSTEM.getValue(),
                sendTime, startTime, direction.getValue(), status, preview, "", groupId, mentions, mentionNames, -1, true,
                -1, "", "", false, null, "", "", avatar, GroupType.NORMAL_GROUP,
                userInfo, type);
        return record;
    }


    /**
     * 收到group red packet时进行分析，并且过滤
     */
    private static boolean filterRedPacket(final CallRecordDetail item, final long groupId) {
        // Defaults to keeping the row; only RED_PACKET rows carrying a RedPacketNotify payload can
        // be dropped or trigger writes.
        boolean isRecorded = true;
        final MessageContent.ContentType type = MessageContent.ContentType.from(item.getType());
        if(type == MessageContent.ContentType.RED_PACKET) { //判断此条消息是否为RED_PACKET
            // The substring test skips JSON parsing for payloads that cannot hold the notify
            // object.
            final String ext = item.getReplyMessageUuid();
            if(ext != null && ext.contains("RedPacketNotify")) {
                try {
                    final JsonObject rpJson = ModelFactory.parseBundle(ext);
                    final JsonObject notify = rpJson.getObject("RedPacketNotify");
                    // The packet id keys both the 301 lookup and the stored transaction key.
                    final String packetId = notify.getString("red_id");
                    final String actionText = notify.getString("kind");

                    int action;

                    try {
                        // A non-numeric kind falls back to 0, which matches no case, so the row is
                        // kept.
                        action = Integer.parseInt(actionText);
                    } catch (final NumberFormatException e) {
                        action = 0;
                        e.printStackTrace();
                    }

                    // 302 and 303 are kept only when the current user is the sender or receiver,
                    // 304 is always dropped after storing its key, and any other kind is kept.
                    switch (action) {
                        case 302:
                        case 303: {
                            final String senderId = notify.getString("sender_uid");
                            final String receiverId = notify.getString("receiver_uid");
                            // Ids are compared as decimal strings, e.g. user 42 matches a
                            // `sender_uid` of "42".
                            final String myId = String.valueOf(ChatHistoryStore.getInstance().getUserId());
                            // 只处理与自己相关的红包，其余的不保存
                            if(null == myId || myId.equals(senderId) || myId.equals(receiverId)) {
                                // A 303 row also upgrades earlier stored rows for the same packet
                                // whose kind is still 301.
                                if(action == 303) {
                                    // 将同一红包的301记录改为303
                                    final List<CallRecordDetail> records = GroupChatManager.getInstance().findRedPacketRecords(groupId, packetId);
                                    for(int i = 0; i < records.size(); i++) {
                                        // Skips stored rows whose type is not RED_PACKET.
                                        if(records.get(i).getType() != type.getValue()) continue;
                                        try {
                                            final JsonObject json = ModelFactory.parseBundle(records.get(i).getReplyMessageUuid());
                                            final JsonObject rp = json.getObject("RedPacketNotify");
                                            if(null != rp) {
                                                final String act = rp.getString("kind");
                                                // The check reads "kind" inside RedPacketNotify,
                                                // the same value it rewrites.
                                                if(String.valueOf(301).equals(act)) {
                                                    // Mutates the parsed object and then writes the
                                                    // whole JSON string back under the row's uuid.
                                                    rp.put("kind", "303");
                                                    // Update extra.
                                                    GroupChatManager.getInstance().updateReference(groupId, records.get(i).getUuid(), json.toString());
                                                }
                                            }
                                        } catch (final BankJsonException e) {
                                            // A stored row that fails to parse is logged and
                                            // skipped; the loop goes on to the rest.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // Red-packet events between other users are not saved.
                                isRecorded = false;
                            }
                        } break;

                        case 304: {
                            // The raw kind text is stored for this group and packet, and the row
                            // itself is not saved.
                            GroupChatManager.getInstance().setTransactionKey(groupId, packetId, actionText);
                            isRecorded = false;
                        } break;
                    }
                } catch (final BankJsonException e) {
                    // A JSON error in the incoming payload is logged, and `isRecorded` keeps its
                    // default, so the row is saved.
                    e.printStackTrace();
                }
            }
        }

        return isRecorded;
    }
}
