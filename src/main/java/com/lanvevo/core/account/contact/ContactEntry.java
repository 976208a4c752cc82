package com.lanvevo.core.account.contact;

import com.lanvevo.account.Account2;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;

/**
 * One contact of the signed-in user: the contact's account and its account type.
 */
public final class ContactEntry {

    private final Account2 user;

    public ContactEntry(Account2 user) {
        this.user = user;
    }

    public AccountType getAccountType() {
        return user.getAccountType();
    }

    public Account2 getUser() {
        return user;
    }
}
