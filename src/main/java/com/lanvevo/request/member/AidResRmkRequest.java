/*
 * Builds a body from a TransferDetail: its id under aid, its action's getValue() under res, and
 * its memo under rmk.
 */
package com.lanvevo.request.member;

import com.lanvevo.f.o.a.b.b.b.transfer.TransferDetail;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AidResRmkRequest {

    public static JsonObject build(TransferDetail action) {
        return new ModelBuilder()
                .put("aid", action.getId())
                .put("res", action.getAction().getValue())
                .put("rmk", action.getMemo())
                .getBundle();
    }
}
