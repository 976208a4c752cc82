/*
 * Base for identified items ordered by a long sequence number. compareTo forwards to
 * compareSequence, so sorting a list of them puts smaller sequences first.
 */
package com.alsara.corefeatures.items.sequenced;

import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public abstract class SequencedItem extends IdHolder implements Comparable {

    protected final long sequence;

    @Override
    public int compareTo(Object obj) {
        return compareSequence((SequencedItem) obj);
    }

    public SequencedItem(long id, long sequence) {
        super(id);
        this.sequence = sequence;
    }

    public final long getSequence() {
        return sequence;
    }

    /**
     * Smaller sequences sort first. For example, 3 against 5 gives a negative value.
     */
    public final int compareSequence(SequencedItem other) {
        return Long.compare(sequence, other.getSequence());
    }

    public abstract AccountType getKind();
}
