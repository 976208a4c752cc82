/*
 * Builds a one-entry JSON request bundle from an alias value, copying its alias into a fresh
 * ModelBuilder and returning the result.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.alsara.corefeatures.request.value.AliasValue;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AliasParams {

    public static JsonObject toAliasParams(final AliasValue aliasValue) {
        return new ModelBuilder()
                .put("", aliasValue.getAlias())
                .getBundle();
    }

}
