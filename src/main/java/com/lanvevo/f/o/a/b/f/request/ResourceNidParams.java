/*
 * Builds a request body that carries both ids of a ResourceIdPair, the rid under "rid" and the nid
 * under "nid", with no checks.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.ResourceIdPair;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class ResourceNidParams {

    public static JsonObject toRequest(ResourceIdPair request) {
        long rid = request.getRid();
        long nid = request.getNid();
        return new ModelBuilder().put("rid", rid).put("nid", nid).getBundle();
    }
}
