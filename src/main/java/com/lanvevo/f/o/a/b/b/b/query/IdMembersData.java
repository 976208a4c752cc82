/*
 * Immutable holder of one id plus two optional lists, one of ids and one of contact sections, each
 * stored as passed; an absent Optional means that list was not supplied.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import com.google.common.base.Optional;
import com.lanvevo.f.n.contact.ContactSection;

import java.util.List;

public final class IdMembersData {
    private final long id;
    private final Optional<List<Long>> ids;
    private final Optional<List<ContactSection>> members;

    public IdMembersData(long id, Optional<List<Long>> ids, Optional<List<ContactSection>> members) {
        this.id = id;
        this.ids = ids;
        this.members = members;
    }

    public long getId() {
        return id;
    }

    public Optional<List<ContactSection>> getMembers() {
        return members;
    }

    public Optional<List<Long>> getIds() {
        return ids;
    }
}
