/*
 * Builds a request body that pairs the time() value under "rid" with the visible flag under
 * "ermmct", and always writes both.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.VisibleFlagData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class ResourceErrorCodeParams {

    public static JsonObject toRequest(VisibleFlagData request) {
        return new ModelBuilder().put("rid", request.time()).put("ermmct", request.getVisible()).getBundle();
    }
}
