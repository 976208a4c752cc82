/*
 * Builds a request body from an AccountBillItem: its id under clntid, and the numeric getValue()
 * of its device type and login type under dv and tp.
 */
package com.lanvevo.request.client;

import com.lanvevo.f.o.a.b.b.b.accountbill.AccountBillItem;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ClientInfoRequest {

    public static JsonObject build(AccountBillItem item) {
        return new ModelBuilder()
                .put("clntid", item.getId())
                .put("dv", item.getDeviceType().getValue())
                .put("tp", item.getLoginType().getValue())
                .getBundle();
    }

}
