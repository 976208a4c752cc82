package com.lanvevo.core.account.contact;

import com.lanvevo.account.ContactAccount;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;

/**
 * One contact of the signed-in user: the contact's account and its account type.
 */
public final class ContactEntry {

    private final ContactAccount user;

    public ContactEntry(ContactAccount user) {
        this.user = user;
    }

    public AccountType getAccountType() {
        return user.getAccountType();
    }

    public ContactAccount getUser() {
        return user;
    }
}
