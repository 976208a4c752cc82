/*
 * Response message wrapping a single AccountRecord given at construction and kept in a final field
 * that cannot be reassigned.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.AccountRecord;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class ContactHolder extends BaseMessage {

    private final AccountRecord contact;

    public ContactHolder(AccountRecord contact) {
        this.contact = contact;
    }

}
