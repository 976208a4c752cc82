/*
 * Sends a value's id under tuid and, only when its optional name is present, adds that name under
 * tsig; otherwise the bundle holds just tuid.
 */
package com.lanvevo.params.uid;

import com.lanvevo.f.o.a.b.b.b.value.NameValue;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TuidSigParams {

    public static JsonObject toTuidSigParams(final NameValue nameValue) {
        return new ModelBuilder()
                .put("tuid", nameValue.getId())
                .putStringIfPresent("tsig", nameValue.getOptionalName())
                .getBundle();
    }

}
