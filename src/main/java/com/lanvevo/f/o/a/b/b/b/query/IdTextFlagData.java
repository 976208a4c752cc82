/*
 * Immutable holder of an id, optional text and an enabled flag, all set once in the constructor.
 * getRoomId and getName return the same stored id and text as getId and getText, so callers can
 * read them under either name.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import com.google.common.base.Optional;

public final class IdTextFlagData {
    private final long id;
    private final Optional<String> text;
    private final boolean enabled;

    public IdTextFlagData(long id, Optional<String> text, boolean enabled) {
        this.id = id;
        this.text = text;
        this.enabled = enabled;
    }

    public Optional<String> getText() {
        return text;
    }

    public long getId() {
        return id;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /** The id the edit is for, as getId. */
    public long getRoomId() {
        return id;
    }

    /** The edited text, as getText. */
    public Optional<String> getName() {
        return text;
    }
}
