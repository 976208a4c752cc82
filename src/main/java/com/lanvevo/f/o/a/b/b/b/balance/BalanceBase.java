/*
 * Immutable chat type and long amount shared by the transfer request and result subclasses. The
 * constructor is package-private, so instances can only be created inside this package.
 */
package com.lanvevo.f.o.a.b.b.b.balance;

import com.alsara.corefeatures.model.message.ChatType;

public class BalanceBase {
    private final long amount;
    private final ChatType chatType;

    BalanceBase(ChatType chatType, long amount) {
        this.chatType = chatType;
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    public ChatType getChatType() {
        return chatType;
    }
}
