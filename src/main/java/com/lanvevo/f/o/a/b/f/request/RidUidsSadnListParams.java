/*
 * Builds a body with the rid under "rid", the uids converted by ListConverter.toLongArray under
 * "uids", and the sadn value under "sadn". Unlike the ','-joined uids of the Uids*Params classes,
 * the ids here go through the converter.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.RidUidsSadnListInput;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ListConverter;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class RidUidsSadnListParams extends BundleHelper {
    public RidUidsSadnListParams() {
    }

    public static JsonObject toRequest(RidUidsSadnListInput input) {
        return new ModelBuilder().put("rid", input.getRid()).
                put("uids", ListConverter.toLongArray(input.getUids())).
                put("sadn", input.getSadn()).getBundle();
    }
}
