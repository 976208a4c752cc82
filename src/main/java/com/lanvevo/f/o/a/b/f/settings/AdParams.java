/*
 * Builds a JsonObject holding one entry, the holder's email, put under a single key through a new
 * ModelBuilder on each call.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.PhoneNumberHolder;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AdParams {

    public static JsonObject toAdParams(PhoneNumberHolder phoneNumberHolder) {
        return new ModelBuilder()
                .put("", phoneNumberHolder.getEmail())
                .getBundle();
    }

}
