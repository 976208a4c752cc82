/*
 * Sends the NamedCount's name as "account_id" and its count as "price", plus the session token.
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.NamedCount;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class PriceRequest {

    public static JsonObject build(NamedCount params) {
        // Callers must pass the account id as the name and the price as the count.
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id",params.getName())
                .put("price",params.getCount())
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}
