/*
 * Immutable holder of a single channel id, fixed at construction, which two getters both return
 * unchanged.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class ChannelIdData {
    private final long channelId;

    public ChannelIdData(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }

    /** The channel id, as getChannelId. */
    public long getId() {
        return channelId;
    }
}
