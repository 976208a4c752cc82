package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.CountData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class ResourceIdVerifyParams {

    public static JsonObject toRequest(CountData request) {
        // Sends the join way under "eivify", next to "rid".
        return new ModelBuilder().put("rid", request.time()).put("eivify", request.getJoinWay()).getBundle();
    }
}
