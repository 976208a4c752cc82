package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.IdVisibleData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply to a room visibility edit; carries the id and flag that were sent.
 */
public final class VisibleFlagHolder extends BaseMessage {
    private final IdVisibleData item;

    public VisibleFlagHolder(IdVisibleData item) {
        this.item = item;
    }

    public IdVisibleData getItem() {
        return item;
    }
}
