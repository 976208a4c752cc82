/*
 * Builds a two-field body: the data's id under "rid" and its title under the "rmk" key, in one
 * builder chain.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.IdTitleData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidRemarkParams {

    public static JsonObject toRequest(IdTitleData data) {
        return new ModelBuilder().
                put("rid", data.getId()).
                put("rmk", data.getTitle()).
                getBundle();
    }
}
