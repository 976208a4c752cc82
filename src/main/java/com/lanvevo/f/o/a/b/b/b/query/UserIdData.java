/*
 * Immutable holder of one user id, fixed at construction.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class UserIdData {
    private final long userId;

    public UserIdData(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
