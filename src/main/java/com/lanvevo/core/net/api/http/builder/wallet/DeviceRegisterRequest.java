/*
 * Builds a body from CashCreateParams holding the account, device id, info and type, user name and
 * account, platform, password, bill price, card type, "bi_id" and card id, plus the session token.
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.CashCreateParams;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class DeviceRegisterRequest {

    public static JsonObject build(CashCreateParams params) {
        // Twelve getters feed one key each and the token is added last; there is no nesting and no
        // field is conditional.
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id", params.getAccountId())
                .put("device_id", params.getDeviceId())
                .put("device_info", params.getDeviceInfo())
                .put("device_type", params.getDeviceType())
                .put("user_name", params.getUserName())
                .put("user_account", params.getUserAccount())
                .put("platform", params.getPlatform())
                .put("password", params.getPassword())
                .put("bill_price", params.getBillPrice())
                .put("card_type", params.getCardType())
                .put("bi_id", params.getBiId())
                .put("card_id", params.getCardId())
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}
