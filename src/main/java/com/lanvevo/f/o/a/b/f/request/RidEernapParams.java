/*
 * Builds a two-field body: the data's id under "rid" and its visible value under "eernap", in one
 * builder chain.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.IdVisibleData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidEernapParams {

    public static JsonObject toRequest(IdVisibleData data) {
        return new ModelBuilder()
                .put("rid", data.getId())
                .put("eernap", data.getVisible())
                .getBundle();
    }
}
