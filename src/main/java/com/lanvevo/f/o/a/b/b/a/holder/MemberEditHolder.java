package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.IdTextLabelData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply to a room member edit; carries the data that was sent.
 */
public final class MemberEditHolder extends BaseMessage {
    private final IdTextLabelData item;

    public MemberEditHolder(IdTextLabelData item) {
        this.item = item;
    }
}
