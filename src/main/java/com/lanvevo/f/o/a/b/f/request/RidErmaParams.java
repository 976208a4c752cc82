/*
 * Builds a two-field body with the data's id under "rid" and its flag value under "erma", in a
 * single builder chain.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.IdFlagData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidErmaParams {
    public static JsonObject toRequest(IdFlagData data) {
        return new ModelBuilder().
                put("rid", data.getId()).
                put("erma", data.getFlag()).
                getBundle();
    }
}
