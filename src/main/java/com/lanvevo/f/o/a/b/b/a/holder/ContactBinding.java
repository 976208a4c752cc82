/*
 * Keeps the IdMembersData given to its constructor in a final field of this BaseMessage, with no
 * accessor.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.IdMembersData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class ContactBinding extends BaseMessage {
    private final IdMembersData source;

    public ContactBinding(IdMembersData config) {
        source = config;
    }
}
