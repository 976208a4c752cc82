/*
 * Builds a body from a BalanceAmount with its target id under srid and its duration under dn, both
 * read once per call.
 */
package com.lanvevo.request.room;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceAmount;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SrIdDnRequest {

    public static JsonObject build(BalanceAmount balanceAmount) {
        return new ModelBuilder()
                .put("srid", balanceAmount.getTargetId())
                .put("dn", balanceAmount.getDuration())
                .getBundle();
    }

}
