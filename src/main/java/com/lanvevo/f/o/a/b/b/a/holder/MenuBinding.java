/*
 * Wraps a FlagRequest as a BaseMessage; it is stored once at construction and returned unchanged
 * by getSource.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.FlagRequest;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class MenuBinding extends BaseMessage {
    private final FlagRequest source;

    public MenuBinding(FlagRequest config) {
        source = config;
    }

    public FlagRequest getSource() {
        return source;
    }
}
