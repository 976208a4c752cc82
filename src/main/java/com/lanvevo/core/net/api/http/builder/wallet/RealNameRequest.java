/*
 * Builds the real-name body from the account id, mobile number, user name and certificate number.
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.RealNameParams;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class RealNameRequest {

    public static JsonObject build(RealNameParams params) {
        // This body carries no session token, unlike most other wallet bodies.
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id", params.getAccountId())
                .put("mobile", params.getMobile())
                .put("userName", params.getUserName())
                .put("certNo", params.getCertNo())
                .getBundle();
        return jsonObject;
    }
}
