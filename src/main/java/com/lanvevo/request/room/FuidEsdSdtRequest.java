/*
 * Builds a body from a RangeWindow, putting its start under fuid, its flag under esd as a boolean,
 * and its end under sdt.
 */
package com.lanvevo.request.room;

import com.alsara.corefeatures.request.range.RangeWindow;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class FuidEsdSdtRequest {

    public static JsonObject build(RangeWindow action) {
        return new ModelBuilder()
                .put("fuid", action.getStart())
                .put("esd", action.isFlag())
                .put("sdt", action.getEnd())
                .getBundle();
    }

}
