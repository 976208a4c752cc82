/*
 * Builds an authorization request body: client id, scope and state come from the AuthorizeRequest,
 * while rspnstyp is always the fixed string code.
 */
package com.lanvevo.request.client;

import com.lanvevo.f.o.a.b.b.b.accountbill.AuthorizeRequest;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ResponseCodeRequest {

    public static JsonObject build(AuthorizeRequest request) {
        return new ModelBuilder()
                .put("clntid", request.getClientId())
                .put("rspnstyp", "code")
                .put("scp", request.getScope())
                .put("stt", request.getState())
                .getBundle();
    }

}
