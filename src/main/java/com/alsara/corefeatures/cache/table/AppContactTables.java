package com.alsara.corefeatures.cache.table;

import com.alsara.corefeatures.chat.storage.message.BlacklistTable;
import com.alsara.lib.behind.client.holder.UserHolder;
import com.alsara.lib.behind.client.sqlite.LongValueTable;

/**
 * Extends UserHolder, unlike most holders shown, and clears its tables inside ensureCreated.
 */
public abstract class AppContactTables extends UserHolder {

    private final BlacklistTable appContactTable;
    private final LongValueTable appContactsTable;

    public AppContactTables() {
        // Uses BlacklistTable with the holder's table name and no name of its own.
        this.appContactTable = new BlacklistTable(getDatabase(), getTableName());
        this.appContactsTable = new LongValueTable(getDatabase(), getTableName(), "app_contact");
    }

    public final LongValueTable getAppContactsTable() {
        return this.appContactsTable;
    }

    public final BlacklistTable getAppContactTable() {
        return this.appContactTable;
    }

    /**
     * Clears both contact tables every time ensureCreated runs, after the base tables are created.
     */
    @Override
    public void ensureCreated() {
        super.ensureCreated();
        this.appContactTable.clear();
        this.appContactsTable.clear();
    }
}
