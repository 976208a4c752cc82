/*
 * Immutable holder for a single string value that is set at construction.
 */
package com.alsara.lib.behind.client.q.f.model;

public final class Credential {
    private final String value;

    public Credential(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
