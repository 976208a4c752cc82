/*
 * Builds a body with the request's time() value under "rid" and its isActive() result under
 * "ermarm", in a single builder chain.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.ActiveFlagRequest;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidErmarmParams {
    public static JsonObject toRequest(ActiveFlagRequest data) {
        return new ModelBuilder().put("rid", data.time())
                .put("ermarm", data.isActive()).getBundle();
    }
}
