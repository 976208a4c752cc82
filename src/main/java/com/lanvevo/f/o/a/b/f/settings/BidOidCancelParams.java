/*
 * Converts an OrderInfo into a request body that always holds its bid, oid and cancel values, each
 * under a key of the same name.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.OrderInfo;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class BidOidCancelParams {

    /**
     * @see OrderInfo
     */
    public static JsonObject toRequest(OrderInfo order) {
        return new ModelBuilder().put("bid", order.getBid())
                .put("oid", order.getOid())
                .put("cancel", order.getCancel())
                .getBundle();
    }

}
