/*
 * Base for identified items that each report an AccountType through getKind; UnknownItem and
 * ModelItem build on it.
 */
package com.alsara.corefeatures.items;

import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public abstract class TypedItem extends IdHolder {

    protected TypedItem(long id) {
        super(id);
    }

    public abstract AccountType getKind();
}
