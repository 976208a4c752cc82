/*
 * Collects each item's time() value, boxed as a Long, into a new ArrayList in iteration order,
 * keeping duplicates.
 */
package com.alsara.corefeatures.convert;

import com.alsara.lib.behind.client.datamodel.a.Timed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IdConverter {
    public static List<Long> toIdList(Collection<? extends Timed> timedItems) {
        // Empty input yields an empty, mutable list.
        List<Long> result = new ArrayList<>();
        for(Timed timed : timedItems) {
            result.add(Long.valueOf(timed.time()));
        }
        return result;
    }
}
