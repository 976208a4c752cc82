/*
 * Wraps the VisibleFlagData passed to its constructor as a BaseMessage, and getSource returns that
 * same final reference.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.VisibleFlagData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class GroupBinding extends BaseMessage {
    private final VisibleFlagData source;

    public GroupBinding(VisibleFlagData config) {
        source = config;
    }

    public VisibleFlagData getSource() {
        return source;
    }

}
