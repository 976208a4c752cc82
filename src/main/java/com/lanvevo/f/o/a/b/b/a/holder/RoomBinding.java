/*
 * Holds the CountData given at construction and exposes it through getSource; the final field
 * cannot be reassigned.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.CountData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class RoomBinding extends BaseMessage {
    private final CountData source;

    public RoomBinding(CountData config) {
        source = config;
    }

    public CountData getSource() {
        return source;
    }

}
