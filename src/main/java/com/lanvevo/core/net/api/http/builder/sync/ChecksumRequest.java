package com.lanvevo.core.net.api.http.builder.sync;

import com.lanvevo.core.open.platform.http.model.request.list.IdName;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Builds the request body sending the id as "rid" and the checksum as "rcslchksm".
 */
public final class ChecksumRequest {

    public static JsonObject build(IdName idName) {
        return new ModelBuilder()
                .put("rid", idName.getId())
                .put("rcslchksm", idName.getChecksum())
                .getBundle();
    }
}
