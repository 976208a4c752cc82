/*
 * Persists cached game records in a SQLite table named by tableName(localUserId), with app_id as
 * the primary key. Each method builds a complete SQL string and hands it to queryRows or execute
 * from BaseTable. Identifiers are quoted with backticks, text is wrapped in single quotes after
 * escapeValue, and booleans are written as 1 or 0. Reads pass the returned rows to
 * AppPackageParser to build CachedGame objects; writes take either a whole CachedGame or a single
 * field. getCreateStatements yields one CREATE TABLE IF NOT EXISTS statement, so running it
 * against an existing table changes nothing.
 */
package com.lanvevo.f.d.b.tables;

import com.google.common.collect.ImmutableList;
import com.lanvevo.storage.settings.GameSettings;
import com.lanvevo.data.parser.AppPackageParser;
import com.lanvevo.core.data.game.cache.CachedGame;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;
import java.util.Map;

public final class AppTable extends BaseTable {
    public AppTable(final SqlDatabase database, final String name) {
        super(database, name);
    }

    @Override
    protected final String getSuffix() {
        return "my_game";
    }

    /**
     * Every column except app_id is NOT NULL with a default ('' for text, 0 for integers), so a
     * row carrying only app_id still reads back without nulls. auth_status is an INTEGER here, and
     * is_download holds the 0 or 1 that the write methods produce.
     */
    @Override
    protected final ImmutableList<String> getCreateStatements(final long localUserId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS `");
        builder.append(tableName(localUserId)).append("` ");
        builder.append("(`").append("app_id").append("` TEXT ").append("PRIMARY").append(" KEY, ");
        builder.append("`").append("app_url").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("unzip_folder").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("version").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("download_time").append("` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" 0, ");
        builder.append("`").append("is_download").append("` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" 0, ");
        builder.append("`").append("sticky_time").append("` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" 0, ");
        builder.append("`").append("auth_status").append("` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" 0, ");
        builder.append("`").append("icon").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("json_content").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'')");
        return ImmutableList.of(builder.toString());
    }

    /**
     * Returns every row for the user, newest download_time first: rows stamped 300 and 100 come
     * back in that order. All ten columns are selected, so parseAppPackages receives every stored
     * field.
     */
    public ImmutableList<CachedGame> loadApps(final long localUserId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("SELECT");
        builder.append("`").append("app_id").append("`, ").append("`").append("app_url").append("`, ");
        builder.append("`").append("unzip_folder").append("`, ").append("`").append("version").append("`, ");
        builder.append("`").append("download_time").append("`, ").append("`").append("is_download").append("`, ");
        builder.append("`").append("sticky_time").append("`, ").append("`").append("auth_status").append("`, ");
        builder.append("`").append("icon").append("`, ").append("`").append("json_content").append("`");
        builder.append(" FROM `").append(tableName(localUserId)).append("` ORDER BY `download_time` DESC");
        final List<Map<String, String>> rows = queryRows(localUserId, builder.toString());
        return AppPackageParser.parseAppPackages(rows);
    }

    /**
     * Returns null when no row has the given app_id. Because app_id is the primary key, at most
     * one row can match, so parsing rows.get(0) covers the whole result.
     */
    public CachedGame findApp(final long localUserId, final String appId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("SELECT");
        builder.append("`").append("app_id").append("`, ").append("`").append("app_url").append("`, ");
        builder.append("`").append("unzip_folder").append("`, ").append("`").append("version").append("`, ");
        builder.append("`").append("download_time").append("`, ").append("`").append("is_download").append("`, ");
        builder.append("`").append("sticky_time").append("`, ").append("`").append("auth_status").append("`, ");
        builder.append("`").append("icon").append("`, ").append("`").append("json_content").append("`");
        builder.append(" FROM `").append(tableName(localUserId)).append("` WHERE `").append("app_id").append("`='");
        builder.append(escapeValue(appId)).append("'");
        final List<Map<String, String>> rows = queryRows(localUserId, builder.toString());
        if (rows.isEmpty()) {
            return null;
        }
        return AppPackageParser.parseAppPackage(rows.get(0));
    }

    /**
     * Removes the row whose app_id matches; an id with no row makes the DELETE affect nothing and
     * raises no SQL error.
     */
    public void deleteApp(final long localUserId, final String appId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM `").append(tableName(localUserId));
        builder.append("` ").append("WHERE").append(" ");
        builder.append("`").append("app_id").append("` = '");
        builder.append(escapeValue(appId)).append("'");
        execute(localUserId, builder.toString());
    }

    /**
     * Changes only unzip_folder and is_download, leaving version, times and json_content as
     * stored; true is written as 1 and false as 0. An unknown appId updates no rows and does not
     * create one.
     */
    public void updateDownloadState(final long localUserId, final String appId, final boolean isDownload, final String unzipFolder) {
        final StringBuilder builder = new StringBuilder();
        builder.append("UPDATE `").append(tableName(localUserId)).append("` ");
        builder.append("SET").append(" ");
        builder.append("`").append("unzip_folder").append("`='").append(escapeValue(unzipFolder)).append("',");
        builder.append("`").append("is_download").append("` = ").append(isDownload ? 1 : 0).append(" ");
        builder.append("WHERE").append(" ");
        builder.append("`").append("app_id").append("` = '").append(escapeValue(appId)).append("'");
        execute(localUserId, builder.toString());
    }

    /**
     * Writes stickyTime as a bare integer literal, so a value of 1700 lands in sticky_time as 1700
     * with no quotes; no other column changes.
     */
    public void updateStickyTime(final long localUserId, final String appId, final long stickyTime) {
        final StringBuilder builder = new StringBuilder();
        builder.append("UPDATE `").append(tableName(localUserId)).append("` ");
        builder.append("SET `").append("sticky_time").append("` = ").append(stickyTime).append(" ");
        builder.append("WHERE `").append("app_id").append("` = '").append(escapeValue(appId)).append("'");
        execute(localUserId, builder.toString());
    }

    /**
     * Overwrites every column except app_id for the row matching app.getAppId(). Unlike insertApp
     * it never adds a row, so an app not yet stored stays absent. json_content receives the string
     * form of GameSettings.toRecord(app.getJsonContent()), escaped like the other text fields.
     */
    public void updateApp(final long localUserId, final CachedGame app) {
        final StringBuilder builder = new StringBuilder();
        builder.append("UPDATE  `").append(tableName(localUserId)).append("` ");
        builder.append("SET").append(" ");
        builder.append("`").append("app_url").append("`='").append(escapeValue(app.getAppUrl())).append("',");
        builder.append("`").append("unzip_folder").append("`='").append(escapeValue(app.getUnzipFolder())).append("',");
        builder.append("`").append("version").append("`='").append(escapeValue(app.getVersion())).append("',");
        builder.append("`").append("download_time").append("`=").append(app.getDownloadTime()).append(",");
        builder.append("`").append("is_download").append("`=").append(app.isDownload() ? 1 : 0).append(",");
        builder.append("`").append("sticky_time").append("`=").append(app.getStickyTime()).append(",");
        builder.append("`").append("auth_status").append("`=").append(app.getAuthStatus()).append(",");
        builder.append("`").append("icon").append("`='").append(escapeValue(app.getIcon())).append("',");
        final String jsonContent = escapeValue(GameSettings.toRecord(app.getJsonContent()).toString());
        builder.append("`").append("json_content").append("`='").append(jsonContent).append("' ");
        builder.append("WHERE").append(" `").append("app_id").append("`='").append(escapeValue(app.getAppId())).append("'");
        execute(localUserId, builder.toString());
    }

    /**
     * INSERT OR REPLACE makes a second insert with the same app_id delete the old row and store
     * the new one, so this acts as an upsert. The VALUES must follow the column list order: four
     * quoted text fields, four bare integers, then icon and json_content quoted again.
     */
    public void insertApp(final long localUserId, final CachedGame app) {
        final StringBuilder builder = new StringBuilder();
        builder.append("INSERT OR REPLACE INTO  `").append(tableName(localUserId)).append("` (");
        builder.append("`").append("app_id").append("`,");
        builder.append("`").append("app_url").append("`,");
        builder.append("`").append("unzip_folder").append("`,");
        builder.append("`").append("version").append("`,");
        builder.append("`").append("download_time").append("`,");
        builder.append("`").append("is_download").append("`,");
        builder.append("`").append("sticky_time").append("`,");
        builder.append("`").append("auth_status").append("`,");
        builder.append("`").append("icon").append("`,");
        builder.append("`").append("json_content").append("`)");
        builder.append("VALUES").append(" ('");
        builder.append(escapeValue(app.getAppId())).append("','");
        builder.append(escapeValue(app.getAppUrl())).append("','");
        builder.append(escapeValue(app.getUnzipFolder())).append("','");
        builder.append(escapeValue(app.getVersion())).append("',");
        builder.append(app.getDownloadTime()).append(",");
        builder.append(app.isDownload() ? 1 : 0).append(",");
        builder.append(app.getStickyTime()).append(",");
        // auth_status is a bare integer, and the trailing ",'" opens the quote for icon, the next
        // text value.
        builder.append(app.getAuthStatus()).append(",'");
        builder.append(escapeValue(app.getIcon())).append("','");
        final String jsonContent = escapeValue(GameSettings.toRecord(app.getJsonContent()).toString());
        builder.append(jsonContent).append("')");
        execute(localUserId, builder.toString());
    }
}
