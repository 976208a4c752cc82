/*
 * Builds a keyword search body in which the isSr and isNb flags are sent as integers, 1 for true
 * and 0 for false, rather than as booleans.
 */
package com.lanvevo.request.member;

import com.lanvevo.core.net.api.service.message.request.member.KeywordQuery;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class KeywordSearchRequest {

    public static JsonObject build(KeywordQuery action) {
        return new ModelBuilder()
                .put("kw", action.getKeyword())
                .put("sr", action.isSr() ? 1 : 0)
                .put("nb", action.isNb() ? 1 : 0)
                .getBundle();
    }
}
