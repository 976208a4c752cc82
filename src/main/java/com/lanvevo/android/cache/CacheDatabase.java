/*
 * Stores cached JSON text per path in one SQLite table, CacheTABLE, through a lazily created
 * singleton opened on the shared context. Statements are built as SQL strings with single quotes
 * doubled. Writes go through execSql. Reads go through rawQuery, which turns each row into a map
 * from column name to string, and CacheModel objects are built from that map. Failures are printed
 * rather than thrown, so callers get empty lists or maps, or null.
 */
package com.lanvevo.android.cache;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvevo.android.model.CacheModel;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheDatabase extends SQLiteOpenHelper {

    private static CacheDatabase instance = null;
    private final String createTableSql = "CREATE TABLE IF NOT EXISTS CacheTABLE(DBID INTEGER primary key AUTOINCREMENT,LASTUPDATETIME INTEGER,PATH TEXT,REFERENCE TEXT,JSON TEXT)";
    private SQLiteDatabase database;

    /**
     * The method is synchronized, so concurrent first calls build only one helper.
     */
    public static synchronized CacheDatabase getInstance() {
        if (instance == null) {
            instance = new CacheDatabase(ContextUtils.getSharedContext());
        }
        return instance;
    }

    public CacheDatabase(Context context) {
        super(context, "Cache.db", null, 1);
        // Falls back to a read-only handle if a writable one cannot be opened. If both fail,
        // database stays null and every query and write below does nothing, returning empty
        // results.
        try {
            database = getWritableDatabase();
        } catch (Exception e) {
            try {
                database = getReadableDatabase();
            } catch (Exception ex) {
                Logger.logError(ex);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        // Closes only the handle opened in the constructor; the singleton field still points at
        // this helper afterwards.
        if (database != null) {
            database.close();
        }
    }

    /**
     * Collects the first result column of each row as a string. On an error it prints the message
     * and returns the rows read so far.
     */
    public List<String> queryColumn(String sql) {
        List<String> list = new ArrayList<String>();
        if (database != null) {
            try {
                SQLiteCursor cursor = (SQLiteCursor) database.rawQuery(sql, null);
                String strings[] = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    if (strings.length > 0) {
                        String data = cursor.getString(cursor.getColumnIndex(strings[0]));
                        list.add(data);
                    }
                }
                cursor.close();
            } catch (Exception e) {
                System.out.println("execQuery Error" + e.getMessage());
            }
        }
        return list;
    }

    public Map<String, CacheModel> queryAll() {
        // The map is keyed by PATH. Rows whose model or path is null are skipped, and when two
        // rows share a path the one read later wins.
        String sql = "select * from CacheTABLE";
        return queryMap(sql);
    }

    private List<CacheModel> queryList(String sql) {
        List<CacheModel> models = new ArrayList<CacheModel>();
        if (database != null) {
            if (sql != null) {
                try {
                    SQLiteCursor cursor = (SQLiteCursor) database.rawQuery(sql, null);
                    String strings[] = cursor.getColumnNames();
                    while (cursor.moveToNext()) {
                        Map<String, String> map = new HashMap<String, String>();
                        for (String string : strings) {
                            String data = cursor.getString(cursor.getColumnIndex(string));
                            map.put(string, data);
                        }
                        // Unlike queryMap, this adds every fromMap result without a null check.
                        CacheModel model = CacheModel.fromMap(map);
                        models.add(model);
                    }
                    cursor.close();
                } catch (Exception e) {
                    System.out.println("error:" + e.getMessage());
                }
            }
        }
        return models;
    }

    private Map<String, CacheModel> queryMap(String sql) {
        Map<String, CacheModel> map = new HashMap<String, CacheModel>();
        if (database != null) {
            if (sql != null) {
                try {
                    SQLiteCursor cursor = (SQLiteCursor) database.rawQuery(sql, null);
                    String strings[] = cursor.getColumnNames();
                    while (cursor.moveToNext()) {
                        Map<String, String> data = new HashMap<String, String>();
                        for (String string : strings) {
                            String dataString = cursor.getString(cursor.getColumnIndex(string));
                            data.put(string, dataString);
                        }
                        CacheModel model = CacheModel.fromMap(data);
                        if (model != null) {
                            if (model.getPath() != null) {
                                map.put(model.getPath(), model);
                            }
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    System.out.println("error:" + e.getMessage());
                }
            }
        }
        return map;
    }

    /**
     * The method is synchronized, so statements sent through execSql run one at a time.
     */
    public synchronized void execSql(String sql) {
        if (database != null) {
            try {
                database.execSQL(sql);
            } catch (Exception e) {
                System.out.println("execSql Error:" + e.getMessage());
            }
        }
    }

    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    // Doubles single quotes so the value can sit inside an SQL string literal
    private String escapeSql(String str) {
        // For example, it's becomes it''s. A null argument throws, so callers pass a value that is
        // null-checked or has gone through nullToEmpty.
        return str.replace("'", "''");
    }

    /**
     * A null dbId inserts NULL, so AUTOINCREMENT picks a new id, while an existing id makes insert
     * or replace overwrite that row. For example, insertOrReplace(null, 0, "a/b", "{}", null)
     * builds values(NULL,<current millis>,'a/b','','{}'), because a zero time becomes now and null
     * text becomes ''. REFERENCE comes before JSON in the column list.
     */
    public void insertOrReplace(String dbId, long lastupdateTime, String path, String json, String reference) {
        StringBuilder sb = new StringBuilder();
        sb.append("insert or replace into CacheTABLE (DBID,LASTUPDATETIME,PATH,REFERENCE,JSON)");
        sb.append(" values(");
        sb.append(dbId == null ? "NULL" : dbId);
        sb.append(",");
        sb.append(lastupdateTime == 0 ? System.currentTimeMillis() : lastupdateTime);
        sb.append(",");
        sb.append("'" + escapeSql(nullToEmpty(path)) + "'");
        sb.append(",");
        sb.append("'" + escapeSql(nullToEmpty(reference)) + "'");
        sb.append(",");
        sb.append("'" + escapeSql(nullToEmpty(json)) + "'");
        sb.append(")");
        execSql(sb.toString());
    }

    public String getDbIdByPath(String path) {
        String dbId = null;
        if (path != null) {
            // PATH is not unique in the schema, so several rows may match. The first row the
            // cursor returns is used, or null is returned when none match.
            List<String> list = queryColumn("select DBID from CacheTABLE where PATH='" + escapeSql(path) + "'");
            if (list != null) {
                if (list.size() > 0) {
                    dbId = list.get(0);
                }
            }
        }
        return dbId;
    }

    public void deleteByPath(String path) {
        if (path != null) {
            StringBuilder sbuilder = new StringBuilder();
            sbuilder.append("delete from CacheTABLE where PATH='");
            sbuilder.append(escapeSql(path));
            sbuilder.append("'");
            execSql(sbuilder.toString());
        }
    }

    public void updateTime(String path, long time) {
        if (path != null) {
            // A zero time is ignored here, unlike insertOrReplace, where zero means now.
            if (time != 0) {
                StringBuilder sbuilder = new StringBuilder();
                sbuilder.append("update CacheTABLE set LASTUPDATETIME=");
                sbuilder.append(time);
                sbuilder.append(" where PATH='");
                sbuilder.append(escapeSql(path));
                sbuilder.append("'");
                execSql(sbuilder.toString());
            }
        }
    }

    public CacheModel getByPath(String path) {
        CacheModel model = null;
        if (path != null) {
            // Uses the same first-row rule as getDbIdByPath but returns the full model.
            List<CacheModel> list = queryList("select * from CacheTABLE where PATH='" + escapeSql(path) + "'");
            if (list != null) {
                if (list.size() > 0) {
                    model = list.get(0);
                }
            }
        }
        return model;
    }
}
