package com.lanvevo.f.o.a.b.b.a.c.b;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceAmount;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 聊天消息單一
 */
public final class ChatMessageHolder extends BaseMessage {
    /**
     * The constructor parameter is named source but is stored as message.
     */
    private final BalanceAmount message;

    public ChatMessageHolder(BalanceAmount source) {
        this.message = source;
    }

    public BalanceAmount getAmount() {
        return message;
    }
}
