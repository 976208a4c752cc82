/*
 * Builds a body holding only the TransferTime's user id under duid, using a new ModelBuilder per
 * call.
 */
package com.lanvevo.request.member;

import com.lanvevo.f.o.a.b.b.b.transfer.TransferTime;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class DuidRequest {

    public static JsonObject build(TransferTime action) {
        return new ModelBuilder()
                .put("duid", action.getUserId())
                .getBundle();
    }
}
