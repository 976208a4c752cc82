/*
 * Immutable value pairing a name with an int count, compared by value.
 */
package com.alsara.lib.behind.client.datamodel.network;

import com.google.common.base.Objects;

public final class NamedCount {

    private final String name;

    private final int count;

    public NamedCount(final String name, final int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // Needs an exact class match, so a subclass instance never equals a NamedCount; the name
        // is compared null-safely through Guava's Objects.equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final NamedCount that = (NamedCount) obj;

        return this.count == that.count && Objects.equal(this.name, that.name);

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get equal hash codes.
        return Objects.hashCode(name, count);
    }

}
