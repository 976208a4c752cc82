/*
 * Builds the password-change body: account id, old and new passwords, the user id from
 * ChatHistoryStore and the session token.
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.ChangePasswordParams;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class ChangePasswordRequest {

    public static JsonObject build(ChangePasswordParams params) {
        // The user id comes from a separate singleton, not the params, and appending an empty
        // string turns it into its text form before it is put.
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id", params.getAccountId())
                .put("oldpwd", params.getOldPassword())
                .put("password", params.getPassword())
                .put("user_id", ChatHistoryStore.getInstance().getUserId()+"")
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}
