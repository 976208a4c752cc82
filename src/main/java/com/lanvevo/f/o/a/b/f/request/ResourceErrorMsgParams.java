/*
 * Builds a request body that pairs the time() value under "rid" with the enabled flag under
 * "ermas", and always writes both.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.EnabledFlagData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class ResourceErrorMsgParams {

    public static JsonObject toRequest(EnabledFlagData request) {
        return new ModelBuilder().put("rid", request.time()).put("ermas", request.getEnabled()).getBundle();
    }
}
