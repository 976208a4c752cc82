/*
 * Builds a JSON bundle with cc and mid entries taken from a holder's TimedCount, using the
 * BaseParams helpers instead of ModelBuilder.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.alsara.corefeatures.request.value.ModelHolder;
import com.alsara.lib.behind.client.bundle.BaseParams;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class UserIdParams extends BaseParams {

    public static JsonObject toUserIdParams(final ModelHolder modelHolder) {
        // newBundle and put come from BaseParams; the bundle starts empty and gains two string
        // entries, count first and then duration.
        final JsonObject bundle = newBundle();
        final TimedCount timedCount = modelHolder.getModel();
        final String cc = String.valueOf(timedCount.getCount());
        final String mid = String.valueOf(timedCount.getDuration());
        put(bundle, "cc", cc);
        put(bundle, "mid", mid);
        return bundle;
    }

}
