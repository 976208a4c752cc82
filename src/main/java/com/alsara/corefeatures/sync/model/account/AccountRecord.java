/*
 * Immutable account entry: the id goes to IdentifiedEntity, and only the nickname is kept here.
 */
package com.alsara.corefeatures.sync.model.account;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class AccountRecord extends IdentifiedEntity {
    private final String nickname;

    public AccountRecord(long id, String nickname) {
        super(id);
        this.nickname = nickname;
    }

    public String getNickname() {
        return this.nickname;
    }
}
