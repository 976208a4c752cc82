/*
 * Immutable bundle of an id, a list of ids and an enabled flag; the list reference is kept as
 * passed, so later changes the caller makes to that list show through getIds.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import java.util.List;

public final class IdListQueryData {
    private final long id;
    private final List<Long> ids;
    private final boolean enabled;

    public IdListQueryData(long id, List<Long> ids, boolean enabled) {
        this.id = id;
        this.ids = ids;
        this.enabled = enabled;
    }

    public long getId() {
        return id;
    }

    public List<Long> getIds() {
        return ids;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
