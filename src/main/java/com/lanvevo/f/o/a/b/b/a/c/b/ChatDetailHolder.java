/*
 * Wraps one BalanceFlag value as a response message. It is set once in the constructor and exposed
 * through getDetail, and the final field keeps the reference fixed.
 */
package com.lanvevo.f.o.a.b.b.a.c.b;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceFlag;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 聊天內容單一
 */
public final class ChatDetailHolder extends BaseMessage {
    private final BalanceFlag detail;

    public ChatDetailHolder(BalanceFlag detail) {
        this.detail = detail;
    }

    public BalanceFlag getDetail() {
        return detail;
    }
}
