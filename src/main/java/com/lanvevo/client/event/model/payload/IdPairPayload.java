package com.lanvevo.client.event.model.payload;

public final class IdPairPayload {
    private final long firstId;
    private final long secondId;

    /**
     * maxRetryCount becomes firstId and sort becomes secondId; keep this order when calling.
     */
    public IdPairPayload(long maxRetryCount, long sort) {
        firstId = maxRetryCount;
        secondId = sort;
    }

    public long getSecondId() {
        return secondId;
    }

    public long getFirstId() {
        return firstId;
    }
}
