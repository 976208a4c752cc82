/*
 * Copies a sequenced item's sequence number into a member entry's order and reports whether the
 * order differed.
 */
package com.lanvevo.f.m.sync.impl;

import com.lanvevo.core.data.model.member.MemberEntry;
import com.alsara.corefeatures.items.sequenced.SequencedItem;

public final class SyncApplier {
    private final SequencedItem source;

    public SyncApplier(SequencedItem source) {
        this.source = source;
    }

    public boolean updateIfChanged(MemberEntry entry) {
        boolean updated = false;
        // Any mismatch is written, including zero or negative sequences. For example, an order of
        // 4 with a sequence of 0 becomes 0 and returns true.
        if (entry.getOrder() != this.source.getSequence()) {
            entry.setOrder(this.source.getSequence());
            updated = true;
        }
        return updated;
    }
}
