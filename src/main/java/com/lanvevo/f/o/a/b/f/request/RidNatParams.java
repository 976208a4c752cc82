package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.OtherIdData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidNatParams {

    public static JsonObject toRequest(OtherIdData data) {
        // "rid" is filled from time(), and the hours go under "nat".
        ModelBuilder mb = new ModelBuilder();
        mb.put("rid", data.time());
        mb.put("nat", data.getHours());
        return mb.getBundle();
    }
}
