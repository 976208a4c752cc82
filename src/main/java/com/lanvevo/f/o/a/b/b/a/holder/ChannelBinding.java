/*
 * Wraps an EnabledFlagData as a BaseMessage; the constructor stores it once in a final field, and
 * getSource returns that same reference.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.EnabledFlagData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class ChannelBinding extends BaseMessage {
    private final EnabledFlagData source;

    public ChannelBinding(EnabledFlagData config) {
        source = config;
    }

    public EnabledFlagData getSource() {
        return source;
    }
}
