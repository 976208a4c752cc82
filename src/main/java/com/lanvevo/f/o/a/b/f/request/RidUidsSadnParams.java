/*
 * Builds the same three-key body as RidUidsSadnListParams from id-list query data: the id under
 * "rid", the ids through ListConverter.toLongArray under "uids", and the enabled flag under
 * "sadn".
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.IdListQueryData;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ListConverter;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidUidsSadnParams extends BundleHelper {
    public static JsonObject toRequest(IdListQueryData data) {
        return new ModelBuilder()
                .put("rid", data.getId())
                .put("uids", ListConverter.toLongArray(data.getIds()))
                .put("sadn", data.getEnabled())
                .getBundle();
    }
}
