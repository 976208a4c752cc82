package com.alsara.corefeatures.cache.table;

import com.alsara.corefeatures.chat.storage.message.BlacklistTable;
import com.alsara.lib.behind.client.holder.UserHolder;
import com.alsara.lib.behind.client.sqlite.LongValueTable;

/**
 * Extends UserHolder, unlike most holders shown, and clears its tables inside resetUserTable.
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
     * Clears both contact tables every time resetUserTable runs, after the user table is reset.
     */
    @Override
    public void resetUserTable() {
        super.resetUserTable();
        this.appContactTable.clearKnown();
        this.appContactsTable.clearKnown();
    }
}
