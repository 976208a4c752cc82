/*
 * Wraps a NameHolder's password into a single-entry JSON bundle built with ModelBuilder; no other
 * field of the holder is sent.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.NameHolder;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class NameParams {

    public static JsonObject toNameParams(final NameHolder nameHolder) {
        return new ModelBuilder()
                .put("", nameHolder.getPassword())
                .getBundle();
    }

}
