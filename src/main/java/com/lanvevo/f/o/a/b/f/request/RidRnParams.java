/*
 * Builds a body with the request's time() value under "rid" and its value under "rn", in one
 * builder chain.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.ValueRequest;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidRnParams {
    public static JsonObject toRequest(ValueRequest data) {
        return new ModelBuilder()
                .put("rid", data.time())
                .put("rn", data.getValue())
                .getBundle();
    }
}
