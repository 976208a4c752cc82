/*
 * Adds a `timestamp` column, defaulting to -1, to every sticky-conversation table, then numbers
 * the existing rows with consecutive timestamps starting at server time, and records registry
 * version 14 at the end.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

final class StickyConversationTimestampMigration extends DatabaseMigration {
    StickyConversationTimestampMigration(SqlDatabase db) {
        super(db);
    }

    private String addTimestampColumnSql(String tableName) {
        return "ALTER TABLE `" + tableName + "` ADD COLUMN `timestamp` INTEGER NOT NULL DEFAULT -1";
    }

    private ImmutableList<String> buildTimestampColumnStatements() {
        List<String> statements = new ArrayList<>();
        for (String tableName : tablesWithPrefix("metoo_sticky_conversation_")) {
            statements.add(addTimestampColumnSql(tableName));
        }
        return ImmutableList.copyOf(statements);
    }

    private List<String> buildTimestampUpdates(String tableName) {
        List<String> statements = new ArrayList<>();
        List<Integer> ids = loadIdsInOrder(tableName);
        // Server time is read once per table, so each table's sequence starts at its own current
        // time. Example: time 1000 with ids 3, 5, 9 gives 1000, 1001, 1002.
        long timestamp = NetUtils.getServerTime();
        // Each row gets a distinct, increasing timestamp in id order
        for (Integer id : ids) {
            statements.add("UPDATE `" + tableName + "` SET `timestamp`=" + timestamp + " WHERE `id`=" + id.intValue());
            timestamp = 1L + timestamp;
        }
        return statements;
    }

    private List<Integer> loadIdsInOrder(String tableName) {
        List<Integer> ids = new ArrayList<>();
        // Integer.valueOf throws NumberFormatException for an id that is not an integer, and
        // nothing here catches it.
        for (String id : queryStrings("SELECT `id` FROM `" + tableName + "` ORDER BY `id`")) {
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    @Override
    public void migrate() {
        // The ALTER statements sit before the UPDATEs because the updates write the new column;
        // the id query runs while the list is built and needs only the existing `id` column.
        executeAll(new ImmutableList.Builder<String>()
                .addAll(buildTimestampColumnStatements())
                .addAll(buildAllTimestampUpdates())
                .add(setRegistryVersionSql(14))
                .build());
    }

    private List<String> buildAllTimestampUpdates() {
        List<String> statements = new ArrayList<>();
        for (String tableName : tablesWithPrefix("metoo_sticky_conversation_")) {
            statements.addAll(buildTimestampUpdates(tableName));
        }
        return ImmutableList.copyOf(statements);
    }
}
