/*
 * Stores theme records keyed by `theme_id`, each with a name, an archive, a remark, four file path
 * columns and two integer columns. listThemes passes the rows to ThemeParser.parseAll, and
 * insertTheme and updateTheme map ChatSummary getters onto the columns. Text values go through the
 * inherited escapeValue before they are quoted into SQL.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.summary.ChatSummary;
import com.alsara.corefeatures.parse.ThemeParser;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;
import java.util.Map;

public final class RedPacketThemeTable extends BaseTable {

	/**
	 * Starts at 0 and is never reassigned in this class, and every table name and database call
	 * here is derived from it, not from any accountId argument.
	 */
	private long userId = 0;

	public RedPacketThemeTable(SqlDatabase db, String name) {
		super(db, name);
	}

	@Override
	protected String getSuffix() {
		return "redpacket_theme";
	}

	@Override
	protected ImmutableList<String> getCreateStatements(long accountId) {
		// Names the table with tableName(userId) rather than tableName(accountId), so every call
		// creates the same table.
		return ImmutableList.of(
				"CREATE TABLE IF NOT EXISTS `"+ tableName(userId) +"` (" +
						"`theme_id` INTEGER PRIMARY KEY, " +
						"`theme_name` TEXT NOT NULL DEFAULT'', " +
						"`theme_zip` TEXT NOT NULL DEFAULT'', " +
						"`theme_top_path` TEXT NOT NULL DEFAULT'', " +
						"`theme_bottom_path` TEXT NOT NULL DEFAULT'', " +
						"`theme_thumb_path` TEXT NOT NULL DEFAULT'', " +
						"`theme_svga_path` TEXT NOT NULL DEFAULT'', " +
						"`theme_remark` TEXT NOT NULL DEFAULT'', " +
						"`theme_update` INTEGER NOT NULL DEFAULT 0, " +
						"`theme_download` INTEGER NOT NULL DEFAULT 0 " +//标识着该主题的下载时间
						")"
		);
	}
	/**
	 * Rows come back by descending `theme_id`, e.g. stored ids 3, 1, 2 are read as 3, 2, 1.
	 */
	public ImmutableList<ChatSummary> listThemes() {
		final String sql = "SELECT`theme_id`, `theme_update`, `theme_download`, `theme_zip`, " +
				"`theme_remark`, `theme_name`, `theme_top_path`, `theme_bottom_path`, `theme_thumb_path`, " +
				"`theme_svga_path`" +
				" FROM `"+ tableName(userId) +"` ORDER BY `theme_id` DESC";
		List<Map<String, String>> rows = queryRows(userId, sql);

		return ThemeParser.parseAll(rows);
	}

	/**
	 * The id is quoted as text here, and SQLite's integer affinity on the `theme_id` primary key
	 * converts '5' to 5 for the comparison, so it still matches the integer row.
	 */
	public void deleteTheme(int themeId) {
		final String sql = "DELETE FROM `"+tableName(userId)+"` " +
				"WHERE `theme_id` = '"+ themeId +"'";
		execute(userId, sql);
	}

	/**
	 * Updates only the download time and the four path columns, leaving name, archive, remark and
	 * `theme_update` as they were, and button_path is written to `theme_bottom_path`.
	 */
	public void updateThemeFiles(int themeId, long theme_download, String top_path, String button_path, String thumb_path, String svga_path) {
		final String sql = "UPDATE `"+ tableName(userId) +"` " +
				"SET `theme_download` = "+ theme_download +", " +//<<<<===重要，标识这个主题的下载的时间
				" `theme_top_path` = '"+ escapeValue(top_path) +"', " +
				" `theme_bottom_path` = '"+ escapeValue(button_path) +"', " +
				" `theme_thumb_path` = '"+ escapeValue(thumb_path) +"', " +
				" `theme_svga_path` = '"+ escapeValue(svga_path) +"'" +

				" WHERE `theme_id` = "+ themeId;
		execute(userId, sql);
	}

	/**
	 * getPriority selects the row, getTimestamp fills `theme_download`, getSize fills
	 * `theme_update`, and the other getters fill the text columns in the same pairing insertTheme
	 * uses.
	 */
	public void updateTheme(ChatSummary theme) {
		final String sql = "UPDATE `"+ tableName(userId) +"` " +
				"SET `theme_download` = "+ theme.getTimestamp() +", " +//<<<<===重要，标识这个主题的下载的时间
				" `theme_update` = '"+ theme.getSize() +"', " +
				" `theme_name` = '"+ escapeValue(theme.getKey()) +"', " +
				" `theme_zip` = '"+ escapeValue(theme.getSender()) +"', " +
				" `theme_remark` = '"+ escapeValue(theme.getCategory()) +"', " +
				" `theme_top_path` = '"+ escapeValue(theme.getLabel()) +"', " +
				" `theme_bottom_path` = '"+escapeValue(theme.getSubtitle()) +"', " +
				" `theme_thumb_path` = '"+ escapeValue(theme.getIconUrl()) +"', " +
				" `theme_svga_path` = '"+ escapeValue(theme.getThumbUrl()) +"'" +

				" WHERE `theme_id` = "+ theme.getPriority();
		execute(userId, sql);
	}

	public void insertTheme(ChatSummary theme) {
		// OR IGNORE leaves an existing row with the same `theme_id` unchanged, so only updateTheme
		// changes an already stored theme.
		final String sql = "INSERT OR IGNORE INTO  `"+tableName(userId)+"` " +
				"(`theme_id`," +
				"`theme_name`," +
				"`theme_remark`," +
				"`theme_zip`," +
				"`theme_top_path`," +
				"`theme_bottom_path`," +
				"`theme_thumb_path`," +
				"`theme_svga_path`," +
				"`theme_download`," +
				"`theme_update`)" +
				"VALUES ("+theme.getPriority()+"," +
				"'"+escapeValue(theme.getKey())+"'," +
				"'"+escapeValue(theme.getCategory())+"'," +
				"'"+escapeValue(theme.getSender())+"'," +
				"'"+escapeValue(theme.getLabel())+"'," +
				"'"+escapeValue(theme.getSubtitle())+"'," +
				"'"+escapeValue(theme.getIconUrl())+"'," +
				"'"+escapeValue(theme.getThumbUrl())+"'," +
				theme.getTimestamp()+"," +
				theme.getSize()+")";
		execute(userId, sql);

	}
}
