/*
 * Builds a body from the keyword and rid arguments under kw and rid; rid is always sent, even when
 * zero.
 */
package com.lanvevo.request.member;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class KeywordRequest {

    public static JsonObject build(String keyword, long rid) {
        return new ModelBuilder()
                .put("kw", keyword)
                .put("rid", rid)
                .getBundle();
    }
}
