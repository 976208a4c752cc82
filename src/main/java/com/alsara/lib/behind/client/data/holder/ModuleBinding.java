package com.alsara.lib.behind.client.data.holder;

import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.http.packet.outbound.OutboundPacket.ModuleType;

/**
 * Immutable base that ties a module type to a channel. Neither value is checked for null.
 */
public abstract class ModuleBinding {

    private final ModuleType module;

    private final TimedCount channel;

    protected ModuleBinding(final TimedCount channel, final ModuleType module) {
        this.channel = channel;
        this.module = module;
    }

    public final ModuleType getModule() {
        return this.module;
    }

    public final TimedCount getChannel() {
        return this.channel;
    }

}
