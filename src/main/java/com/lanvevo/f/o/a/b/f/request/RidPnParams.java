package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.PagedCounter;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class RidPnParams {
    public RidPnParams() {
    }

    public static JsonObject toRequest(PagedCounter data) {
        // The group id goes under "rid" and the page number under "pn".
        return new ModelBuilder().put("rid", data.getGroupId())
                .put("pn", data.getPage()).getBundle();
    }
}
