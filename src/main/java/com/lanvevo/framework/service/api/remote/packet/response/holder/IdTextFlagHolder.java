/*
 * Response message that wraps a single IdTextFlagData, set once in the constructor and handed back
 * unchanged by getItem as the same reference.
 */
package com.lanvevo.framework.service.api.remote.packet.response.holder;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class IdTextFlagHolder extends BaseMessage {

    private final com.lanvevo.f.o.a.b.b.b.query.IdTextFlagData item;

    public IdTextFlagHolder(com.lanvevo.f.o.a.b.b.b.query.IdTextFlagData item) {
        this.item = item;
    }

    public com.lanvevo.f.o.a.b.b.b.query.IdTextFlagData getItem() {
        return item;
    }

}
