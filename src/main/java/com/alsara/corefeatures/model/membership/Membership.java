/*
 * Abstract base for memberships: a detailed item with a visibility flag, whose subclasses report
 * their account type through getRole.
 */
package com.alsara.corefeatures.model.membership;

import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.datamodel.entity.DetailedItem;

public abstract class Membership extends DetailedItem {

    private final boolean visible;

    /**
     * Package-private, so subclasses must live in this package.
     */
    Membership(long id, String displayName, String description, boolean visible) {
        super(id, displayName, description);
        this.visible = visible;
    }

    public abstract AccountProfile.AccountType getRole();
}
