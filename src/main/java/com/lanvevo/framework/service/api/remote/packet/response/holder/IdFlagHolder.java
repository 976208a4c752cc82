/*
 * Response message that wraps a single IdFlagData, set once in the constructor and handed back
 * unchanged by getItem.
 */
package com.lanvevo.framework.service.api.remote.packet.response.holder;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class IdFlagHolder extends BaseMessage {

    private final com.lanvevo.f.o.a.b.b.b.query.IdFlagData item;

    public IdFlagHolder(com.lanvevo.f.o.a.b.b.b.query.IdFlagData item) {
        this.item = item;
    }

    public com.lanvevo.f.o.a.b.b.b.query.IdFlagData getItem() {
        return item;
    }

}
