/*
 * Wraps a ChannelIdData target in a final field; unlike the source-based holders, it is read back
 * through getTarget.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.ChannelIdData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class TargetRef extends BaseMessage {

    private final ChannelIdData target;

    public TargetRef(ChannelIdData target) {
        this.target = target;
    }

    public ChannelIdData getTarget() {
        return target;
    }

}
