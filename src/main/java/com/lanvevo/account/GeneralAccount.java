package com.lanvevo.account;

import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class GeneralAccount extends LeveledAccount {

    private final TimedCount profile;

    public TimedCount getProfile() {
        return profile;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.GENERAL;
    }

    /**
     * Profile is kept only by this class; every other value is forwarded to LeveledAccount.
     */
    public GeneralAccount(long timestamp, String name, ContactLabels identity, String formattedText, long count, OnlineState level, TimedCount profile, boolean secret, boolean visible) {
        super(timestamp, name, identity, formattedText, secret, count, level, visible);
        this.profile = profile;
    }

}
