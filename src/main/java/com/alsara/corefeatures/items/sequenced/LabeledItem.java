/*
 * Titled sequenced item whose kind is fixed to AccountType.GENERAL and which adds an optional
 * note.
 */
package com.alsara.corefeatures.items.sequenced;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;

public abstract class LabeledItem extends TitledItem {

    private final String note;

    public LabeledItem(long id, String title, String subtitle, String footnote, long sequence, String note) {
        super(id, title, subtitle, footnote, sequence);
        this.note = note;
    }

    /**
     * A null note and an empty note both read as absent.
     */
    public final Optional<String> getNote() {
        return Optional.fromNullable(Strings.emptyToNull(note));
    }

    @Override
    public final AccountType getKind() {
        return AccountType.GENERAL;
    }
}
