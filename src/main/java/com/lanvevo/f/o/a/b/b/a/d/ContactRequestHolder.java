/*
 * Holds one TransferTime source in a final field that only the constructor assigns.
 */
package com.lanvevo.f.o.a.b.b.a.d;

import com.lanvevo.f.o.a.b.b.b.transfer.TransferTime;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 联系人请求单一
 */
public final class ContactRequestHolder extends BaseMessage {

    private final TransferTime source;

    public ContactRequestHolder(TransferTime source) {
        this.source = source;
    }
}
