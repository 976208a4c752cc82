/*
 * Builds the free-trial body from the account id, free total, user number, device id, info and
 * type, platform, pay type and card id, with the session token as "tk".
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.FreeTrialParams;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class FreeTrialRequest {

    public static JsonObject build(FreeTrialParams params) {
        // The pay type goes under "paytype", without the underscore the other multiword keys here
        // use.
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id", params.getAccountId())
                .put("total_free", params.getTotalFree())
                .put("user_no", params.getUserNo())
                .put("device_id", params.getDeviceId())
                .put("device_info", params.getDeviceInfo())
                .put("platform", params.getPlatform())
                .put("paytype", params.getPayType())
                .put("device_type", params.getDeviceType())
                .put("card_id", params.getCardId())
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}
