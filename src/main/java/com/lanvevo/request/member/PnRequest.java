/*
 * Builds a body holding only the TransferCount's count under pn, through a new ModelBuilder on
 * every call.
 */
package com.lanvevo.request.member;

import com.lanvevo.f.o.a.b.b.b.transfer.TransferCount;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class PnRequest {

    public static JsonObject build(TransferCount action) {
        return new ModelBuilder()
                .put("pn", action.getCount())
                .getBundle();
    }
}
