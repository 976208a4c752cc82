/*
 * Builds a keyword body from a TransferAccount in which the rid key is optional.
 */
package com.lanvevo.request.member;

import com.lanvevo.f.o.a.b.b.b.transfer.TransferAccount;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class KeywordRidRequest {

    public static JsonObject build(TransferAccount action) {
        ModelBuilder builder = new ModelBuilder()
                .put("kw", action.getKeyword());
        // Only a positive chat id adds rid: a getChatId() of 0 or below sends kw alone.
        if (action.getChatId() > 0) {
            builder.put("rid", action.getChatId());
        }
        return builder.getBundle();
    }
}
