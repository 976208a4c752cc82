/*
 * Immutable wrapper around a single long id, with a getter.
 */
package com.alsara.corefeatures.presence;

public final class LastSeen {
    private final long id;
    public LastSeen(long id) {
        this.id = id;
    }
    public long getId() {
        return id;
    }
}
