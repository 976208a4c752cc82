/*
 * Builds the bill-payment body from the account, bill id, SMS code, device type and card id, with
 * the session token added as "tk".
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.BillPaymentParams;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class BillPaymentRequest {

    public static JsonObject build(BillPaymentParams params) {
        // Key spellings mix styles ("billid", "smsCode", "device_type") and are kept exactly as
        // written here.
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id", params.getAccountId())
                .put("billid", params.getBillId())
                .put("smsCode", params.getSmsCode())
                .put("device_type", params.getDeviceType())
                .put("card_id", params.getCardId())
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}
