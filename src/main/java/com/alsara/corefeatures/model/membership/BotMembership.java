/*
 * Membership whose role is AccountType.BOT whatever the constructor arguments are.
 */
package com.alsara.corefeatures.model.membership;

import com.alsara.corefeatures.model.settings.AccountProfile;

public final class BotMembership extends Membership {

    public BotMembership(long id, String displayName, String description, boolean visible) {
        super(id, displayName, description, visible);
    }

    @Override
    public AccountProfile.AccountType getRole() {
        return AccountProfile.AccountType.BOT;
    }
}
