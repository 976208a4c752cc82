/*
 * Response message carrying one EnabledIdData from the query package, referred to by its fully
 * qualified name rather than an import. It is fixed at construction and returned by getItem.
 */
package com.lanvevo.framework.service.api.remote.packet.response.holder;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class EnabledIdHolder extends BaseMessage {

    private final com.lanvevo.f.o.a.b.b.b.query.EnabledIdData item;

    public EnabledIdHolder(com.lanvevo.f.o.a.b.b.b.query.EnabledIdData item) {
        this.item = item;
    }

    public com.lanvevo.f.o.a.b.b.b.query.EnabledIdData getItem() {
        return item;
    }

}
