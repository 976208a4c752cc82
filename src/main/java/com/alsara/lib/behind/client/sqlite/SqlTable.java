/*
 * Base for the tables of one SqlDatabase: it holds the database and the table name and forwards
 * SQL to the database. It turns a single query result into a number, giving -1 when there is no
 * result or the text does not parse. Text goes through UrlHelper on the way in with escapeValue
 * and on the way out with decodeValue.
 */
package com.alsara.lib.behind.client.sqlite;

import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.MapUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class SqlTable {
    private final SqlDatabase db;
    private final String name;

    SqlTable(SqlDatabase db, String name) {
        this.db = db;
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    protected final void execute(String sql) {
        getDb().execute(sql);
    }

    protected final void executeWithArgs(String sql, Object... args) {
        getDb().execute(sql, args);
    }

    protected final void executeAll(List<String> sql) {
        getDb().executeAll(sql);
    }

    protected final int getInt(String sql) {
        // -1 stands both for no result and for unparsable text, so a caller cannot tell either
        // apart from a stored -1. For example, "42" gives 42, "4.2" is logged and gives -1, and
        // null gives -1 without logging.
        int i = -1;
        String s = queryValue(sql);
        if (s != null) {
            try {
                i = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                Logger.logError(e);
            }
        }
        return i;
    }

    protected final long getLong(String sql) {
        // Same as getInt but parsed as a long, so "3000000000" parses here, while getInt would log
        // it and return -1.
        long l = -1L;
        String s = queryValue(sql);
        if (s != null) {
            try {
                l = Long.parseLong(s);
            } catch (NumberFormatException e) {
                Logger.logError(e);
            }
        }
        return l;
    }

    protected final int readInt(Map<String, String> map, String name, int def) {
        return MapUtils.getInt(map, name, def);
    }

    protected final int readInt(Map<String, String> map, String name) {
        // The default of -1 matches what getInt and getLong return on failure.
        return readInt(map, name, -1);
    }

    protected final long readLong(Map<String, String> map, String name) {
        return MapUtils.getLong(map, name, -1L);
    }

    protected final String queryValue(String sql) {
        return getDb().queryValue(sql);
    }

    protected final String decodeValue(String str) {
        return UrlHelper.decode(str);
    }

    protected final String escapeValue(String str) {
        // Null becomes the empty string rather than being encoded, so null and "" are stored
        // alike.
        return str == null ? "" : UrlHelper.encode(str);
    }

    protected final List<String> escapeAll(Collection<String> strings) {
        List<String> list = new ArrayList<String>();
        // The result keeps the collection's iteration order, with one escaped entry for each
        // input.
        for (String str : strings) {
            list.add(escapeValue(str));
        }
        return list;
    }

    final List<String> queryList(String sql) {
        return getDb().query(sql);
    }

    final List<Map<String, String>> queryRows(String sql) {
        return getDb().queryMaps(sql);
    }

    private SqlDatabase getDb() {
        return db;
    }
}
