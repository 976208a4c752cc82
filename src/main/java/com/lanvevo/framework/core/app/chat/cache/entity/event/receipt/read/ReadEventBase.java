/*
 * Public abstract base for the read events. Its constructor is package-private, so only classes in
 * this package can extend it. It stores a conversation id and a MessageType and returns them
 * through final getters.
 */
package com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.read;

import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

/**
 * 消息被阅读事件基类
 */
public abstract class ReadEventBase extends IdentifiedEntity {
    private final long conversationId;
    private final MessageType conversation;

    /**
     * @param entityId       自动产生的EntityId
     * @param conversationId 所在会话的ID,私聊是对方ID，群组是群ID，定时是聊天ID
     * @param conversation     会话类型，{@link PrivateReadEvent},{@link GroupReadEvent},{@link TimedReadEvent}
     */
    ReadEventBase(long entityId, long conversationId, MessageType conversation) {
        // The superclass gets only entityId; conversationId stays in this class.
        super(entityId);
        this.conversationId = conversationId;
        this.conversation = conversation;
    }

    public final MessageType getConversation() {
        return conversation;
    }

    public final long getConversationId() {
        return conversationId;
    }
}
