/*
 * Builds a body with the data's time() value under "rid" and its enabled flag under "eromt", in
 * one builder chain.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.EnabledIdData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidEromtParams {
    public static JsonObject toRequest(EnabledIdData data) {
        return new ModelBuilder().put("rid", data.time())
                .put("eromt", data.getEnabled()).getBundle();
    }

}
