/*
 * Immutable pair of a country's dial code and display name, kept exactly as the two strings passed
 * in, with no check on either.
 */
package com.alsara.lib.behind.client.datamodel.network;

/**
 * A country's dial code (e.g. "86") with its name.
 */
public final class CountryCodeEntry {

    private final String code;
    private final String name;

    public CountryCodeEntry(final String code, final String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
