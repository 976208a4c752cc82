/*
 * Builds the safe-phone body from the account id, code, password and safe phone number, adding the
 * session token and the user id from ChatHistoryStore.
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.SafePhoneParams;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class SafePhoneVerifyRequest {

    public static JsonObject build(SafePhoneParams params) {
        // The user id is read from ChatHistoryStore, not the params, and made text by appending an
        // empty string.
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id", params.getAccountId())
                .put("code", params.getCode())
                .put("password", params.getPassword())
                .put("safe_phone", params.getSafePhone())
                .put("tk", SessionState.getInstance().getToken())
                .put("user_id", ChatHistoryStore.getInstance().getUserId()+"")
                .getBundle();
        return jsonObject;
    }
}
