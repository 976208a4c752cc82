package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.IdFlagData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply to a room pin edit; carries the id and flag that were sent.
 */
public final class PinFlagHolder extends BaseMessage {
    private final IdFlagData item;

    public PinFlagHolder(IdFlagData item) {
        this.item = item;
    }

    public IdFlagData getItem() {
        return item;
    }
}
