/*
 * Keeps one row per private conversation per account, with timestamps, an `is_stranger` flag and a
 * `remove` flag where 0 marks active and 3 marks removed. listActive and listRemoved select rows
 * by that flag and pass them to StrangerParser.parseAll, while markRemoved and markActive switch
 * the flag in place. insertConvos writes all items in one multi-row INSERT OR REPLACE that sets
 * the flag to 0. deleteById and removeById run the same DELETE by id.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.summary.extra.SimpleFlaggedItem;
import com.alsara.corefeatures.parse.StrangerParser;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PrivateConvoTable extends BaseTable {

	public PrivateConvoTable(SqlDatabase db, String tableName) {
		super(db, tableName);
	}

	@Override
	protected String getSuffix() {
		return "private_chat_convo";
	}

	@Override
	protected ImmutableList<String> getCreateStatements(long accountId) {
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(accountId) + "` (" +
                        "`id` INTEGER PRIMARY KEY, " +
                        "`timestamp` INTEGER NOT NULL DEFAULT -1, " +
                        "`remove` INTEGER NOT NULL DEFAULT 0," +
                        "`create_time` INTEGER NOT NULL DEFAULT -1, " +
                        "`is_stranger` INTEGER NOT NULL DEFAULT 0" +

                        ")");
    }

    /**
     * Deletes the row outright, whereas markRemoved keeps the row and sets its flag.
     */
    public void deleteById(long accountId, long convoId) {
        execute(
                accountId,
                "DELETE FROM `" + tableName(accountId) + "` " +
                        "WHERE `id`=" + convoId
        );
    }

    /**
     * Reads only rows with `remove`=0, and StrangerParser receives the four selected columns for
     * each row.
     */
    public List<SimpleFlaggedItem> listActive(long accountId) {
        return StrangerParser.parseAll(
                queryRows(
                        accountId,
                        "SELECT `id`, `timestamp`, `create_time`, `is_stranger` FROM " +
                                "`" + tableName(accountId) + "` " +
                                "WHERE `remove`=0"
                )
        );
    }

    /**
     * Reads every id whatever its `remove` flag, parsing each string with Long.parseLong.
     */
    public ImmutableSet<Long> getIds(long accountId) {
        ImmutableSet.Builder<Long> ids = new ImmutableSet.Builder<>();
        List<String> strings = queryStrings(accountId, "SELECT `id` FROM `" + tableName(accountId) + "`");
        for (String idString : strings) {
            ids.add(Long.parseLong(idString));
        }

        return ids.build();
    }

    /**
     * Runs the same statement as deleteById.
     */
    public void removeById(long accountId, long convoId) {
        execute(
                accountId,
                "DELETE FROM `" + tableName(accountId) + "` " +
                        "WHERE `id`=" + convoId
        );
    }

    /**
     * Sets the flag to 3, the value listRemoved filters on, and leaves the row in the table.
     */
    public void markRemoved(long accountId, long convoId) {
        execute(
                accountId,
                "UPDATE `" + tableName(accountId) + "` " +
                        "SET `remove`=3 " +
                        "WHERE `id`=" + convoId
        );
    }

    /**
     * Sets the flag back to 0, so the row shows up in listActive again.
     */
    public void markActive(long accountId, long id) {
        execute(
                accountId,
                "UPDATE `" + tableName(accountId) + "` " +
                        "SET `remove`=0 " +
                        "WHERE `id`=" + id
        );
    }

    public List<SimpleFlaggedItem> listRemoved(long accountId) {
        return StrangerParser.parseAll(
                queryRows(
                        accountId,
                        "SELECT `id`, `timestamp`, `create_time`, `is_stranger` FROM " +
                                "`" + tableName(accountId) + "` " +
                                "WHERE `remove`=3"
                )
        );
    }

    /**
     * An empty collection returns before any SQL is built.
     */
    public void insertConvos(long accountId, Collection<SimpleFlaggedItem> convos) {
        if (convos.isEmpty()) {
            return;
        }
        execute(
                accountId,
                buildInsertSql(accountId, convos)
        );
    }

    /**
     * Each item yields "(entityId, key, updatedAt, 0, pinnedFlag)" for `id`, `timestamp`,
     * `create_time`, `remove`, `is_stranger`, e.g. id 5, key 100, updatedAt 90 and getPinned true
     * give "(5, 100, 90, 0, 1)".
     */
    protected String buildInsertSql(long accountId, Collection<SimpleFlaggedItem> entries) {
        List<String> segments = new ArrayList<>();
        for (SimpleFlaggedItem entry : entries) {
            segments.add("(" +
                    entry.getEntityId() + ", " +
                    entry.getKey() + ", " +
                    entry.getUpdatedAt() + ", " +
                    0 + ", " +
                    (entry.getPinned() ? 1 : 0)
                    + ")"
            );
        }

        // OR REPLACE swaps in a whole new row for a matching `id`, so inserting a removed
        // conversation again marks it active.
        return "INSERT OR REPLACE INTO " +
                "`" + tableName(accountId) + "` " +
                "(`id`, `timestamp`, `create_time`, `remove`, `is_stranger`) " +
                "VALUES " +
                Joiner.on(", ").join(segments);
    }


}
