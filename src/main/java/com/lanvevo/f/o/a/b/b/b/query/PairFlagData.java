/*
 * Adds an enabled flag to ResourceIdPair, whose constructor receives the resourceId and id
 * arguments.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public class PairFlagData extends ResourceIdPair {
    private final boolean enabled;

    public PairFlagData(long resourceId, long id, boolean enabled) {
        super(resourceId, id);
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
