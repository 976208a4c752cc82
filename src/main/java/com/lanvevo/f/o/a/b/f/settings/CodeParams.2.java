package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.CodeHolder;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class CodeParams {

    public static JsonObject toCodeParams(final CodeHolder codeHolder) {
        return new ModelBuilder()
                .put("", codeHolder.getCode())
                .getBundle();
    }

}
