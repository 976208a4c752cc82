/*
 * Stores vibration entries as JSON text keyed by UUID in one SQLite table through a shared
 * instance. Lookups and saves build SQL strings with escaped values and go through the base query
 * and execute. saveVibration first looks up the row's DBID so that saving the same UUID replaces
 * that row instead of adding another.
 */
package com.lanvevo.android.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.alsara.lib.behind.client.util.Logger;

import java.util.List;
import java.util.Map;

public class VibrationDbHelper extends BaseDbHelper<VibrationDbHelper.VibrationRecord> {
	/**
	 * CREATETIME falls back to local time at insert, because saveVibration never supplies it.
	 */
	private final String createTableSql = "CREATE TABLE IF NOT EXISTS VIBRATIONTABLE(DBID INTEGER primary key AUTOINCREMENT,CREATETIME DATETIME DEFAULT (datetime('now','localtime')),"
			+ "UUID TEXT,JSON TEXT,TYPE INTEGER,ISPLAYED boolean DEFAULT false)";

	@Override
	VibrationRecord mapRow(Map<String, String> item) {
		return toRecord(item);
	}

	private static VibrationDbHelper instance = null;

	/**
	 * Lazily created once from the shared context; synchronized so concurrent callers get the same
	 * instance.
	 */
	public static synchronized VibrationDbHelper getInstance() {
		if (instance == null) {
			instance = new VibrationDbHelper(ContextUtils.getSharedContext());
		}
		return instance;
	}

	public VibrationDbHelper(Context context) {
		super(context, "VibrationV1.db", null, 1);
		// If the writable open fails, the read-only database is tried; if both fail, database
		// stays null and every operation becomes a no-op.
		try {
			database = getWritableDatabase();
		} catch (Exception ex) {
			try {
				database = getReadableDatabase();
			} catch (Exception ex2) {
				Logger.logError(ex2);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	VibrationRecord toRecord(Map<String, String> item) {
		return VibrationRecord.fromMap(item);
	}

	/**
	 * 通过Uuid来查找唯一的一条记录。
	 * @param uuid 要查找的uuid。
	 * @return 唯一的记录，如果不存在则返回null。
	 */
	public VibrationRecord findByUuid(String uuid) {
		if (uuid == null) {
			return null;
		}
		// Returns the first row if several share the UUID.
		List<VibrationRecord> list = this.query("select * from VIBRATIONTABLE where UUID='" + this.escapeQuotes(uuid) + "'");
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 根据UUID查询对应记录，返回其DBID。
	 * @param uuid 要查找的uuid。
	 * @return 记录的DBID，不存在时返回null。
	 */
	public String getDbIdByUuid(String uuid) {
		VibrationRecord vibration = findByUuid(uuid);
		return vibration != null ? vibration.dbId : null;
	}

	public void saveVibration(String uuid, String json, int type, boolean isPlayed) {
		// With no row for this UUID, NULL makes AUTOINCREMENT pick a new DBID.
		String dbId = this.getDbIdByUuid(uuid);
		if (dbId == null) {
			dbId = "NULL";
		}
		// With DBID 7, uuid a, json {} and type 2, played gives values(7,'a','{}',2,1); insert or
		// replace rebuilds row 7, so CREATETIME is reset to the current time.
		String sql = "insert or replace into VIBRATIONTABLE (DBID,UUID,JSON,TYPE,ISPLAYED) values(" + dbId + ",'" + this.escapeQuotes(this.nullToEmpty(uuid)) + "'" + ",'"
				+ this.escapeQuotes(this.nullToEmpty(json)) + "'," + type + ","+ (isPlayed ? 1 : 0) +")";
			this.execute(sql);
	}

	public static class VibrationRecord {
		public String dbId;
		public String json;
		public String createTime;
		public String uuid;
		public int type;
		public boolean played;

		@Override
		public String toString() {
			return "MyModel [dbid=" + dbId + ", createTime=" + createTime + ", uuid=" + uuid + ", json=" + json + ", type=" + type + ", isPlayed=" + played + "]";
		}

		/**
		 * Returns null for a null map; DBID and CREATETIME stay strings, while TYPE and ISPLAYED
		 * are parsed by CacheUtils helpers.
		 */
		public static VibrationRecord fromMap(Map<String, String> item) {
			if (item == null) {
				return null;
			}
			VibrationRecord m = new VibrationRecord();
			m.dbId = item.get("DBID");
			m.createTime = item.get("CREATETIME");
			m.uuid = item.get("UUID");
			m.json = item.get("JSON");
			m.type = CacheUtils.ExceptionUtils.parseInt(item.get("TYPE"));
			m.played = CacheUtils.ExceptionUtils.parseBoolean(item.get("ISPLAYED"));
			return m;
		}

	}
}
