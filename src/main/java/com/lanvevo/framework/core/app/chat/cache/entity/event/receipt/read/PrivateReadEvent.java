package com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.read;

import com.alsara.corefeatures.model.message.MessageType;

/**
 * 私聊消息被阅读事件
 *
 */
public final class PrivateReadEvent extends ReadEventBase {
    /**
     * @param entityId        存储的EntityId
     * @param conversationId  私聊信息，此为对方ID
     * @param conversationType 会话类型
     */
    public PrivateReadEvent(long entityId, long conversationId, MessageType conversationType) {
        // The conversationId is the other party's ID; the type is passed through without any
        // check.
        super(entityId, conversationId, conversationType);
    }
}
