package com.lanvevo.account;

import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.ContactLabels;

public final class BotAccount extends ContactAccount {

    @Override
    public AccountType getAccountType() {
        return AccountType.BOT;
    }

    public BotAccount(long timestamp, ContactLabels identity, String formattedText, String name, boolean visible) {
        // The name is passed before the identity here; the parameter order of this constructor
        // differs from the superclass's.
        super(timestamp, name, identity, formattedText, visible);
    }

}
