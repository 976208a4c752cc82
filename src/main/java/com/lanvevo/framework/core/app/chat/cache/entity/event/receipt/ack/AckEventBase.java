/*
 * Package-private base for the ack events. Subclasses in this package pass an entity id, a
 * conversation id and a MessageType, which the final getters return unchanged.
 */
package com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.ack;

import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

/**
 * 消息被阅读抽象基类
 *
 */
abstract class AckEventBase extends IdentifiedEntity {
    private final long conversationId;
    private final MessageType conversation;

    /**
     * @param entityId       存储的EntityId
     * @param conversationId 所在会话的ID,私聊是对方ID，群组是群ID，定时是聊天ID
     * @param conversation      会话类型，{@link PrivateAckEvent},{@link GroupAckEvent},{@link TimedAckEvent}
     */
    AckEventBase(long entityId, long conversationId, MessageType conversation) {
        // Only entityId goes to the superclass; conversationId is kept here, so the two ids can
        // differ.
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
