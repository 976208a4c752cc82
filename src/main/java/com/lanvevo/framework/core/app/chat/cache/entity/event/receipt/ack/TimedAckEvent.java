package com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.ack;

import com.alsara.corefeatures.model.message.MessageType;

/**
 * 定时聊天消息被阅读事件
 *
 */
public final class TimedAckEvent extends AckEventBase {
    private final long ackTime;

    /**
     * @param entityId        存储的EntityId
     * @param ackTime         消息被阅读的时间戳
     * @param conversationId  定时信息，此为对方ID
     * @param conversationType 会话类型
     */
    public TimedAckEvent(long entityId, long conversationId, MessageType conversationType, long ackTime) {
        // The base class stores the conversation ID and type; only the ack timestamp is kept here.
        super(entityId, conversationId, conversationType);
        this.ackTime = ackTime;
    }

    /**
     * Returns the ack timestamp exactly as passed in, with no unit conversion or range check.
     */
    public long getAckTime() {
        return ackTime;
    }
}
