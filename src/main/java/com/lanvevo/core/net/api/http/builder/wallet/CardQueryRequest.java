/*
 * Builds a body with the order id, the order type and the session token under "tk".
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.OrderTypeParams;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class CardQueryRequest {

    public static JsonObject build(OrderTypeParams params) {
        // The type is copied from the params as is; nothing here picks a default for it.
        JsonObject jsonObject = new ModelBuilder()
                .put("order_id", params.getOrderId())
                .put("type", params.getType())
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}
