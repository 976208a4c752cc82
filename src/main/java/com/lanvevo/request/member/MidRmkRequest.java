/*
 * Builds a body with the contact name under rmk and the signed phone number under mid.
 */
package com.lanvevo.request.member;

import com.lanvevo.util.sign.SignUtil;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferParty;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MidRmkRequest {

    /**
     * Signs the string as given; unlike MidListRequest, no StringCleaner step runs first.
     */
    private static String encode(String mid) {
        return SignUtil.signString(mid);
    }

    public static JsonObject build(TransferParty action) {
        return new ModelBuilder()
                .put("rmk", action.getContactName())
                .put("mid", encode(action.getPhoneNumber()))
                .getBundle();
    }
}
