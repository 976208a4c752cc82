/*
 * A one-to-one conversation that adds no fields of its own: every argument goes unchanged to the
 * base constructor, which also copies the participant list, and the type it reports is always
 * PRIVATE_CHAT.
 */
package com.alsara.corefeatures.conversation;

import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

public final class PrivateConversation extends Conversation {

    public PrivateConversation(long createdTime, String title, long lastReadTime, MessageContent info, MessageStatus state, MessageDirection owner, String summary, List<ContactEntry> participants) {
        super(createdTime, title, lastReadTime, info, state, owner, summary, participants);
    }

    @Override
    public ChatType getType() {
        return ChatType.PRIVATE_CHAT;
    }
}
