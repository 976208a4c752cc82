/*
 * Response message wrapping one IdTextLabelData in a final field set by the constructor. Unlike
 * the other holders in this package, the class is not final.
 */
package com.lanvevo.framework.service.api.remote.packet.response.holder;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class IdTextLabelHolder extends BaseMessage {

    private final com.lanvevo.f.o.a.b.b.b.query.IdTextLabelData item;

    public IdTextLabelHolder(com.lanvevo.f.o.a.b.b.b.query.IdTextLabelData item) {
        this.item = item;
    }
}
