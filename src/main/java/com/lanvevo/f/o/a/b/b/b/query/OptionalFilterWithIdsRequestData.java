/*
 * Filter request on FilterBaseData with ids, keyword, sort order and an optional level. Members,
 * category and tag are always passed to the base class as absent, so their getters return absent.
 * getRoomName and the overridden getIds read the constructor's keyword and ids through the extra
 * fields set below, not through the base getters.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import com.google.common.base.Optional;
import com.lanvevo.f.n.contact.ContactSection;

import java.util.List;

public class OptionalFilterWithIdsRequestData extends FilterBaseData {
    private final Optional<Integer> level;
    private final Optional<String> roomName;
    private final Optional<List<Long>> memberIds;

    public OptionalFilterWithIdsRequestData(Optional<List<Long>> ids,
                                            Optional<String> keyword,
                                            Optional<String> sortOrder,
                                            Optional<Integer> level) {
        super(ids,
                Optional.<List<ContactSection>>absent(),
                keyword,
                sortOrder,
                Optional.<String>absent(),
                Optional.<String>absent());

        this.level = level;
        // roomName and memberIds hold the same objects as keyword and ids in the base class.
        this.roomName = keyword;
        this.memberIds = ids;
    }

    public Optional<Integer> getLevel() {
        return level;
    }

    public Optional<String> getRoomName() {
        return roomName;
    }

    /**
     * This returns memberIds rather than the base ids field. The two give the same result only
     * while both are assigned from the one constructor argument, so changing either assignment
     * alone would make them differ.
     */
    @Override
    public Optional<List<Long>> getIds() {
        return memberIds;
    }
}
