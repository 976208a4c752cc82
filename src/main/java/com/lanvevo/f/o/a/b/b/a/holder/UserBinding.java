/*
 * Wraps a MutedFlagData as a BaseMessage; it is assigned once by the constructor and returned
 * unchanged by getSource.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.MutedFlagData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class UserBinding extends BaseMessage {
    private final MutedFlagData source;

    public UserBinding(MutedFlagData config) {
        source = config;
    }

    public MutedFlagData getSource() {
        return source;
    }
}
