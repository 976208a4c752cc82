package com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.read;

import com.alsara.corefeatures.model.message.MessageType;

/**
 * 定时聊天消息被阅读事件
 */
public final class TimedReadEvent extends ReadEventBase {
    private final long readTime;

    /**
     * @param entityId        存储的EntityId
     * @param readTime        消息被阅读的时间
     * @param conversationId  定时信息，此为对方ID
     * @param conversationType 会话类型
     */
    public TimedReadEvent(long entityId, long conversationId, MessageType conversationType, long readTime) {
        // The base class stores the conversation ID and type; only the read time is kept here.
        super(entityId, conversationId, conversationType);
        this.readTime = readTime;
    }

    /**
     * Returns the read time exactly as passed in, with no conversion.
     */
    public long getReadTime() {
        return readTime;
    }

}
