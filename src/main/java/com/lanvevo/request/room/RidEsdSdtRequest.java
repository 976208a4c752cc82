/*
 * Builds a body from a BalanceSnapshot: the getBalance() value goes under rid, isActive() under
 * esd, and getUpdatedAt() under sdt, in that order.
 */
package com.lanvevo.request.room;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceSnapshot;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidEsdSdtRequest {

    public static JsonObject build(BalanceSnapshot balanceSnapshot) {
        return new ModelBuilder()
                .put("rid", balanceSnapshot.getBalance())
                .put("esd", balanceSnapshot.isActive())
                .put("sdt", balanceSnapshot.getUpdatedAt())
                .getBundle();
    }

}
