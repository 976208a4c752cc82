/*
 * Runs SQL against a per-uid table whose name comes from tableName(uid), with rows keyed by an id
 * column and holding timestamp and other long columns. Every statement is built by concatenating
 * long values, and each call passes the uid to execute or a query helper. upsertTimestamp chooses
 * between UPDATE and INSERT after an existence check.
 */
package com.alsara.corefeatures.store.groupconvo;

import com.google.common.collect.ImmutableSet;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.HashSet;
import java.util.Set;

public abstract class GroupChatConvoTable extends BaseTable {

    public GroupChatConvoTable(SqlDatabase sqlDatabase, String suffix) {
        super(sqlDatabase, suffix);
    }

    /**
     * The constructor's suffix goes to BaseTable, while getSuffix returns this fixed name
     * regardless of it.
     */
    @Override
    protected String getSuffix() {
        return "group_chat_convo";
    }

    public void delete(long uid, long id) {
        this.execute(uid,"DELETE FROM `" + this.tableName(uid) + "` WHERE `id`=" + id);
    }

    public ImmutableSet<Long> getIds(long uid) {
        Set<Long> ids = new HashSet();
        for(String idStr : this.queryStrings(uid,"SELECT `id` FROM `" + this.tableName(uid) + "`")) {
            ids.add(Long.parseLong(idStr));
        }

        return ImmutableSet.copyOf(ids);
    }

    public boolean exists(long uid, long id) {
        return this.hasSingleRow(uid,"SELECT EXISTS (SELECT `id` FROM `" + this.tableName(uid) + "` WHERE `id`=" + id + ")");
    }

    public void upsertTimestamp(long uid, long id, long timestamp) {
        String tableName = this.tableName(uid);
        // If id 7 is absent, the method inserts (7, timestamp). If it is present, only its
        // timestamp is updated and the other columns are left unchanged.
        boolean rowExists = this.exists(uid,id);
        String sql;
        if(rowExists) {
            sql = "UPDATE `" + tableName + "` SET `timestamp`=" + timestamp + " WHERE `id`=" + id;
        } else {
            sql = "INSERT INTO `" + tableName + "` (`id`, `timestamp`) VALUES (" + id + ", " + timestamp + ")";
        }

        this.execute(uid,sql);
    }

    /**
     * This and the other plain setters only UPDATE, so for an id with no row they change nothing;
     * upsertTimestamp is the method that creates rows.
     */
    public void setAt(long uid, long id, long at) {
        this.execute(uid,"UPDATE `" + this.tableName(uid) + "` SET `at`=" + at + " WHERE `id`=" + id);
    }

    public void setSlot(long uid, long id, long slot) {
        this.execute(uid,"UPDATE `" + this.tableName(uid) + "` SET `lgoaamc`=" + slot + " WHERE `id`=" + id);
    }

    public void setTimestamp(long uid, long id, long timestamp) {
        this.execute(uid,"UPDATE `" + this.tableName(uid) + "` SET `timestamp`=" + timestamp + " WHERE `id`=" + id);
    }
}
