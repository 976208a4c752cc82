/*
 * Builds a body from a TransferOrder: user id under tuid, the source's getValue() under fc, the
 * label under msg and the note under rmk.
 */
package com.lanvevo.request.member;

import com.lanvevo.f.o.a.b.b.b.transfer.TransferOrder;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TuidFcMsgRequest {

    public static JsonObject build(TransferOrder action) {
        return new ModelBuilder()
                .put("tuid", action.getUserId())
                .put("fc", action.getSource().getValue())
                .put("msg", action.getLabel())
                .put("rmk", action.getNote())
                .getBundle();
    }
}
