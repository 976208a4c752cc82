/*
 * Pairs an account with one timestamp: the account id becomes the IdentifiedEntity id, and the
 * timestamp is held here.
 */
package com.alsara.corefeatures.sync.model.account;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class TimestampRecord extends IdentifiedEntity {
    private final long timestamp;

    public TimestampRecord(long accountId, long timestamp) {
        super(accountId);
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
