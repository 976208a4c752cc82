/*
 * Keeps a SQLCipher-encrypted key/value store behind the SqlDatabase interface, with one shared
 * instance per process. The key is looked up through ConfigAccess from a fixed prefix joined to
 * the current token. The file name depends on the server environment. Each public query or write
 * first calls openDatabase, which opens the file once, and does nothing while no handle exists.
 * Writes and close are synchronized on the instance, but queryMaps and query are not. Failures are
 * logged and turned into empty results or skipped writes, never thrown to the caller.
 */
package com.lanvevo.android.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import com.lanvevo.f.config.ServerConfig;
import com.alsara.lib.behind.client.provider.TokenHolder;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.ConfigAccess;
import com.alsara.lib.behind.client.util.Logger;

/**
 * 数据库加密存储类
 */
public class EncryptedStorageDatabase extends SQLiteOpenHelper implements SqlDatabase {

    /**
     * Stays null until an open succeeds. Every operation checks it after calling openDatabase, so
     * a failed open makes reads return empty and writes do nothing.
     */
    private SQLiteDatabase database;
    /**
     * Runs only from onCreate, so the table is created when the file is first made, not on later
     * opens.
     */
    private final String createSql = "CREATE TABLE IF NOT EXISTS DEFAULTSTORAGETABLE (" +
            "ID INTEGER primary key AUTOINCREMENT," +
            "KEY TEXT," +
            "VALUE TEXT" +
            ");";

    private EncryptedStorageDatabase(Context context) {
        super(context, getDbName(), null, 54);
        // The SQLCipher native libraries are loaded before openDatabase, because
        // getWritableDatabase with a key needs them.
        SQLiteDatabase.loadLibs(ContextUtils.getSharedContext());
        openDatabase();
    }

    /**
     * Creating the instance is deferred to the first access of InstanceHolder.
     */
    public static EncryptedStorageDatabase getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 根据服务器环境选择数据库文件名
     */
    private static String getDbName() {
        String dbName;
        // Each server environment gets its own file, so rows written against one environment are
        // never read under another; any other value falls to the default name.
        switch (ServerConfig.getInstance().getNetwork()) {
            case TEST:
                dbName = "TEST_metoo_storage.db";
                break;
            case LOCAL_TEST:
                dbName = "LOCAL_TEST_metoo_storage.db";
                break;
            case DEVELOPMENT:
                dbName = "DEV_INTRANET_metoo_storage.db";
                break;
            default:
                dbName = "metoo_storage.db";
                break;
        }

        return dbName;
    }

    private void openDatabase() {
        // Opens only once; later calls return at once while a handle is held.
        if (null == database) {
            String dbKey = "";
            try {
                // The key depends on the token held at the time of the first successful open. If
                // anything throws here, database stays null and the next operation tries again.
                dbKey = ConfigAccess.getConfigValue("DB_KEY_SALT_PLACEHOLDER" + TokenHolder.getInstance().getToken());
                database = getWritableDatabase(dbKey);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

    }

    /**
     * 关闭数据库
     */
    @Override
    public synchronized void close() {
        if (null != database) {
            database.close();
        }
    }

    @Override
    public List<Map<String, String>> queryMaps(String sql) {
        // Returns one map per row, keyed by column name, with every value read as a string.
        // Duplicate column names collapse into one map entry. An error is logged and leaves the
        // rows gathered so far.
        List<Map<String, String>> returnValue = new ArrayList<Map<String, String>>();
        openDatabase();
        if (null != database) {
            try {
                net.sqlcipher.Cursor cursor = database.rawQuery(sql, new String[0]);
                String[] columnNames = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    Map<String, String> mapItem = new HashMap<>();
                    for (String column : columnNames) {
                        mapItem.put(column, cursor.getString(cursor.getColumnIndex(column)));
                    }
                    returnValue.add(mapItem);
                }
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.log4("execSql:" + sql + "\nError:" + e.getMessage());
            }
        }
        return returnValue;
    }

    /**
     * The first column of the first row, or null when the query yields no row.
     */
    @Override
    public String queryValue(String sql) {
        // A NULL in the first column also gives null, so the result cannot tell a NULL value from
        // no row at all.
        List<String> values = query(sql);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * 查询数据,拿每行第一个字段的值当做返回值
     *
     * @param sql
     * @return
     */
    @Override
    public List<String> query(String sql) {
        List<String> returnValue = new ArrayList<String>();
        openDatabase();
        if (null != database) {
            net.sqlcipher.Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, new String[0]);
                String[] columnNames = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    // Rows of a query with no columns are skipped. If an error occurs mid-read,
                    // the list keeps the values read before it.
                    if (columnNames.length > 0) {
                        returnValue.add(cursor.getString(cursor.getColumnIndex(columnNames[0])));
                    }
                }
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.log4("execSql:" + sql + "\nError:" + e.getMessage());
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return returnValue;
    }

    /**
     * 执行语句
     *
     * @param sql
     */
    @Override
    public synchronized void execute(String sql) {
        openDatabase();
        if (null != database) {
            try {
                database.execSQL(sql);
            } catch (Exception e) {
                Logger.log4("execSql:" + sql + "\nError:" + e.getMessage());
            }
        }
    }

    @Override
    public synchronized void execute(String sql, Object[] args) {
        openDatabase();
        if (null != database) {
            try {
                database.execSQL(sql, args);
            } catch (Exception e) {
                Logger.log4("execSql:" + sql + "\nError:" + e.getMessage());
            }
        }
    }

    /**
     * 执行事务
     */
    @Override
    public synchronized void executeAll(List<String> sqls) {
        openDatabase();
        if (null != database && sqls != null) {
            // All statements share one transaction. The first statement that throws ends the loop
            // before setTransactionSuccessful, so endTransaction rolls back every earlier
            // statement in the list. A null list is ignored.
            database.beginTransaction();
            try {
                for (String sql : sqls) {
                    database.execSQL(sql);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.log4("execSql:" + sqls + "\nError:" + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Receives the handle being created, so it must not use the database field, which is not
        // set yet.
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * clear all tables
     */
    public synchronized void clearAllTables() {
        try {
            // Table names are collected before any delete runs, so the cursor is not read while
            // the tables change. The list includes sqlite_sequence, which SQLite creates for the
            // AUTOINCREMENT key, so its counters are reset too.
            net.sqlcipher.Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            List<String> tables = new ArrayList<String>();
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }

            for (String table : tables) {
                // DELETE empties each table but keeps its schema. execute is synchronized on the
                // same instance, and the monitor is re-entrant, so the call does not block here.
                String dropTableString = "DELETE FROM " + table;
                execute(dropTableString);
            }
            cursor.close();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public static class InstanceHolder {
        /**
         * The JVM initializes this class once, on first use, which makes creation lazy and
         * thread-safe without locking in getInstance.
         */
        public static final EncryptedStorageDatabase instance = new EncryptedStorageDatabase(ContextUtils.getSharedContext());
    }
}
