/*
 * Packs a TokenHolder's token into a single-entry JSON bundle through a new ModelBuilder and sends
 * nothing else from the holder.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.TokenHolder;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class TokenParams {

    public static JsonObject toTokenParams(final TokenHolder tokenHolder) {
        return new ModelBuilder()
                .put("", tokenHolder.getToken())
                .getBundle();
    }

}
