/*
 * Transfer result with the same chat type and amount shape as the request.
 */
package com.lanvevo.f.o.a.b.b.b.balance;

import com.alsara.corefeatures.model.message.ChatType;

public final class BalanceTransferResult extends BalanceBase {
    public BalanceTransferResult(ChatType chatType, long amount) {
        super(chatType, amount);
    }
}
