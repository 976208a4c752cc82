/*
 * Builds a text table with suffix "user" on the shared database and subclass table name;
 * resetUserTable calls clearKnown on it.
 */
package com.alsara.lib.behind.client.holder;

import com.alsara.lib.behind.client.sqlite.TextTable;

public abstract class UserHolder extends HolderBase {
    private final TextTable userTable;

    public UserHolder() {
        userTable = new TextTable(getDatabase(), getTableName(), "user");
    }

    public final TextTable getUserTable() {
        return userTable;
    }

    public void resetUserTable() {
        userTable.clearKnown();
    }
}
