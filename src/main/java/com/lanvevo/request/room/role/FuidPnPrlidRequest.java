/*
 * Builds a paged body keyed fuid and pn from the record id and page size, handing the anchor id to
 * putLongIfPresent under prlid instead of a plain put.
 */
package com.lanvevo.request.room.role;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class FuidPnPrlidRequest {

    public static JsonObject build(BalanceRecord balanceRecord) {
        return new ModelBuilder()
                .put("fuid", balanceRecord.getRecordId())
                .put("pn", balanceRecord.getPageSize())
                .putLongIfPresent("prlid", balanceRecord.getAnchorId())
                .getBundle();
    }

}
