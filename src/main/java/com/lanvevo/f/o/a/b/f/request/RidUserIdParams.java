/*
 * Builds a two-field body: the data's id under "rid" and the result of getText() under "tuid", in
 * one chain.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.IdTextData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidUserIdParams {
    public static JsonObject toRequest(IdTextData data) {
        return new ModelBuilder().
                put("rid", data.getId()).
                put("tuid", data.getText()).
                getBundle();
    }
}
