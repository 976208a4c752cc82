/*
 * Builds a request body that holds only the holder's label, sent under the key "tp".
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TypeParams {

    public static JsonObject toRequest(LabelHolder holder) {
        return new ModelBuilder().put("tp", holder.getLabel()).getBundle();
    }

}
