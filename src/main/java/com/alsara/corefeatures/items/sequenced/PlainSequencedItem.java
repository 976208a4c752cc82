/*
 * Sequenced item with only an id and a sequence number, reporting AccountType.UNKNOWN as its kind.
 */
package com.alsara.corefeatures.items.sequenced;

import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;

public final class PlainSequencedItem extends SequencedItem {

    public PlainSequencedItem(long id, long sequence) {
        super(id, sequence);
    }

    @Override
    public AccountType getKind() {
        return AccountType.UNKNOWN;
    }
}
