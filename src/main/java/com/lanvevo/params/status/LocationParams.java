/*
 * Builds a source action's JSON bundle from its channel TimedCount, its name and the wire value of
 * its source enum.
 */
package com.lanvevo.params.status;

import com.lanvevo.f.o.a.b.b.b.action.SourceAction;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class LocationParams {

    public static JsonObject toLocationParams(final SourceAction sourceActionData) {
        final TimedCount timedCount = sourceActionData.getChannel();
        // Unlike the string-based cc and mid helpers, these values stay numeric: count is an int
        // and duration is a long, so 3 and 120 are written as numbers.
        final int cc = timedCount.getCount();
        final long mid = timedCount.getDuration();
        return new ModelBuilder()
                .put("cc", cc)
                .put("mid", mid)
                .put("", sourceActionData.getName())
                .put("", sourceActionData.getSource().getValue())
                .getBundle();
    }

}
