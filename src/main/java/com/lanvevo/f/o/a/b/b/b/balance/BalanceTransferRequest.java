/*
 * Transfer request carrying only the chat type and amount held by BalanceBase.
 */
package com.lanvevo.f.o.a.b.b.b.balance;

import com.alsara.corefeatures.model.message.ChatType;

public final class BalanceTransferRequest extends BalanceBase {
    public BalanceTransferRequest(ChatType chatType, long amount) {
        super(chatType, amount);
    }
}
