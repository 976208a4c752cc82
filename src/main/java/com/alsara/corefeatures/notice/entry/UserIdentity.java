/*
 * Immutable value holding a numeric user id, a name and a display name, all fixed by the
 * constructor and only read back afterwards.
 */
package com.alsara.corefeatures.notice.entry;

public final class UserIdentity {

    private final long userId;
    private final String name;
    private final String displayName;

    /**
     * Neither string is null-checked, so getName and getDisplayName can return null.
     */
    public UserIdentity(final long userId, final String name, final String displayName) {
        this.userId = userId;
        this.name = name;
        this.displayName = displayName;
    }

    public long getUserId() {
        return this.userId;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getName() {
        return this.name;
    }

}
