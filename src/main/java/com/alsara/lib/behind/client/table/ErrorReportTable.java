/*
 * Keeps error reports per project in a table keyed by the pair of stacktrace and error_message,
 * with the formatted report in other_info. Inserts store escaped text and replace any row with the
 * same key; reads page through other_info, URL-decode each value and map it from JSON back to
 * ClientInfo.
 */
package com.alsara.lib.behind.client.table;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.json.mapper.ErrorInfoFormatter;
import com.alsara.lib.behind.client.json.mapper.JsonMapper;
import com.alsara.lib.behind.client.datamodel.ClientInfo;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class ErrorReportTable extends BaseTable {

	public ErrorReportTable(SqlDatabase db, String name) {
		super(db, name);
	}

	public void deleteErrors(long projectId, List<ClientInfo> infos) {
		List<String> queries = new ArrayList<>();

		// One DELETE per report, run together through executeBatch, which first ensures the
		// project's table.
		for (ClientInfo info : infos) {
			String sql =
					"DELETE FROM `" + tableName(projectId) +
							"` WHERE `stacktrace`='" + escapeValue(info.getStackTrace()) +
							"' AND `error_message`='" + escapeValue(info.getStackTrace()) + "'";
			queries.add(sql);
		}

		executeBatch(projectId, queries);
	}

	public List<ClientInfo> selectErrors(long projectId, int begin, int count) {
		String columnName = "other_info";
		// SQLite reads LIMIT a, b as offset a and count b, so begin 20 and count 10 ask for the
		// 21st to 30th rows; with no ORDER BY, the row order is whatever SQLite returns.
		String sql =
				"SELECT `" + columnName +
						"` FROM `" + tableName(projectId) +
						"` LIMIT " + begin +
						", " + count;

		List<String> jsonList = queryStrings(projectId, sql);
		List<ClientInfo> infos = new ArrayList<>();

		// A value that fails to decode or parse is logged and dropped, so the list can be shorter
		// than count.
		for (String json : jsonList) {
			try {
				String decoded = UrlHelper.decode(json);
				ClientInfo info = JsonMapper.fromJson(decoded, ClientInfo.class);
				infos.add(info);
			} catch (Exception e) {
				Logger.logError(e);
			}
		}

		return infos;
	}

	public void insertError(long projectId, ClientInfo info) {
		try {
			String stackTrace = escapeValue(info.getStackTrace());
			String otherInfo = escapeValue(ErrorInfoFormatter.format(info));

			// Nothing is written when StringUtils.isEmpty holds for the formatted info, and any
			// exception from formatting or SQL is logged and swallowed, so callers get no failure
			// signal.
			if(!StringUtils.isEmpty(otherInfo)) {
				String sql =
						"INSERT OR REPLACE INTO `" + tableName(projectId) +
								"` (`stacktrace`, `error_message`, `other_info`) VALUES " +
								"('" + stackTrace + "', '" + stackTrace + "', '" + otherInfo + "')";
			
				execute(projectId, sql);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	@Override
	protected ImmutableList<String> getCreateStatements(long projectId) {
		String tn = tableName(projectId);
		String errorFieldName = "stacktrace";
		String messageFieldName = "error_message";
		String otherFieldName = "other_info";
		String sql =
				"CREATE TABLE IF NOT EXISTS `" + tn + "` " +
						"(" +
						"`" + errorFieldName + "` TEXT, " +
						"`" + messageFieldName + "` TEXT, " +
						"`" + otherFieldName + "` TEXT," +
						"PRIMARY KEY(" + errorFieldName + ',' + messageFieldName + ')' +
						")";
		return ImmutableList.of(sql);
	}

	@Override
	protected String getSuffix() {
		return "user_error_report";
	}
}
