/*
 * Read-only holder for a single long userId; it keeps no time value.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

public class Timestamp {
    private final long userId;

    public Timestamp(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
