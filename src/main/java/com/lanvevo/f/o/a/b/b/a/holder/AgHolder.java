package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.IdTextFlagData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply to a room text edit; carries the id, text and flag that were sent.
 */
public final class AgHolder extends BaseMessage {
    private final IdTextFlagData item;

    public AgHolder(IdTextFlagData item) {
        this.item = item;
    }

    public IdTextFlagData getItem() {
        return item;
    }
}
