package com.lanvevo.feature.convert.chat.message.conversation;

import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.conversation.GroupConversation;

/**
 * Builds the conversation part of a group chat list entry from a group chat session, field for
 * field as ChatMessageConverter.toChatMessage does.
 */
public final class GroupConversationConverter {

    private GroupConversationConverter() {
    }

    public static GroupConversation toConversation(GroupChatSession message) {
        // An absent nickname becomes the empty string.
        return new GroupConversation(message.getConversationId(),
                message.getSenderName(), message.getTimestamp(), message.getContent(), message.getStatus(),
                message.getDirection(), message.getBody(), message.getSeqNo(), message.getSubject(),
                message.getMembers(), message.getMentions(), message.getNickname().or(""));
    }
}
