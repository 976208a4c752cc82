/*
 * Copies seven fields of a detail input into a body keyed "rid", "ti", "con", "sc", "ja", "sdtm"
 * and "is_top", reading each into a typed local first.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.RidDetailRawInput;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class RidDetailParams {
    public RidDetailParams() {
    }

    public static JsonObject toRequest(RidDetailRawInput input) {

        // The locals fix the types handed to put(): rid and sdtm as long, ja as int, is_top as
        // boolean, and title, content and scope as strings.
        final long rid = input.getRid();
        final String ti = input.getTitle();
        final String con = input.getContent();
        final String sc = input.getScope();
        final int ja = input.getJa();
        final long sdtm = input.getSdtm();
        final boolean is_top = input.isTop();
        return new ModelBuilder()
                .put("rid", rid)
                .put("ti", ti)
                .put("con", con)
                .put("sc", sc)
                .put("ja", ja)
                .put("sdtm", sdtm)
                .put("is_top", is_top)
                .getBundle();
    }

}
