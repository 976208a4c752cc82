/*
 * Membership with the fixed role AccountType.GENERAL that also stores a muted flag alongside the
 * visibility flag kept by Membership.
 */
package com.alsara.corefeatures.model.membership;

import com.alsara.corefeatures.model.settings.AccountProfile;

public final class GeneralMembership extends Membership {
    private final boolean muted;

    public GeneralMembership(long id, String displayName, String description, boolean muted,
                             boolean visible) {
        super(id, displayName, description, visible);
        this.muted = muted;
    }

    @Override
    public AccountProfile.AccountType getRole() {
        return AccountProfile.AccountType.GENERAL;
    }
}
