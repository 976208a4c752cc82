package com.lanvevo.core.network.service.rest.json.redpacket;

import com.lanvevo.f.o.a.b.b.b.entity.RankingSource;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RankingSourceQuery {

    public static JsonObject build(RankingSource query) {
        // No keys for this request are known in the tree: the query's field names are used as keys.
        return new ModelBuilder()
                .put("id", query.getId())
                .put("cursor", query.getCursor())
                .put("pageSize", query.getPageSize()).getBundle();
    }
}
