/*
 * Provides two builders, each of which wraps a single value from its argument in a request body.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.TokenKey;
import com.lanvevo.f.o.a.b.b.b.entity.CodeHolder;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class CodeParams {

    /**
     * The token from a TokenKey goes under the key "code".
     */
    public static JsonObject toRequest(TokenKey request) {
        return new ModelBuilder().put("code", request.getToken()).getBundle();
    }

    public static JsonObject toCodeParams(final CodeHolder codeHolder) {
        return new ModelBuilder()
                .put("", codeHolder.getCode())
                .getBundle();
    }

}
