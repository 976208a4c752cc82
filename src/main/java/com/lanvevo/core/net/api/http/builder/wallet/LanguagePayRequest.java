/*
 * Builds a body with the language, user id, the fixed type "pay" and the session token.
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.LanguagePayParams;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class LanguagePayRequest {

    public static JsonObject build(LanguagePayParams params) {
        // "type" is always the literal "pay"; the params have no say in it.
        JsonObject jsonObject = new ModelBuilder()
                .put("lang", params.getLang())
                .put("userid", params.getUserId())
                .put("type", "pay")
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}
