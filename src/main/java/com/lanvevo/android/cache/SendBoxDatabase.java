/*
 * Stores the outgoing send queue in a plain SQLite table, one row per queued item, keyed by an
 * autoincrement DBID and looked up mostly by UUID. Rows are tagged with the current user id from
 * ChatHistoryStore on insert. queryItems rewrites the caller's SQL so that it returns only that
 * user's rows or rows tagged '-1'. The lookups by UUID for DBID, delete and status update run
 * without this filter. Statements are built by string concatenation, with escapeQuote doubling
 * quotes in text values. Errors are printed and swallowed, so callers get empty lists, null or no
 * change.
 */
package com.lanvevo.android.cache;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvevo.android.sendbox.SendBoxModel;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送队列的数据库
 */
public class SendBoxDatabase extends SQLiteOpenHelper {

    /**
     * Set by getInstance. The constructor is public, so other instances can still be created
     * directly.
     */
    private static SendBoxDatabase instance = null;

    public synchronized static SendBoxDatabase getInstance() {
        if (SendBoxDatabase.instance == null) {
            SendBoxDatabase.instance = new SendBoxDatabase(ContextUtils.getSharedContext());
        }
        return SendBoxDatabase.instance;
    }

    private SQLiteDatabase database;
    /**
     * CREATETIME is filled by SQLite with local time at insert, because insert never lists it.
     */
    private final String createSql = "CREATE TABLE IF NOT EXISTS SENDBOXTABLE(" +
            "DBID INTEGER primary key AUTOINCREMENT," +
            "CREATETIME DATETIME DEFAULT (datetime('now','localtime'))," +
            "ID TEXT," +
            "USERID TEXT," +
            "UUID TEXT," +
            "NAME TEXT," +
            "JSON TEXT," +
            "ERROR TEXT," +
            "TYPE INTEGER," +
            "STATUS INTEGER," +
            "PHOTOPATHS TEXT," +
            "SERVERPATHS TEXT," +
            "PHOTOURLS TEXT" +
            ")";

