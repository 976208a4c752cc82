/*
 * Builds a request body holding only the AccountBillKey's key under clntid, through a fresh
 * ModelBuilder on each call.
 */
package com.lanvevo.request.client;

import com.lanvevo.f.o.a.b.b.b.accountbill.AccountBillKey;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ClientIdRequest {

    public static JsonObject build(AccountBillKey key) {
        return new ModelBuilder()
                .put("clntid", key.getKey())
                .getBundle();
    }

}
