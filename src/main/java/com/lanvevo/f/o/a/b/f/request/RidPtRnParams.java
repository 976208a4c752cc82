/*
 * Builds a body with the id under "rid", the optional text under "pt" and the label under "rn";
 * absent text is sent as "", so "pt" is always present.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.IdTextLabelData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class RidPtRnParams {
    public RidPtRnParams() {
    }

    public static JsonObject toRequest(IdTextLabelData data) {
        return new ModelBuilder().
                put("rid", data.getId()).
                put("pt", data.getText().or("")).
                put("rn", data.getLabel()).
                getBundle();
    }
}
