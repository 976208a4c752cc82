/*
 * Builds an immutable map from each channel's id to the names in its tag set.
 */
package com.alsara.corefeatures.convert;

import com.google.common.collect.ImmutableMap;
import com.alsara.corefeatures.chat.ordering.TaggedItem;

import java.util.Collection;

public final class ChannelIdNames {
    public static ImmutableMap<Long, String> toIdNameMap(Collection<? extends TaggedItem> channels) {
        ImmutableMap.Builder<Long, String> map = ImmutableMap.builder();
        for (TaggedItem channel : channels) {
            // A tag with several names puts several entries under one id, and ImmutableMap.Builder
            // rejects duplicate keys at build time, so each id must end up with at most one name.
            for (String name : channel.getTag().asSet()) {
                map.put(Long.valueOf(channel.getId()), name);
            }
        }
        return map.build();
    }
}
