/*
 * Provides the shared reads and writes for per-key member tables, where each (account, key) pair
 * maps to its own table through getTableKey and rows carry `uid` and `join_time` columns.
 * Subclasses supply the INSERT SQL through the two abstract builders, and this class decides when
 * and how those statements run. Reads return uids ordered by `join_time`, parsed from the strings
 * that queryStringsForKey returns.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.chat.ordering.SequencedItem;
import com.alsara.lib.behind.client.sqlite.QueryableTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class MemberTable<C extends SequencedItem> extends QueryableTable {

    public MemberTable(SqlDatabase db, String tableName) {
        super(db, tableName);
    }

    /**
     * Returns every uid in the key's table, oldest join first, e.g. rows (uid 3, time 20) and (uid
     * 1, time 10) give [1, 3].
     */
    public final ImmutableList<Long> unmarkCached(long accountId, long key) {
        final List<String> uidStrings = queryStringsForKey(
                accountId,
                key,
                "SELECT `uid` FROM " + getTableKey(accountId, key) + " ORDER BY `join_time`"
        );

        ImmutableList.Builder<Long> uidsBuilder = new ImmutableList.Builder<>();
        for (String uidString : uidStrings) {
            uidsBuilder.add(Long.parseLong(uidString));
        }
        return uidsBuilder.build();
    }

    /**
     * Uses the same ordering as unmarkCached but caps it with SQLite's LIMIT, where a negative
     * memberLimit means no upper bound.
     */
    public final ImmutableList<Long> listUidsLimited(long accountId, long key, int memberLimit) {
        final List<String> uidStrings = queryStringsForKey(
                accountId,
                key,
                "SELECT `uid` FROM " + getTableKey(accountId, key) + " ORDER BY `join_time` LIMIT " + memberLimit
        );

        ImmutableList.Builder<Long> uidsBuilder = new ImmutableList.Builder<>();
        for (String uidString : uidStrings) {
            uidsBuilder.add(Long.parseLong(uidString));
        }
        return uidsBuilder.build();
    }

    public final void deleteUid(long accountId, long key, long uid) {
        executeForKey(
                accountId,
                key,
                "DELETE FROM `" + getTableKey(accountId, key) + "` WHERE `uid`=" + uid
        );
    }

    /**
     * The empty check looks at the built statements rather than the map, so when a subclass
     * returns no SQL nothing is executed.
     */
    public final void insertMembersByKey(long accountId, Map<Long, Collection<C>> membersMap) {
        final List<String> insertSqls = buildInsertSqls(accountId, membersMap);
        if (!insertSqls.isEmpty()) {
            executeForKeys(accountId, membersMap.keySet(), insertSqls);
        }
    }

    /**
     * Wraps the single member in a one-element list and delegates.
     */
    public final void addMember(long accountId, long key, C member) {
        insertMembers(accountId, key, ImmutableList.of(member));
    }

    public final void insertMembers(long accountId, long key, Collection<C> members) {
        if (members.isEmpty()) {
            return;
        }
        executeForKey(
                accountId, key,
                buildInsertSql(accountId, key, members)
        );
    }

    /**
     * The clear and the insert go to executeForKeys as one two-statement list, so the table is
     * emptied right before the new rows are written, and members is not checked for emptiness here
     * as it is in insertMembers.
     */
    public final void replaceMembers(long accountId, long key, Collection<C> members) {
        final String clearSql = clear(accountId, key);
        final String insertSql = buildInsertSql(accountId, key, members);
        executeForKeys(accountId, ImmutableSet.of(key), ImmutableList.of(clearSql, insertSql));
    }

    private String clear(long accountId, long key) {
        return "DELETE FROM `" + getTableKey(accountId, key) + "`";
    }

    /**
     * Builds one statement that inserts all the given members into the table for the single key.
     */
    protected abstract String buildInsertSql(long accountId, long key, Collection<C> members);

    /**
     * Builds the statements for every key in the map, and insertMembersByKey passes them along
     * with the map's key set.
     */
    protected abstract List<String> buildInsertSqls(long accountId, Map<Long, Collection<C>> membersMap);
}
