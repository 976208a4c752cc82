package com.alsara.corefeatures.model.membership;

import com.alsara.corefeatures.model.settings.Account2;

/**
 * Membership with the GENERAL account type that also carries a muted flag, fixed at construction.
 */
public final class GeneralMembership extends Membership {
    private final boolean muted;

    public GeneralMembership(long id, String displayName, String description, boolean muted,
                             boolean visible) {
        super(id, displayName, description, visible);
        this.muted = muted;
    }

    @Override
    public Account2.AccountType getRole() {
        // Always GENERAL, whatever the muted or visible flags are.
        return Account2.AccountType.GENERAL;
    }
}
