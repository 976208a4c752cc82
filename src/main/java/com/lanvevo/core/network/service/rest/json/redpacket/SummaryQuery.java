package com.lanvevo.core.network.service.rest.json.redpacket;

import com.lanvevo.f.o.a.b.b.b.entity.SummarySource;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SummaryQuery {

    public static JsonObject build(SummarySource query) {
        // No keys for this request are known in the tree: the query's field names are used as keys.
        return new ModelBuilder()
                .put("state", query.getState())
                .put("userId", query.getUserId())
                .put("startId", query.getStartId())
                .put("pageSize", query.getPageSize())
                .put("year", query.getYear()).getBundle();
    }
}
