/*
 * Builds set and cancel bodies with the same rtp and rid layout, taking the chat type's getValue()
 * and the amount from the given object; only tp tells them apart.
 */
package com.lanvevo.request.room;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceTransferRequest;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceTransferResult;
import com.lanvevo.enums.toggle.ToggleEnums;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RtpRidRequest {

    /**
     * tp carries the SET value of ToggleEnums.ToggleAction, marking this body as a set.
     */
    public static JsonObject buildSet(BalanceTransferRequest request) {
        return new ModelBuilder()
                .put("rtp", request.getChatType().getValue())
                .put("rid", request.getAmount())
                .put("tp", ToggleEnums.ToggleAction.SET.getValue())
                .getBundle();
    }

    /**
     * Identical to buildSet except for its input type and tp, which carries the CANCEL value.
     */
    public static JsonObject buildCancel(BalanceTransferResult result) {
        return new ModelBuilder()
                .put("rtp", result.getChatType().getValue())
                .put("rid", result.getAmount())
                .put("tp", ToggleEnums.ToggleAction.CANCEL.getValue())
                .getBundle();
    }

}
