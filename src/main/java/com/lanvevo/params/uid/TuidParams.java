/*
 * Builds a one-entry JSON bundle that carries an IdValue's id under the tuid key and takes nothing
 * else from the value.
 */
package com.lanvevo.params.uid;

import com.lanvevo.f.o.a.b.b.b.value.IdValue;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TuidParams {

    public static JsonObject toTuidParams(final IdValue idValue) {
        return new ModelBuilder()
                .put("tuid", idValue.getId())
                .getBundle();
    }

}
