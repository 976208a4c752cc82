/*
 * Stores text records per project in a table with an autoincrement id and a content column.
 * Inserts escape each record into one multi-row INSERT after a size check; reads map id to decoded
 * content; deletes match quoted ids.
 */
package com.alsara.lib.behind.client.table;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpRecordTable extends BaseTable {

    public HttpRecordTable(SqlDatabase db, String name) {
        super(db, name);
    }

    /**
     * Content passes through decodeValue on read, so callers get the decoded form, not the raw
     * stored text.
     */
    public Map<Long, String> getRecords(long projectId) {
        String sql = "SELECT `id`, `content` FROM `" + tableName(projectId) + "`";
        Map<Long, String> result = new HashMap<>();
        // Ids come back as text in the row map and are parsed to long keys; an empty table gives
        // an empty map.
        for (Map<String, String> row : queryRows(projectId, sql)) {
            String id = row.get("id");
            String content = decodeValue(row.get("content"));
            result.put(Long.parseLong(id), content);
        }
        return result;
    }

    /**
     * Each id is quoted and joined, so ids 3 and 8 give WHERE `id` IN ('3', '8').
     */
    public void deleteByIds(long projectId, Collection<Long> ids) {
        String sql = "DELETE FROM `" + tableName(projectId) + "` WHERE `id` IN ('"
                + Joiner.on("', '").join(ids) + "')";
        execute(projectId, sql);
    }

    /**
     * The size check runs before inserting, so the table can grow past the limit by one batch
     * before a later insert triggers it.
     */
    public void insertRecords(long projectId, List<String> httpRecords) {
        pruneIfFull(projectId);
        execute(projectId, buildInsertSql(projectId, httpRecords));
    }


    @Override
    protected ImmutableList<String> getCreateStatements(long projectId) {
        String sql = "CREATE TABLE IF NOT EXISTS `" + tableName(projectId) + "` " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `content` TEXT NOT NULL DEFAULT '' )";
        return ImmutableList.of(sql);
    }


    @Override
    protected String getSuffix() {
        return "http_record";
    }

    private static final int MAX_RECORDS = 3000;

    private void pruneIfFull(long projectId) {
        String sql = "SELECT COUNT(`id`) FROM `" + tableName(projectId) + "`";
        int existing = countRows(projectId, sql);
        // Only more than 3000 rows triggers reset: at 3000 nothing happens, while 3001 calls reset
        // for the project before the new rows are added.
        if (existing > MAX_RECORDS) {
            reset(projectId);
        }
    }

    private String buildInsertSql(long projectId, List<String> httpRecords) {
        List<String> values = new ArrayList<>();
        for (String m : httpRecords) {
            values.add("('" + escapeValue(m) + "')");
        }
        return "INSERT INTO `" + tableName(projectId) + "` (`content`) VALUES " + Joiner.on(", ").join(values);
    }
}
