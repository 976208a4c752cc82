/*
 * Builds a request body that pairs the time() value under "rid" with the muted flag under "ersh",
 * and always writes both.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.MutedFlagData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class ResourceErrorShowParams {

    public static JsonObject toRequest(MutedFlagData request) {
        return new ModelBuilder().put("rid", request.time()).put("ersh", request.getMuted()).getBundle();
    }
}
