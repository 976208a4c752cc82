/*
 * Couples an id with an ImmutableList of FlaggedEvent; the Guava list type means the events cannot
 * be changed after construction.
 */
package com.lanvevo.core.bus.events.group.list;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;

public final class ListHolder {
    private final long id;
    private final ImmutableList<FlaggedEvent> events;

    public ListHolder(long id, ImmutableList<FlaggedEvent> events) {
        this.id = id;
        this.events = events;
    }
}
