/*
 * Holds one BalanceAmount that is assigned once in the constructor and returned unchanged by
 * getRequest. The holder keeps the same reference for its whole lifetime.
 */
package com.lanvevo.f.o.a.b.b.a.c.b;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceAmount;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 聊天消息單一
 */
public final class ChatMessageHolder extends BaseMessage {
    /**
     * The submitted request this response answers.
     */
    private final BalanceAmount request;

    public ChatMessageHolder(BalanceAmount request) {
        this.request = request;
    }

    public BalanceAmount getRequest() {
        return request;
    }
}
