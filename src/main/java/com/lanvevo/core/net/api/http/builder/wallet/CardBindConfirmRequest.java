/*
 * Builds the body that confirms a card binding: card and holder details, CVV, expiry, mobile
 * number, SMS code, bank details and card id, plus the session token as "tk".
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.CardBindConfirmParams;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class CardBindConfirmRequest {

    public static JsonObject build(CardBindConfirmParams params) {
        // The certificate number is put twice, as "certNo" and "identityCode", and the holder name
        // twice, as "holderName" and "userName", so each value appears under both keys.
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
                .put("smsCode", params.getSmsCode())
                .put("bank_code", params.getBankCode())
                .put("bank_name", params.getBankName())
                .put("card_id", params.getCardId())
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}
