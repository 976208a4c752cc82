/*
 * Singleton that adds four stores to the inherited GroupTables: remark names, group members, admin
 * lists and super-admin lists. All four share the database and the "metoo" table name. getInstance
 * returns the single instance built by the nested holder. clear resets the inherited tables first
 * and then each store, using clearCache or clearKnown depending on the store.
 */
package com.lanvevo.cache.secured;

import com.lanvevo.f.d.b.tables.GroupMemberTable;
import com.alsara.corefeatures.cache.table.GroupTables;
import com.alsara.lib.behind.client.sqlite.LongListTable;
import com.alsara.lib.behind.client.sqlite.StringValueTable;

public final class GroupMemberCache extends GroupTables {

    private final StringValueTable remarkNameStore;
    private final GroupMemberTable memberStore;
    private final LongListTable adminStore;
    private final LongListTable superAdminStore;

    /**
     * The admin and super-admin stores are both LongListTable and differ only by their name
     * strings. memberStore receives no name string at all.
     */
    private GroupMemberCache() {
        remarkNameStore = new StringValueTable(getDatabase(), getTableName(), "group_remark_name");
        memberStore = new GroupMemberTable(getDatabase(), getTableName());
        adminStore = new LongListTable(getDatabase(), getTableName(), "group_admin");
        superAdminStore = new LongListTable(getDatabase(), getTableName(), "group_super_admin");
    }

    public static GroupMemberCache getInstance() {
        return GroupMemberCacheHolder.instance;
    }

    public LongListTable getAdminStore() {
        return adminStore;
    }

    public LongListTable getSuperAdminStore() {
        return superAdminStore;
    }

    public GroupMemberTable getMemberStore() {
        return memberStore;
    }

    public StringValueTable getRemarkNameStore() {
        return remarkNameStore;
    }

    /**
     * Any store added to this class needs a matching reset line here, or it survives a clear.
     */
    @Override
    public void clear() {
        super.clear();
        // The remark-name and member stores are reset with clearCache, and the two LongListTable
        // stores with clearKnown.
        remarkNameStore.clearCache();
        memberStore.clearCache();
        adminStore.clearKnown();
        superAdminStore.clearKnown();
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class GroupMemberCacheHolder {
        private static final GroupMemberCache instance = new GroupMemberCache();
    }
}
