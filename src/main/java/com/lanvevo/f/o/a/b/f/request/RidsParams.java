/*
 * Sends the caller's rids string as is under "rids", the body's only field.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class RidsParams {
    public RidsParams() {
    }

    public static JsonObject toRequest(String rids) {
        return new ModelBuilder().put("rids", rids).getBundle();
    }
}
