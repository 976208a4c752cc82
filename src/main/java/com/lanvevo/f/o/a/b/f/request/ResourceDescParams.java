package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.NameData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class ResourceDescParams {

    public static JsonObject toRequest(NameData request) {
        // The description goes out under "rdes", the same key the properties request uses for the bio.
        return new ModelBuilder().put("rid", request.time()).put("rdes", request.getDescription()).getBundle();
    }
}
