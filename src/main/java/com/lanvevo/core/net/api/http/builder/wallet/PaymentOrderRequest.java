/*
 * Builds a payment-order body from amount, app id, callback URL and option, adding "remark" only
 * when a remark is given.
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.PaymentOrderParams;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;

public class PaymentOrderRequest {

    public static JsonObject build(PaymentOrderParams params) {
        JsonObject jsonObject = new ModelBuilder()
                .put("amount", params.getAmount())
                .put("app_id", params.getAppId())
                .put("callback_url", params.getCallbackUrl())
                .put("option", params.getOption())
                .getBundle();
        // This mirrors GamePaymentRequest2's remark rule but sends no game order id, no password
        // and no session token.
        if (!StringUtils.isEmpty(params.getRemark())) {
            jsonObject.put("remark", params.getRemark());
        }
        return jsonObject;
    }
}
