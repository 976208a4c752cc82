/*
 * Wraps a BalanceSnapshot as a BaseMessage; the constructor stores it once, and getSource returns
 * the stored reference unchanged.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceSnapshot;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class StoreBinding extends BaseMessage {

    private final BalanceSnapshot source;

    public StoreBinding(BalanceSnapshot source) {
        this.source = source;
    }

    public BalanceSnapshot getSource() {
        return source;
    }

}
