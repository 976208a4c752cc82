/*
 * Base for SQLite helpers that run raw SQL on a database a subclass opens into the database field.
 * query turns each cursor row into a column-name-to-string map and hands it to mapRow for the
 * subclass's model. escapeQuotes and nullToEmpty prepare values for single-quoted SQL literals.
 */
package com.lanvevo.android.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作的基类。
 */
public abstract class BaseDbHelper<T> extends SQLiteOpenHelper {

	/**
	 * Opened by subclasses; while null, query returns an empty list and execute does nothing.
	 */
	SQLiteDatabase database;

	public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * 关闭数据库。
	 */
	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
	}

	/**
	 * 查询出记录列表。
	 * @param sql SQL语句。
	 * @return 查询出的数据结果列表。
	 */
	public List<T> query(String sql) {
		List<T> result = new ArrayList<T>();
		if (database == null) {
			return result;
		}
		if (sql == null) {
			return result;
		}
		try {
			SQLiteCursor cursor = (SQLiteCursor) database.rawQuery(sql, null);
			String[] columnNames = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String, String> item = new HashMap<String, String>();
				for (String column : columnNames) {
					int columnIndex = cursor.getColumnIndex(column);
					String columnValue = cursor.getString(columnIndex);
					item.put(column, columnValue);
				}
				T model = mapRow(item);
				result.add(model);
			}
			cursor.close();
		} catch (Exception ex) {
			System.out.println("error:" + ex.getMessage());
		}
		return result;
	}

	/**
	 * Builds one model from a row map keyed by column name.
	 */
	abstract T mapRow(Map<String, String> item);

	/**
	 * 只执行不带返回值的Sql语句。
	 * @param sql sql语句。
	 */
	public synchronized void execute(String sql) {
		if (database != null) {
			try {
				database.execSQL(sql);
			} catch (Exception ex) {
				System.out.println("execSql Error:" + ex.getMessage());
			}
		}
	}

	String nullToEmpty(String value) {
		if (value == null) {
			return "";
		}
		return value;
	}

	/**
	 * 如果包括单引号, 转换为两个单引号。
	 * @param s 要转义的字符串。
	 * @return 转义后的字符串。
	 */
	protected String escapeQuotes(String s) {
		if (s != null) {
			return s.replace("'", "''");
		} else {
			return s;
		}
	}
}
