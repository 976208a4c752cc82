/*
 * Reaches the tables through the settings object from SettingsBase on every call, error reports
 * via getDatabaseHelper and HTTP records via getDatabase, and passes the user id as the tables'
 * per-project id.
 */
package com.alsara.lib.behind.client.store;

import com.alsara.lib.behind.client.datamodel.ClientInfo;
import com.alsara.lib.behind.client.settings2.SettingsBase;
import com.alsara.lib.behind.client.table.ErrorReportTable;
import com.alsara.lib.behind.client.table.HttpRecordTable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Facade over {@link SettingsBase} for reading and editing stored
 * HTTP records and error reports.
 */
public final class RecordStore extends SettingsBase {

	/**
	 * Holder-class idiom: the JVM creates the single instance when getInstance first touches this
	 * class, and class initialization makes that creation happen once across threads.
	 */
	private static final class SingletonHolder {
		private static final RecordStore instance = new RecordStore();
	}

	public static RecordStore getInstance() {
		return SingletonHolder.instance;
	}

	private RecordStore() {
	}

	/**
	 * begin is the row offset and count the page size, both passed on to the table's LIMIT.
	 */
	public List<ClientInfo> selectErrors(long userId, int begin, int count) {
		return errorTable().selectErrors(userId, begin, count);
	}

	public Map<Long, String> queryHttpRecords(long userId) {
		return httpTable().getRecords(userId);
	}

	public void deleteErrors(long userId, List<ClientInfo> errors) {
		errorTable().deleteErrors(userId, errors);
	}

	public void deleteHttpRecords(long userId, List<Long> ids) {
		httpTable().deleteByIds(userId, (Collection) ids);
	}

	public void insertError(long userId, ClientInfo info) {
		errorTable().insertError(userId, info);
	}

	public void insertHttpRecords(long userId, List<String> entries) {
		httpTable().insertRecords(userId, entries);
	}

	private ErrorReportTable errorTable() {
		return getSettings().getDatabaseHelper().getErrorTable();
	}

	private HttpRecordTable httpTable() {
		return getSettings().getDatabase().getHttpTable();
	}
}
