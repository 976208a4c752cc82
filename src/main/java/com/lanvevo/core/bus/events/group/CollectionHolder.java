/*
 * Holds a Collection of GroupInfo, storing the reference passed in rather than a copy.
 */
package com.lanvevo.core.bus.events.group;

import com.lanvevo.f.n.group.GroupInfo;

import java.util.Collection;

public final class CollectionHolder {
    private final Collection<GroupInfo> groups;

    public CollectionHolder(Collection<GroupInfo> groups) {
        this.groups = groups;
    }
}
