/*
 * Builds a body with the id under "rid", the text under "pt" and the enabled flag under "isc";
 * absent text becomes "", so "pt" is always sent.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.IdTextFlagData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidPtIscParams {
    public static JsonObject toRequest(IdTextFlagData data) {
        return new ModelBuilder().
                put("rid", data.getId()).
                put("pt", data.getText().or("")).
                put("isc", data.getEnabled()).
                getBundle();
    }
}
