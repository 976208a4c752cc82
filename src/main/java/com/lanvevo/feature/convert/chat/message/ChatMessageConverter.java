/*
 * Builds SecretTimedMessageImpl entries from GroupChatSession objects by pairing a new
 * GroupConversation with the three timestamp values already held in SessionCache for the same
 * conversation id. toChatMessage reads the cached entry and moves each value up to the session
 * timestamp when that value's condition holds, and toChatMessages applies it to each session in
 * list order. mergeMessage instead keeps the old entry's last-seen and unread values, builds the
 * conversation with GroupConversationConverter and carries over any preview.
 */
package com.lanvevo.feature.convert.chat.message;

import com.google.common.base.Optional;
import com.lanvevo.feature.convert.chat.message.conversation.GroupConversationConverter;
import com.lanvevo.chat.cache2.SessionCache;
import com.lanvevo.chat.secret.cache.model.entry.SecretTimedMessageImpl;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.core.util.OptionalIdUtil;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.conversation.GroupConversation;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageConverter {

    public static SecretTimedMessageImpl toChatMessage(
            GroupChatSession message) {
        // The current user id, which is compared below with the session's seq number.
        long ownerId = ChatHistoryStore.getInstance().getUserId();

        MessageContent messageContent = message.getContent();
        long localId = message.getLocalId();
        String subject = message.getSenderName();
        long seq = message.getTimestamp();
        MessageDirection direction = message.getDirection();
        MessageStatus status = message.getStatus();
        long lastSeen = message.getSeqNo();
        long otherId = message.getConversationId();
        String content = message.getBody();
        String iconUrl = message.getSubject();
        String nickname = message.getNickname().or("");
        GroupConversation conversation = new GroupConversation(otherId,
                subject, seq, messageContent, status, direction,
                content, lastSeen,iconUrl,
                message.getMembers(),message.getMentions(), nickname);


        Optional<SecretTimedMessageImpl> chatConversation = SessionCache.getInstance().findEntry(otherId);

        // -1 stands for "no cache entry", so any timestamp of 0 or more wins the comparisons
        // below.
        long lastUnread = -1, lastActive = -1, latestTime = -1;

        if (chatConversation.isPresent()) {
            lastUnread = chatConversation.get().getUnreadCount();
            lastActive = chatConversation.get().getLastSeen();
            latestTime = chatConversation.get().getLatestTime();
        }

        // The three updates run only when the current user id differs from the session's seq
        // number; otherwise the cached values, or -1, pass through unchanged.
        if (ownerId != message.getSeqNo()) {

            // Each update only moves a value forward. For example, a cached lastActive of 500 with
            // seq 700 and the owner among the members gives 700, while seq 400 keeps 500.
            if (OptionalIdUtil.toIdSet(message.getMembers()).contains(ownerId) && seq > lastActive) {
                lastActive = seq;
            }
            if (message.isPinned() && seq > lastUnread) {
                lastUnread = seq;
            }
            if (ContactFacade.getInstance().isMember(otherId, message.getSeqNo()) && seq > latestTime) {
                latestTime = seq;
            }
        }
        // Argument order is local id, server id, conversation id, lastActive, conversation,
        // latestTime, lastUnread.
        SecretTimedMessageImpl chatMessage = new SecretTimedMessageImpl(localId,
                message.getServerId(),
                otherId,
                lastActive,
                conversation,
                latestTime,lastUnread
                );

        return chatMessage;
    }

    public static List<SecretTimedMessageImpl> toChatMessages(List<GroupChatSession> messageList) {
        List<SecretTimedMessageImpl> temporaryList = new ArrayList<>();
        for (GroupChatSession message : messageList) {
            temporaryList.add(toChatMessage(message));
        }

        return temporaryList;
    }

    public static SecretTimedMessageImpl mergeMessage(GroupChatSession baseMessage,
                                                              SecretTimedMessageImpl oldMessage) {

        GroupConversation conversation = GroupConversationConverter.toConversation(baseMessage);

        // latestTime takes the new timestamp only when ContactFacade reports the seq number as a
        // member of getGroupId, whereas toChatMessage checks against the conversation id.
        SecretTimedMessageImpl targetMessage = new SecretTimedMessageImpl(baseMessage.getLocalId(),
                baseMessage.getServerId(),
                baseMessage.getConversationId(),
                oldMessage.getLastSeen(),
                conversation,
                ContactFacade.getInstance().isMember(baseMessage.getGroupId(),
                        baseMessage.getSeqNo()) ? baseMessage.getTimestamp() : oldMessage.getLatestTime(),
                oldMessage.getUnreadCount()
        );
        // The constructor takes no preview, so any preview from the old entry is copied
        // separately.
        if (oldMessage.getPreview().isPresent()) {
            targetMessage.setPreview(oldMessage.getPreview().orNull());
        }

        return targetMessage;
    }
}
