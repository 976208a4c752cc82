/*
 * Holds four group-level tables: two LongValueTables, a LongTable and a TextTable. Each is created
 * in the constructor with its own storage name and exposed through a final getter, and clear calls
 * clearKnown on every one of them.
 */
package com.alsara.corefeatures.cache.table;

import com.alsara.lib.behind.client.holder.HolderBase;
import com.alsara.lib.behind.client.sqlite.LongTable;
import com.alsara.lib.behind.client.sqlite.LongValueTable;
import com.alsara.lib.behind.client.sqlite.TextTable;

public abstract class GroupTables extends HolderBase {

    private final LongValueTable myGroupTable;
    private final LongValueTable memberListInitializedTable;
    private final LongTable memberListCursorTable;
    private final TextTable groupTable;

    public GroupTables() {
        this.myGroupTable = new LongValueTable(getDatabase(), getTableName(), "my_group");

        this.memberListInitializedTable = new LongValueTable(getDatabase(), getTableName(), "member_list_initialized_group");

        this.memberListCursorTable = new LongTable(getDatabase(), getTableName(), "group_member_list_cursor");

        // The storage name is the bare word "group", the only one here without a suffix.
        this.groupTable = new TextTable(getDatabase(), getTableName(), "group");
    }

    public final LongTable getMemberListCursorTable() {
        return this.memberListCursorTable;
    }

    public final TextTable getGroupTable() {
        return this.groupTable;
    }

    public final LongValueTable getMemberListInitializedTable() {
        return this.memberListInitializedTable;
    }

    public final LongValueTable getMyGroupTable() {
        return this.myGroupTable;
    }

    /**
     * Clears in declaration order; a new table field is reset only if it gets its own line here.
     */
    public void clear() {
        this.myGroupTable.clearKnown();
        this.memberListInitializedTable.clearKnown();
        this.memberListCursorTable.clearKnown();
        this.groupTable.clearKnown();
    }
}
