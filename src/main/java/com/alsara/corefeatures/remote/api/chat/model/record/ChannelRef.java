/*
 * Immutable pairing of a channel id with a value that is passed to the FixedValued superclass
 * constructor.
 */
package com.alsara.corefeatures.remote.api.chat.model.record;

import com.alsara.lib.behind.client.datamodel.a.FixedValued;

public final class ChannelRef extends FixedValued {
    private final long channelId;

    public ChannelRef(long channelId, long value) {
        super(value);
        this.channelId = channelId;
    }

    public long getChannelId() {
        return this.channelId;
    }
}
