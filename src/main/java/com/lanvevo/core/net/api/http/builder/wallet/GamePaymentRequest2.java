/*
 * Builds a game-payment body from amount, app id, callback URL, game order id, option and
 * password, adding "remark" only when a remark is given.
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.GamePaymentParams;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;

public class GamePaymentRequest2 {

    public static JsonObject build(GamePaymentParams params) {
        JsonObject jsonObject = new ModelBuilder()
                .put("amount", params.getAmount())
                .put("app_id", params.getAppId())
                .put("callback_url", params.getCallbackUrl())
                .put("game_order_id", params.getGameOrderId())
                .put("option", params.getOption())
                .put("password", params.getPassword())
                .getBundle();
        // When StringUtils.isEmpty reports the remark empty, the key is left out entirely rather
        // than sent blank, so the body then has six keys instead of seven.
        if (!StringUtils.isEmpty(params.getRemark())) {
            jsonObject.put("remark", params.getRemark());
        }
        return jsonObject;
    }
}
