/*
 * Builds a body from a SwapPair, taking its second element as the password under "pwd" and its
 * first element as the email under "eml".
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.SwapPair;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class EmailPasswordParams {

    public static JsonObject toRequest(SwapPair pair) {
        return new ModelBuilder().put("pwd", pair.getSecond())
                .put("eml", pair.getFirst())
                .getBundle();
    }
}
