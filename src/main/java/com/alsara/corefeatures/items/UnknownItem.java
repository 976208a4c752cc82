/*
 * Placeholder item that carries only an id and reports its kind as AccountType.UNKNOWN.
 */
package com.alsara.corefeatures.items;

import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;

public final class UnknownItem extends TypedItem {

    public UnknownItem(long id) {
        super(id);
    }

    @Override
    public AccountType getKind() {
        return AccountType.UNKNOWN;
    }
}
