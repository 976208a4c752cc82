/*
 * Builds a body with the input's rid under "rid", its tuid under "tuid" and its ban value under
 * "ban", in one chain.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.RidUserBanInput;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidUserBanParams {

    public static JsonObject toRequest(RidUserBanInput input) {
        return new ModelBuilder()
                .put("rid", input.getRid())
                .put("tuid", input.getTuid())
                .put("ban", input.getBan())
                .getBundle();
    }
}
