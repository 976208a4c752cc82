/*
 * Exposes a primitive id as an Optional: 7 gives Optional.of(7), while 0 or any negative id gives
 * absent.
 */
package com.alsara.corefeatures.changes;

import com.google.common.base.Optional;

public abstract class OptionalIdHolder {

    private final long id;

    public OptionalIdHolder(long id) {
        this.id = id;
    }

    public final Optional<Long> getOptionalId() {
        return 0 < id ? Optional.of(id) : Optional.<Long>absent();
    }
}
