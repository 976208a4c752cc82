/*
 * Builds a body pairing the TransferNotice's id under fuid with its text under rmk, in that key
 * order.
 */
package com.lanvevo.request.member;

import com.lanvevo.f.o.a.b.b.b.transfer.TransferNotice;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class FuidRmkRequest {

    public static JsonObject build(TransferNotice action) {
        return new ModelBuilder()
                .put("fuid", action.getId())
                .put("rmk", action.getText())
                .getBundle();
    }
}
