/*
 * Builds the credit-card body from the account, card and holder details, CVV, expiry, mobile
 * number and bank details, with the session token as "tk".
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.CreditCardParams;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class CreditCardRequest {

    public static JsonObject build(CreditCardParams params) {
        // Like the bind-confirm body it repeats the certificate number under "identityCode" and
        // the holder name under "userName", but it carries no "smsCode" or "card_id".
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id", params.getAccountId())
                .put("certNo", params.getCertNo())
                .put("cardNo", params.getCardNo())
                .put("holderName", params.getHolderName())
                .put("cardAvailableDate", params.getCardAvailableDate())
                .put("cvv2", params.getCvv2())
                .put("mobileNo", params.getMobileNo())
                .put("identityCode", params.getCertNo())
                .put("userName", params.getHolderName())
                .put("bank_code", params.getBankCode())
                .put("bank_name", params.getBankName())
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}
