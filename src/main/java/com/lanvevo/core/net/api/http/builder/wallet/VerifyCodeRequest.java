/*
 * Builds a body with the user id, the verification code under "vcode" and the session token under
 * "tk".
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.VerifyCodeParams;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class VerifyCodeRequest {

    public static JsonObject build(VerifyCodeParams params) {
        // The user id key is "userid", with no underscore, as in LanguagePayRequest.
        JsonObject jsonObject = new ModelBuilder()
                .put("userid", params.getUserId())
                .put("vcode", params.getVerifyCode())
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}
