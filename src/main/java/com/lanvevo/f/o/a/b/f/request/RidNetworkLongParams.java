/*
 * Builds the same "rid"/"nwid" body as RidNetworkIdParams, but from a pair of optional ids, parent
 * as "rid" and child as "nwid".
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.OptionalIdPairData;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class RidNetworkLongParams extends BundleHelper {
    public RidNetworkLongParams() {

    }


    public static JsonObject toRequest(OptionalIdPairData data) {
        // Both ids are read with get() and unboxed with longValue(), so each must hold a value
        // before this is called.
        return new ModelBuilder()
                .put("rid", data.getParentId().get().longValue())
                .put("nwid", data.getChildId().get().longValue())
                .getBundle();
    }
}
