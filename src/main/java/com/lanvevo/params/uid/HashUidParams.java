/*
 * Puts a text value's text under the hash key in a one-entry JSON bundle built in a single chained
 * call.
 */
package com.lanvevo.params.uid;

import com.lanvevo.f.o.a.b.b.b.value.TextValue;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class HashUidParams {

    public static JsonObject toHashUidParams(final TextValue textValue) {
        return new ModelBuilder().put("hash", textValue.getText()).getBundle();

    }

}
