/*
 * Holds an immutable copy of an id-to-string map; find returns absent for unknown ids.
 */
package com.alsara.corefeatures.cache;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public final class StringLookup {

    private final ImmutableMap<Long, String> values;

    public StringLookup(Map<Long, String> map) {
        // ImmutableMap.copyOf throws on null keys or values, and later changes to the source map
        // are not seen here.
        values = ImmutableMap.copyOf(map);
    }

    public Optional<String> find(long id) {
        return Optional.fromNullable(values.get(id));
    }

}
