/*
 * Final BaseMessage carrying an ActiveFlagData fixed at construction; getSource hands back the
 * stored reference, which is null if null was passed.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.ActiveFlagData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class InboxBinding extends BaseMessage {
    private final ActiveFlagData source;

    public InboxBinding(ActiveFlagData config) {
        source = config;
    }

    public ActiveFlagData getSource() {
        return source;
    }
}
