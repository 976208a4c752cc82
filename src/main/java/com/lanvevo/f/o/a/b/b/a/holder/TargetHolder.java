/*
 * Final BaseMessage carrying a ChannelPinData as its target; it is set once in the constructor and
 * returned unchanged by getTarget.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.ChannelPinData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class TargetHolder extends BaseMessage {
    private final ChannelPinData target;

    public TargetHolder(ChannelPinData target) {
        this.target = target;
    }

    public ChannelPinData getTarget() {
        return target;
    }

}