    /**
     * 构造
     *
     * @param context
     */
    public SendBoxDatabase(Context context) {
        super(context, "SendBoxV2.db", null, 1);

        // If a writable handle cannot be had, a read-only one is tried so that queries still work.
        // Writes then fail inside execSql and are only printed. If both fail, database stays null
        // and every method becomes a no-op.
        try {
            database = getWritableDatabase();
        } catch (Exception e) {

            try {
                database = getReadableDatabase();
            } catch (Exception er) {
                Logger.logError(er);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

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

    /**
     * 查询数据,拿每行第一个字段的值当做返回值
     *
     * @param sql
     * @return
     */
    public List<String> queryFirstColumn(String sql) {
        List<String> returnValue = new ArrayList<String>();
        if (null != database) {
            try {
                SQLiteCursor cursor = (SQLiteCursor) database.rawQuery(sql, null);
                String[] columnNames = cursor.getColumnNames();
                // Takes the first column of each row. On an error the list keeps the values read
                // before it, and the failure is only printed to stdout.
                while (cursor.moveToNext()) {
                    if (columnNames.length > 0) {
                        returnValue.add(cursor.getString(cursor.getColumnIndex(columnNames[0])));
                    }
                }
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                System.out.println("execQuery Error" + e.getMessage());
            }
        }
        return returnValue;
    }

    /**
     * 查询当前用户的数据, 自动加上USERID条件
     *
     * @param sql select * from SENDBOXTABLE
     * @return
     */
    public List<SendBoxModel> queryItems(String sql) {
        List<SendBoxModel> returnValue = new ArrayList<SendBoxModel>();
        // A null sql skips all work and returns an empty list.
        if (null != database && null != sql) {
            // select * from SENDBOXTABLE
            String where = "where";
            // Finds the first "where" in any letter case, wherever it appears in the text.
            int whereIndex = sql.toLowerCase().indexOf(where);

            long userId = ChatHistoryStore.getInstance().getCurrentUserId();

            // Without a where, the filter goes right after the first occurrence of the table name.
            // If the table name is missing too, the SQL runs unchanged.
            if (whereIndex == -1) {
                String from = "SENDBOXTABLE";
                String lowFrom = from.toLowerCase();
                int lowFromIndex = sql.toLowerCase().indexOf(lowFrom);
                if (lowFromIndex != -1) {
                    String before = sql.substring(0, lowFromIndex + lowFrom.length());
                    String after = sql.substring(lowFromIndex + lowFrom.length());
                    // For example, with user 42, "select * from SENDBOXTABLE limit 1" becomes
                    // "select * from SENDBOXTABLE where (USERID='42' or USERID='-1') limit 1".
                    sql = before + " where (USERID='" + String.valueOf(userId) + "' or USERID='-1')" + after;
                }
            } else {
                String before = sql.substring(0, whereIndex + where.length());
                String after = sql.substring(whereIndex + where.length());
                // For example, "... SENDBOXTABLE where UUID='a'" becomes "... where (USERID='42'
                // or USERID='-1') and UUID='a'". The parentheses stop the OR from binding with the
                // caller's conditions.
                sql = before + " (USERID='" + String.valueOf(userId) + "' or USERID='-1') and" + after;
            }

            try {
                SQLiteCursor cursor = (SQLiteCursor) database.rawQuery(sql, null);
                String[] columnNames = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    Map<String, String> mapItem = new HashMap<String, String>();
                    for (String column : columnNames) {
                        mapItem.put(column, cursor.getString(cursor.getColumnIndex(column)));
                    }
                    returnValue.add(SendBoxModel.fromMap(mapItem));
                }
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                System.out.println("error:" + e.getMessage());
            }
        }
        return returnValue;
    }

    /**
     * @param sql
     */
    public synchronized void execSql(String sql) {
        if (null != database) {
            try {
                database.execSQL(sql);
            } catch (Exception e) {
                System.out.println("execSql Error:" + e.getMessage());
            }
        }
    }

    private String nullToEmpty(String line) {
        return line == null ? "" : line;
    }

    /**
     * 插入数据
     *
     * @param uuid
     * @param name
     * @param json
     * @param error
     * @param id
     * @param type
     * @param state
     */
    public void insert(String dbid, String uuid, String name, String json, String error, String id,
                       int type, int state, String photoPaths, String photoUrls, String serverPaths) {
        // With dbid null, NULL lets SQLite assign a new DBID. With a given dbid, REPLACE deletes
        // the row with that key and inserts a new one, so CREATETIME is reset. Null text arguments
        // are stored as empty strings, so later reads see "" rather than null. USERID is always
        // the current user.
        String sql = "insert or replace into SENDBOXTABLE (" +
                "DBID," +
                "ID," +
                "USERID," +
                "UUID," +
                "NAME," +
                "JSON," +
                "ERROR," +
                "TYPE," +
                "STATUS," +
                "PHOTOPATHS," +
                "SERVERPATHS," +
                "PHOTOURLS" +
                ") values(" +
                ((dbid == null) ? "NULL" : dbid) +
                ",'" + escapeQuote(nullToEmpty(id)) +
                "','" + nullToEmpty(String.valueOf(ChatHistoryStore.getInstance().getCurrentUserId())) +
                "','" + escapeQuote(nullToEmpty(uuid)) +
                "','" + escapeQuote(nullToEmpty(name)) +
                "','" + escapeQuote(nullToEmpty(json)) +
                "','" + escapeQuote(nullToEmpty(error)) +
                "'," + type +
                "," + state +
                ",'" + escapeQuote(nullToEmpty(photoPaths)) +
                "','" + escapeQuote(nullToEmpty(serverPaths)) +
                "','" + escapeQuote(nullToEmpty(photoUrls)) + "'" +
                ")";
        execSql(sql);
    }

    /**
     * 转义要保存到sqlite的字符串
     *
     * @param line
     * @return
     */
    private String escapeQuote(String line) {
        if (line != null) {
            // Doubles each single quote, as SQL string literals require, so "it's" is written as
            // 'it''s'. A null value comes back as null.
            line = line.replace("'", "''");
        }
        return line;
    }

    /**
     * 根据uuid查找id
     *
     * @param uuid
     * @return
     */
    public String findIdByUuid(String uuid) {
        String returnValue = null;
        if (null != uuid) {
            // Uses queryFirstColumn, not queryItems, so the match is not limited to the current
            // user. With several matching rows, the first one returned wins.
            List<String> list = queryFirstColumn("select DBID from SENDBOXTABLE where UUID='" + escapeQuote(uuid) + "'");
            if (list != null && list.size() > 0) {
                returnValue = list.get(0);
            }
        }
        return returnValue;
    }

    /**
     * 根据uuid删除
     *
     * @param uuid
     */
    public void deleteByUuid(String uuid) {
        if (null != uuid) {
            // Deletes matching rows of every user, not only the current one.
            this.execSql("delete from SENDBOXTABLE where UUID='" + escapeQuote(uuid) + "'");
        }
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        // Empties the whole queue, including rows of other users.
        this.execSql("delete from SENDBOXTABLE");
    }

    /**
     * 根据uuid在数据库中寻找SendBoxModel
     *
     * @param uuid
     * @return
     */
    public SendBoxModel findByUuid(String uuid) {
        SendBoxModel returnValue = null;
        if (null != uuid) {
            // Goes through queryItems, so only rows of the current user or user '-1' can match.
            List<SendBoxModel> list = this.queryItems("select * from SENDBOXTABLE where UUID='" + escapeQuote(uuid) + "'");
            if (list != null && list.size() > 0) {
                returnValue = list.get(0);
            }
        }
        return returnValue;
    }

    /**
     * 根据uuid更新status的值
     *
     * @param uuid
     * @param status
     */
    public void updateStatus(String uuid, int status, String error) {
        if (null != uuid) {
            // The error text passes through CacheUtils.ExceptionUtils.sanitize before quoting. The
            // update is not limited to the current user.
            this.execSql("update SENDBOXTABLE set STATUS=" + status + ",ERROR='" + escapeQuote(CacheUtils.ExceptionUtils.sanitize(error)) + "' where UUID='" + escapeQuote(uuid) + "'");
        }
    }

    /**
     * 根据id和type 查找SendBoxModel
     *
     * @param type
     * @param id
     * @return
     */
    public SendBoxModel findByIdAndType(int type, long id) {
        // The id is compared as text because ID is a TEXT column. queryItems adds the user filter
        // before "ID=", and "limit 1" stays at the end.
        List<SendBoxModel> list = this.queryItems("select * from SENDBOXTABLE where ID='" + String.valueOf(id) + "' and TYPE=" + type + " limit 1");
        if (null != list && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }
}
