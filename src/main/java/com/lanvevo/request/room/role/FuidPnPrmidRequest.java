/*
 * Builds a paged body with fuid, pn and an anchor under prmid via putLongIfPresent, plus an
 * optional tp taken from the record's state.
 */
package com.lanvevo.request.room.role;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class FuidPnPrmidRequest {

    public static JsonObject build(BalanceRecord balanceRecord) {
        ModelBuilder modelBuilder = new ModelBuilder()
                .put("fuid", balanceRecord.getRecordId())
                .put("pn", balanceRecord.getPageSize())
                .putLongIfPresent("prmid", balanceRecord.getAnchorId());
        // A state of -1 omits tp; any other value, such as 2, is sent as tp 2.
        if (balanceRecord.getState() != -1) {
            modelBuilder.put("tp", balanceRecord.getState());
        }
        return modelBuilder.getBundle();
    }

}
