/*
 * Implements the library's SqlDatabase on an in-memory SQLite database, so tables under test run
 * real SQL. Each instance owns a separate database that starts empty and ends with the object.
 * Query methods read every cell as a string.
 */
package com.alsara.corefeatures;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: the lib's SqlDatabase over an in-memory SQLite database (Robolectric's real
 * SQLite), so the part's tables run their own SQL.
 */
public final class SqliteDatabase implements SqlDatabase {

    /**
     * A null cursor factory gives the default cursors; the database lives only in memory.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @Override
    public void execute(String sql) {
        db.execSQL(sql);
    }

    @Override
    public void execute(String sql, Object[] args) {
        db.execSQL(sql, args);
    }

    @Override
    public void executeAll(List<String> sql) {
        // Statements run one at a time with no transaction. If one fails, the earlier ones stay
        // applied.
        for (String statement : sql) {
            db.execSQL(statement);
        }
    }

    @Override
    public String queryValue(String sql) {
        List<String> values = query(sql);
        // The first column of the first row, or null when the query returns no rows.
        return values.isEmpty() ? null : values.get(0);
    }

    @Override
    public List<String> query(String sql) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                // SQL NULL cells come back as null entries in the list.
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    @Override
    public List<Map<String, String>> queryMaps(String sql) {
        List<Map<String, String>> rows = new ArrayList<>();
        // Closing the cursor through try-with-resources frees it even when a read throws.
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Rows are keyed by column name, so when two columns share a name, the later
                    // one wins.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
