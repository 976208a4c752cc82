/*
 * Builds a request body from a VirtualNumPayResult, always writing its code under "code" and its
 * number under "number".
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumPayResult;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class CodeNumberParams {

    /**
     * @see VirtualNumPayResult
     */
    public static JsonObject toRequest(VirtualNumPayResult request) {
        return new ModelBuilder().put("code", request.getCode())
                .put("number", request.getNumber())
                .getBundle();
    }
}
