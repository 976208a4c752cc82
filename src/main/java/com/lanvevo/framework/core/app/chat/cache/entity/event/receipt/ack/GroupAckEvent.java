package com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.ack;

import com.alsara.corefeatures.model.message.MessageType;

/**
 * 群组消息被阅读事件
 *
 */
public final class GroupAckEvent extends AckEventBase {
    /**
     * @param entityId        存储的EntityId
     * @param conversationId  群组信息，此为群ID
     * @param conversationType 会话类型
     */
    public GroupAckEvent(long entityId, long conversationId, MessageType conversationType) {
        // The conversationId is the group ID; the type is passed through unchanged, so callers
        // choose which MessageType goes with a group ack.
        super(entityId, conversationId, conversationType);
    }
}
