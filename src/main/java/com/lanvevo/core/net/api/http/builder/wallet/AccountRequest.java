/*
 * Builds the card-query body from the account id, card id and card number, plus the session token
 * under "tk".
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.CardQueryParams;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class AccountRequest {

    public static JsonObject build(CardQueryParams params) {
        // The token is read from the SessionState singleton when build runs, not when the body is
        // sent.
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id", params.getAccountId())
                .put("card_id",params.getCardId())
                .put("cardNo",params.getCardNo())
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}
