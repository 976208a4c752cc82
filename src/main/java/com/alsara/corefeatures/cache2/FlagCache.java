/*
 * Remembers the last active state seen for each flag timestamp, in a map that threads can share.
 * filterChanged overwrites that map and passes on only changed flags. getFlag reads one entry
 * back, and after clear every flag counts as new.
 */
package com.alsara.corefeatures.cache2;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.server.data.common.model.TimedFlag;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FlagCache {
    private final ConcurrentHashMap<Long, Boolean> flags = new ConcurrentHashMap<>();

    public final Optional<Boolean> getFlag(long sequence) {
        return Optional.fromNullable(flags.get(sequence));
    }

    // Stores every flag and returns only those whose value differs from the previously cached one.
    public final ImmutableList<TimedFlag> filterChanged(List<TimedFlag> flagList) {
        ImmutableList.Builder<TimedFlag> builder = ImmutableList.builder();
        for (TimedFlag flag : flagList) {
            Boolean previous = flags.put(flag.getTimestamp(), flag.isActive());
            // Comparing references works because boxing gives the shared TRUE/FALSE objects. A
            // null previous counts as a change, so a timestamp never seen before is always
            // returned. A second identical flag in the same list is dropped.
            if (Boolean.valueOf(flag.isActive()) != previous) {
                builder.add(flag);
            }
        }
        return builder.build();
    }

    public final void clear() {
        flags.clear();
    }
}
