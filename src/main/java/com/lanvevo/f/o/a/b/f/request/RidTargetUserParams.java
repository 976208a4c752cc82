/*
 * Builds a body with the input's rid under "rid" and its tuid under "tuid", the same layout as
 * RidUserTargetParams.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.RidTargetUserInput;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class RidTargetUserParams {
    public RidTargetUserParams() {
    }

    public static JsonObject toRequest(RidTargetUserInput input) {
        return new ModelBuilder().put("rid", input.getRid()).
                put("tuid", input.getTuid()).getBundle();
    }
}
