/*
 * Keeps one shared ContactTable built on the inherited database and table-name prefix, and clears
 * that table's known state whenever the base user table is reset.
 */
package com.lanvevo.cache.secured;

import com.lanvevo.f.d.b.tables.ContactTable;
import com.alsara.corefeatures.cache.table.AppContactTables;

public final class ContactsCache extends AppContactTables {

    private final ContactTable contacts;

    private ContactsCache() {
        contacts = new ContactTable(getDatabase(), getTableName());
    }

    public static ContactsCache getInstance() {
        // The holder class is initialized on the first getInstance call, and JVM class
        // initialization runs the constructor once even when threads race.
        return Holder.INSTANCE;
    }

    public ContactTable getContacts() {
        return contacts;
    }

    /**
     * Empties the contact table after every resetUserTable call, so contacts must be loaded again
     * afterwards.
     */
    @Override
    public void resetUserTable() {
        super.resetUserTable();
        // Runs only after super.resetUserTable() returns, so the base reset completes before the
        // contact table is touched.
        contacts.clearKnown();
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class Holder {
        private static final ContactsCache INSTANCE = new ContactsCache();
    }

}
