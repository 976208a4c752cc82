/*
 * Wraps an optional list of Presence values. An absent Optional and a present empty list are
 * distinct states, and getItems returns the Optional exactly as constructed.
 */
package com.lanvevo.f.o.a.c.c.a.states;

import com.google.common.base.Optional;
import com.alsara.corefeatures.userentry.Presence;

import java.util.List;

public final class ItemListHolder {
    private final Optional<List<Presence>> items;

    public ItemListHolder(Optional<List<Presence>> items) {
        this.items = items;
    }

    public Optional<List<Presence>> getItems() {
        return items;
    }
}
