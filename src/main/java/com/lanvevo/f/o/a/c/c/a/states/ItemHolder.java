/*
 * Wraps an optional Presence so a lookup that may find nothing can be returned as one value, and
 * getItem hands back the stored Optional unchanged.
 */
package com.lanvevo.f.o.a.c.c.a.states;

import com.google.common.base.Optional;
import com.alsara.corefeatures.userentry.Presence;

public final class ItemHolder {
    private final Optional<Presence> item;

    public ItemHolder(Optional<Presence> item) {
        this.item = item;
    }

    public Optional<Presence> getItem() {
        return item;
    }

}
