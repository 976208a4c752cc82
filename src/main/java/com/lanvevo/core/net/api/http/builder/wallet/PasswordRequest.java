/*
 * Builds a body with the account id, user id and password, taking the user id from the params
 * rather than a store.
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.PasswordParams;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class PasswordRequest {

    public static JsonObject build(PasswordParams passwordParams) {
        // No session token is added to this body.
        return new ModelBuilder()
                .put("account_id", passwordParams.getAccountId())
                .put("user_id", passwordParams.getUserId())
                .put("password", passwordParams.getPassword())
                .getBundle();
    }
}
