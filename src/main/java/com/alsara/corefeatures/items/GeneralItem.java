/*
 * Model item whose kind is fixed to AccountType.GENERAL and which adds one optional caption.
 */
package com.alsara.corefeatures.items;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.ContactLabels;

public abstract class GeneralItem extends ModelItem {

    private final String caption;

    protected GeneralItem(long id, ContactLabels model, String label, String summary, String detail,
            String nickname, long sortKey, String caption) {
        super(id, model, label, summary, detail, nickname, sortKey);
        this.caption = caption;
    }

    /**
     * Strings.emptyToNull makes both a null and an empty caption come back as absent, so callers
     * only need to test for presence.
     */
    public final Optional<String> getCaption() {
        return Optional.fromNullable(Strings.emptyToNull(caption));
    }

    @Override
    public final AccountType getKind() {
        return AccountType.GENERAL;
    }
}
