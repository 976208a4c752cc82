/*
 * Builds a one-key body with the user id taken from the Timestamp params.
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.Timestamp;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class OrderTypeRequest {

    public static JsonObject build(Timestamp timestamp) {
        // Only the user id is read; no token or other field from the params is sent.
        JsonObject jsonObject = new ModelBuilder()
                .put("user_id" ,timestamp.getUserId())
                .getBundle();
        return jsonObject;
    }
}
