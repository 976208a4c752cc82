/*
 * Wraps the IdTextData passed at construction as a BaseMessage response; nothing in the class
 * reads it back.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.IdTextData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class AccountBinding extends BaseMessage {
    private final IdTextData source;

    public AccountBinding(IdTextData config) {
        source = config;
    }
}
