/*
 * Wraps each account that ContactManager returns, keeping its order, in a ContactEntry.
 */
package com.lanvevo.core.data.query.contact;

import com.lanvevo.account.ContactAccount;
import com.lanvevo.core.account.contact.ContactEntry;
import com.lanvevo.f.sync.ContactManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's contacts, bots included, in ContactManager's sorted order.
 */
public final class ContactListQuery {

    public List<ContactEntry> listContacts() {
        // A new list is built on each call, so callers may change it; it is empty when the manager
        // has no contacts.
        final List<ContactEntry> contacts = new ArrayList<>();
        for (ContactAccount account : ContactManager.getInstance().getSortedItems()) {
            contacts.add(new ContactEntry(account));
        }
        return contacts;
    }
}
