/*
 * Pairs an IdentifiedEntity value with an int version; both are set once and read back unchanged.
 */
package com.alsara.corefeatures.sync.model;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class VersionedValue<T extends IdentifiedEntity> {
    private final int version;
    private final T value;

    public VersionedValue(int version, T value) {
        this.version = version;
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }

    public int getVersion() {
        return this.version;
    }
}
