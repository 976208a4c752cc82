/*
 * Builds a three-field body: rid and nid as longs under "rid" and "nid", and the enabled flag as a
 * boolean under "it".
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.PairFlagData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class RidNidItParams {
    public RidNidItParams() {
    }

    public static JsonObject toRequest(PairFlagData data) {

        // Reading into typed locals first fixes the primitive types passed to put().
        final long rid = data.getRid();
        final long nid = data.getNid();
        final boolean it = data.getEnabled();

        return new ModelBuilder().put("rid", rid).
                put("nid", nid).put("it", it).
                getBundle();
    }
}
