/*
 * Singleton holder that builds one AppTable over the inherited database, using the table name
 * returned by getTableName, and hands that same table out through getContactStore.
 */
package com.lanvevo.cache.secured;

import com.lanvevo.f.d.b.tables.AppTable;
import com.alsara.lib.behind.client.holder.HolderBase;

public final class ContactCache extends HolderBase{

    private final AppTable contactStore;

    private ContactCache() {
        // The overridden getTableName is called from the constructor; it returns a constant and
        // reads no fields, so it already works here.
        contactStore = new AppTable(getDatabase(), getTableName());
    }

    public static ContactCache getInstance() {
        return ContactCacheHolder.instance;
    }

    public AppTable getContactStore() {
        return contactStore;
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class ContactCacheHolder {
        private static final ContactCache instance = new ContactCache();
    }
}
