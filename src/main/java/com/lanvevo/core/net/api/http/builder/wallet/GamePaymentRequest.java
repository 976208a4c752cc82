/*
 * Builds a one-key body whose "account_id" is filled from the AuthToken's getToken().
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.AuthToken;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class GamePaymentRequest {

    public static JsonObject build(AuthToken params) {
        // No session token is added here, unlike most wallet bodies.
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id", params.getToken())
                .getBundle();
        return jsonObject;
    }
}
