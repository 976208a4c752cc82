/*
 * Abstract base holding a name and a ttl. optionalName maps both null and "" to an absent
 * Optional, so present means a non-empty name.
 */
package com.alsara.lib.behind.client.q.f.model;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public abstract class NamedItem {
    private final String name;
    private final long ttl;

    protected NamedItem(String name, long ttl) {
        this.name = name;
        this.ttl = ttl;
    }

    public final Optional<String> optionalName() {
        return Optional.fromNullable(Strings.emptyToNull(name));
    }
}
