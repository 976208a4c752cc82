package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.TimestampHolder;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class RidOnlyParams {
    public RidOnlyParams() {
    }

    /**
     * Sends only the group id, using the "rid" key.
     */
    public static JsonObject toRequest(TimestampHolder data) {
        return new ModelBuilder().put("rid", data.getGroupId()).getBundle();
    }
}
