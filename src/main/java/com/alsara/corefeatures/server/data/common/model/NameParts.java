/*
 * Immutable pair of first and last name strings, set in the constructor and returned unchanged.
 * Either may be null, because the constructor does no checks.
 */
package com.alsara.corefeatures.server.data.common.model;

public final class NameParts {
    private final String firstName;

    private final String lastName;

    public NameParts(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }
}
