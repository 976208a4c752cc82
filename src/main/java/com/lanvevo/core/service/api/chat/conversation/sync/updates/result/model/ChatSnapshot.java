/*
 * Builds one secret chat's view from its raw secured messages at construction time. The
 * constructor converts the messages into sessions and drops hidden self-destruct notices into an
 * immutable list. It then marks the outgoing sessions covered by the latest id as read. The other
 * members are plain getters over the constructor arguments and the built list.
 */
package com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.message.SecuredPrivateChatMessage;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.message.convert.SecuredMessageMapper;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.status.ConversationOptions.SortOrder;

import java.util.Iterator;
import java.util.List;

public final class ChatSnapshot {
    private final long chatId;
    /**
     * The raw messages exactly as passed in; items is derived from them once and is not rebuilt if
     * this list changes later.
     */
    private final List<SecuredPrivateChatMessage> source;
    private final ImmutableList<SecretChatSession> items;
    private final Optional<Long> latestId;
    private final boolean hasUnread;
    private final SortOrder type;

    public ChatSnapshot(long chatId, Optional<Long> latestId, boolean hasUnread, SortOrder type, List<SecuredPrivateChatMessage> source) {
        this.chatId = chatId;
        this.latestId = latestId;
        this.hasUnread = hasUnread;
        // The source field must be set before the next line, because filterMessages reads it
        // through getSource.
        this.source = source;
        this.type = type;
        // Filtering has to finish before marking, so that hidden notices are already gone from the
        // list being marked.
        this.items = this.filterMessages(SecuredMessageMapper.fromRemoteList(this.getSource()));
        // An absent latest id becomes 0, so only outgoing sessions with a sequence number of 0 or
        // less are marked. This changes the session objects held inside the immutable list, not
        // the list itself.
        this.markOutgoingRead(this.items, this.getLatestId().or(0L));
    }

    public SortOrder getType() {
        return this.type;
    }

    public List<SecuredPrivateChatMessage> getSource() {
        return this.source;
    }

    public List<SecretChatSession> getItems() {
        return this.items;
    }

    public Optional<Long> getLatestId() {
        return this.latestId;
    }

    public long getChatId() {
        return this.chatId;
    }

    public boolean isUnread() {
        return this.hasUnread;
    }

    private boolean isSystemSession(SecretChatSession session) {
        // The null check runs first, so a session without content is treated as non-system instead
        // of failing when the content type is read.
        return session.getContent()!=null && ContentType.SYSTEM == session.getContent().getContentType();
    }

    // Drops self-destruct mode notices that the manager reports as hidden.
    private ImmutableList<SecretChatSession> filterMessages(List<SecretChatSession> sessions) {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        Iterator iterator = sessions.iterator();

        while(iterator.hasNext()) {
            // Sessions that pass are added in their original order, so the result keeps the order
            // the mapper produced.
            SecretChatSession session = (SecretChatSession)iterator.next();
            if (this.isSystemSession(session)) {
                SystemMessage systemMessage = (SystemMessage) session.getContent();
                // A notice is dropped only if both conditions hold: it is an enabled or disabled
                // notice, and the singleton manager knows its unique id. Other system messages,
                // and notices the manager does not know, are kept.
                if ((SystemMessageType.SELF_DESTRUCT_MODE_ENABLED == systemMessage.getType() || SystemMessageType.SELF_DESTRUCT_MODE_DISABLED == systemMessage.getType()) && SecuredChatSessionManager.getInstance().containsUuid(session.getUniqueId())) {
                    continue;
                }
            }

            builder.add(session);
        }

        return builder.build();
    }

    // Outgoing messages at or below the read id are marked as read.
    private void markOutgoingRead(List<SecretChatSession> sessions, long readId) {
        Iterator iterator = sessions.iterator();

        while(iterator.hasNext()) {
            SecretChatSession session = (SecretChatSession)iterator.next();
            // For example, with readId 42 an outgoing session with sequence 40 or 42 becomes READ,
            // while 43 is left alone. Incoming sessions are never touched.
            if (MessageDirection.OUT == session.getDirection() && session.getSequenceNumber() <= readId) {
                session.setStatus(MessageStatus.READ);
            }
        }

    }
}
