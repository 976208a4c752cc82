package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.EnabledIdData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply to a room policy edit; carries the data that was sent.
 */
public final class AaHolder extends BaseMessage {
    private final EnabledIdData item;

    public AaHolder(EnabledIdData item) {
        this.item = item;
    }

    public EnabledIdData getItem() {
        return item;
    }
}
