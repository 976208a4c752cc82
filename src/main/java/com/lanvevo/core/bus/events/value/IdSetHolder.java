/*
 * Holds a Guava ImmutableSet of Long ids, so the set's contents cannot change after construction.
 */
package com.lanvevo.core.bus.events.value;

import com.google.common.collect.ImmutableSet;

public final class IdSetHolder {
    private final ImmutableSet<Long> ids;

    public IdSetHolder(ImmutableSet<Long> ids) {
        this.ids = ids;
    }
}
