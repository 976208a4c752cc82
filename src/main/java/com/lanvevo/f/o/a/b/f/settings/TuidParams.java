/*
 * Builds a one-key request body from a TimestampOnly and reads nothing from it but getUserId().
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.TimestampOnly;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ParamsBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TuidParams extends ParamsBase {

    public static JsonObject toRequest(TimestampOnly request) {
        // The user id is sent under the key "tuid".
        return new ModelBuilder().put("tuid", request.getUserId()).getBundle();
    }

}
