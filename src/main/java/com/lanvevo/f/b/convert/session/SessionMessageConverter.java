/*
 * Copies the fields of a GroupChatSession, one getter per argument, into a new GroupConversation.
 */
package com.lanvevo.f.b.convert.session;

import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.conversation.GroupConversation;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

public final class SessionMessageConverter {

    public static GroupConversation toSessionMessage(final GroupChatSession session) {
        final long id = session.getGroupChatId();
        final String key = session.getTitle();
        final long timestamp = session.getCreatedTime();
        final MessageContent content = session.getContent();
        final MessageStatus status = session.getStatus();
        final MessageDirection dir = session.getDirection();
        final String tag = session.getSummary();
        final long seq = session.getSequence();
        final String log = session.getPreview();
        // Members fill the first list argument and receivers the second. The title becomes the key
        // argument, the summary the tag, and the preview the log.
        final List<ContactEntry> list = session.getMembers();
        final List<ContactEntry> contacts = session.getReceivers();
        // An absent nickname becomes an empty string. Every other value is passed on exactly as
        // the session returns it, including any nulls.
        final String name = session.getNickname().or("");

        return new GroupConversation(id, key, timestamp, content, status, dir, tag, seq, log, list, contacts, name);
    }

}
