/*
 * Builds a request body from SourceInfo with three keys, "rid", "tuid" and "sadn", each copied
 * from the matching getter without checks.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.SourceInfo;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ParamsBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class ResourceSourceParams extends ParamsBase {

    /**
     * @see SourceInfo
     */
    public static JsonObject toRequest(SourceInfo request) {
        return new ModelBuilder().put("rid", request.getRid())
                .put("tuid", request.getTuid()).put("sadn", request.getSadn()).getBundle();
    }
}
