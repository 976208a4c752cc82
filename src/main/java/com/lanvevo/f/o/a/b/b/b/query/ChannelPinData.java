/*
 * Immutable pair of a channel id and a pinned flag, both fixed in the constructor and read only
 * through getters.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class ChannelPinData {
    private final long channelId;
    private final boolean pinned;

    public ChannelPinData(long channelId, boolean pinned) {
        this.channelId = channelId;
        this.pinned = pinned;
    }

    public long getChannelId() {
        return channelId;
    }

    public boolean getPinned() {
        return pinned;
    }
}
