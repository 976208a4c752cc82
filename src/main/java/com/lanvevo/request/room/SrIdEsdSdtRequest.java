/*
 * Builds a body from a BalanceFlag: the flag id goes under srid, isEnabled() under esd as a
 * boolean, and the expire time under sdt.
 */
package com.lanvevo.request.room;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceFlag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SrIdEsdSdtRequest {

    public static JsonObject build(BalanceFlag balanceFlag) {
        return new ModelBuilder()
                .put("srid", balanceFlag.getFlagId())
                .put("esd", balanceFlag.isEnabled())
                .put("sdt", balanceFlag.getExpireTime())
                .getBundle();
    }

}
