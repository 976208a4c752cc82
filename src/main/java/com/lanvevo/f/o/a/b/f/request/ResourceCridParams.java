/*
 * Builds a two-key request body, with the query's time() value under "rid" and its level under
 * "crid".
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.LevelData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class ResourceCridParams {

    public static JsonObject toRequest(LevelData request) {
        return new ModelBuilder().put("rid", request.time()).put("crid", request.getLevel()).getBundle();
    }
}
