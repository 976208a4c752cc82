/*
 * Builds a body from an item model, sending its rid under "rid" and its nwid under "nwid" through
 * a single ModelBuilder chain.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.ItemModel;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidNetworkIdParams extends BundleHelper {

    public static JsonObject toRequest(ItemModel item) {
        return new ModelBuilder()
                .put("rid", item.getRid())
                .put("nwid", item.getNwid())
                .getBundle();
    }
}
