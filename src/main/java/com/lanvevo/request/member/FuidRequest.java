/*
 * Builds a body holding only the TransferId's id under fuid; each call makes its own ModelBuilder
 * and bundle.
 */
package com.lanvevo.request.member;

import com.lanvevo.f.o.a.b.b.b.transfer.TransferId;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class FuidRequest {

    public static JsonObject build(TransferId action) {
        return new ModelBuilder()
                .put("fuid", action.getId())
                .getBundle();
    }
}
