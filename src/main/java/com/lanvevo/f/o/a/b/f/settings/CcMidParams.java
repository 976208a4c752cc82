/*
 * Turns a named model into a JSON bundle that carries the wrapped TimedCount's count as cc, its
 * duration as mid, and the model's name.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.alsara.corefeatures.request.value.NamedModel;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class CcMidParams {

    public static JsonObject toCcMidParams(final NamedModel namedModel) {
        final TimedCount timedCount = namedModel.getModel();
        // Count and duration are converted to strings, so a count of 3 and a duration of 120 are
        // written as "3" and "120" rather than as numbers.
        final String cc = String.valueOf(timedCount.getCount());
        final String mid = String.valueOf(timedCount.getDuration());
        return new ModelBuilder()
                .put("cc", cc)
                .put("mid", mid)
                .put("", namedModel.getName())
                .getBundle();
    }

}
