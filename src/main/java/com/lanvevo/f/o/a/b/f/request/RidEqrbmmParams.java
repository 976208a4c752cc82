/*
 * Builds a body whose "rid" is filled from the request's time() value, not an id getter, with the
 * enabled flag under "eqrbmm".
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.FlagRequest;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class RidEqrbmmParams {
    public RidEqrbmmParams() {
    }

    public static JsonObject toRequest(FlagRequest data) {
        return new ModelBuilder().put("rid", data.time())
                .put("eqrbmm", data.getEnabled()).getBundle();
    }
}
