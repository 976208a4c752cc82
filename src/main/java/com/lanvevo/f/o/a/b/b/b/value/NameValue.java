/*
 * Extends IdentifiedItem with the id and adds a name that can be read back only as an Optional.
 */
package com.lanvevo.f.o.a.b.b.b.value;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.lib.behind.client.data.holder.IdentifiedItem;

public final class NameValue extends IdentifiedItem {
    private final String name;

    public NameValue(long id, String name) {
        super(id);
        this.name = name;
    }

    /**
     * Null and empty names both give absent; for example, an empty name yields absent, while "x"
     * yields Optional.of("x").
     */
    public Optional<String> getOptionalName() {
        return Optional.fromNullable(Strings.emptyToNull(name));
    }
}
