/*
 * Builds a three-field body from the input: rid under "rid", vid under "vid" and the del value
 * under "del", each passed as its getter returns it.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.RidVidDelInput;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class RidVidDelParams extends BundleHelper {
    public static JsonObject toRequest(RidVidDelInput input) {
        return new ModelBuilder()
                .put("rid", input.getRid())
                .put("vid", input.getVid())
                .put("del", input.getDel())
                .getBundle();

    }
}
