/*
 * Builds a body mapping the pair's key to "account_id" and its value to "card_type", plus the
 * session token as "tk".
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.KeyValue;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class AccountTokenRequest {

    public static JsonObject build(KeyValue params) {
        // Callers must put the account id in the key and the card type in the value.
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id", params.getKey())
                .put("tk", SessionState.getInstance().getToken())
                .put("card_type", params.getValue())
                .getBundle();
        return jsonObject;
    }
}
