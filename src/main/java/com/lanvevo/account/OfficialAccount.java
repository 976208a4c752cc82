package com.lanvevo.account;

import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.model.settings.OnlineState;

public final class OfficialAccount extends LeveledAccount {

    @Override
    public AccountType getAccountType() {
        return AccountType.OFFICIAL;
    }

    /**
     * Has the same parameters as GeneralAccount apart from the profile, and passes them in
     * LeveledAccount's order.
     */
    public OfficialAccount(long timestamp, String name, ContactLabels identity, String formattedText, long count, OnlineState level, boolean secret, boolean visible) {
        super(timestamp, name, identity, formattedText, secret, count, level, visible);
    }

}
