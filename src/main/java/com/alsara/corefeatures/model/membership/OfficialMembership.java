/*
 * Membership with the fixed role AccountType.OFFICIAL that also stores a verified flag alongside
 * the visibility flag kept by Membership.
 */
package com.alsara.corefeatures.model.membership;

import com.alsara.corefeatures.model.settings.AccountProfile;

public final class OfficialMembership extends Membership {

    private final boolean verified;

    public OfficialMembership(long id, String displayName, String description, boolean verified,
                              boolean visible) {
        super(id, displayName, description, visible);
        this.verified = verified;
    }

    @Override
    public AccountProfile.AccountType getRole() {
        return AccountProfile.AccountType.OFFICIAL;
    }
}
