/*
 * Persists plugin records for a local user in a SQLite table keyed by plugin_id and maps them to
 * and from PluginEntity. Reads select every column except json_content, order by sort_index and
 * pass the rows to PluginParser; loadOnShelfPlugins adds an is_off_shelf filter. Writes either
 * replace a whole row (insertPlugin as an upsert, updatePlugin for an existing id) or touch one or
 * two fields: the off-shelf flag, the download state or the sort index. Text goes through
 * escapeValue, except auth_status, which is joined by PluginParser.joinStrings.
 */
package com.lanvevo.f.d.b.tables;

import com.google.common.collect.ImmutableList;
import com.lanvevo.data.parser.PluginParser;
import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;
import java.util.Map;

public class PluginTable extends BaseTable {
    public PluginTable(final SqlDatabase database, final String name) {
        super(database, name);
    }

    @Override
    protected String getSuffix() {
        return "my_plugin";
    }

    /**
     * sort_index defaults to 100, so a row without an explicit index sorts after any plugin given
     * a smaller one. auth_status is TEXT here and holds the joined list the writers produce; md
     * holds the value from getMd5. No method in this class writes or reads json_content, so it
     * stays at ''. Because INSERT OR REPLACE deletes the old row, an upsert also resets it to ''.
     */
    @Override
    protected ImmutableList<String> getCreateStatements(final long localUserId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS `");
        builder.append(tableName(localUserId)).append("` ");
        builder.append("(`").append("plugin_id").append("` TEXT ").append("PRIMARY").append(" KEY, ");
        builder.append("`").append("plugin_name").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("plugin_type").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("app_url").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("jump_url").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("unzip_folder").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("version").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("download_time").append("` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" 0, ");
        builder.append("`").append("is_download").append("` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" 0, ");
        builder.append("`").append("sticky_time").append("` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" 0, ");
        builder.append("`").append("auth_status").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("sort_index").append("` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" 100, ");
        builder.append("`").append("icon").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        // The new_version_* columns are written only by insertPlugin and updatePlugin; the
        // single-field updates leave them as stored.
        builder.append("`").append("new_version_code").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("new_version_app_url").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("new_version_icon").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("is_new_version_download").append("` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" 0, ");
        builder.append("`").append("is_new_version_force_update").append("` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" 0, ");
        builder.append("`").append("md").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'', ");
        builder.append("`").append("is_off_shelf").append("` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" 0, ");
        builder.append("`").append("json_content").append("` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append("'')");
        return ImmutableList.of(builder.toString());
    }

    /**
     * Returns all plugins, on or off shelf, in ascending sort_index, so index 5 comes before the
     * default 100; SQLite gives no fixed order among equal indexes. The twenty selected columns
     * are what parsePlugins receives.
     */
    public ImmutableList<PluginEntity> loadPlugins(final long localUserId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("SELECT");
        builder.append("`").append("plugin_id").append("`, ").append("`").append("plugin_name").append("`, ");
        builder.append("`").append("plugin_type").append("`, ").append("`").append("app_url").append("`, ");
        builder.append("`").append("jump_url").append("`, ").append("`").append("unzip_folder").append("`, ");
        builder.append("`").append("version").append("`, ").append("`").append("download_time").append("`, ");
        builder.append("`").append("is_download").append("`, ").append("`").append("sticky_time").append("`, ");
        builder.append("`").append("auth_status").append("`, ").append("`").append("sort_index").append("`, ");
        builder.append("`").append("icon").append("`, ").append("`").append("new_version_code").append("`, ");
        builder.append("`").append("new_version_app_url").append("`, ").append("`").append("new_version_icon").append("`, ");
        builder.append("`").append("is_new_version_download").append("`, ").append("`").append("is_new_version_force_update").append("`, ");
        builder.append("`").append("md").append("`, ");
        builder.append("`").append("is_off_shelf").append("`");
        builder.append(" FROM `").append(tableName(localUserId)).append("`");
        builder.append(" ORDER BY `sort_index` ASC");
        final List<Map<String, String>> rows = queryRows(localUserId, builder.toString());
        return PluginParser.parsePlugins(rows);
    }

    /**
     * Runs the same select and order as loadPlugins but keeps only rows with is_off_shelf 0. That
     * includes plugins stored with isOffShelf false, rows reset by setOffShelf(..., false), and
     * rows whose flag was never set, since the column defaults to 0.
     */
    public ImmutableList<PluginEntity> loadOnShelfPlugins(final long localUserId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("SELECT");
        builder.append("`").append("plugin_id").append("`, ").append("`").append("plugin_name").append("`, ");
        builder.append("`").append("plugin_type").append("`, ").append("`").append("app_url").append("`, ");
        builder.append("`").append("jump_url").append("`, ").append("`").append("unzip_folder").append("`, ");
        builder.append("`").append("version").append("`, ").append("`").append("download_time").append("`, ");
        builder.append("`").append("is_download").append("`, ").append("`").append("sticky_time").append("`, ");
        builder.append("`").append("auth_status").append("`, ").append("`").append("sort_index").append("`, ");
        builder.append("`").append("icon").append("`, ").append("`").append("new_version_code").append("`, ");
        builder.append("`").append("new_version_app_url").append("`, ").append("`").append("new_version_icon").append("`, ");
        builder.append("`").append("is_new_version_download").append("`, ").append("`").append("is_new_version_force_update").append("`, ");
        builder.append("`").append("md").append("`, ");
        builder.append("`").append("is_off_shelf").append("`");
        builder.append(" FROM `").append(tableName(localUserId)).append("`");
        // Compares with the integer 0, which matches the 1 or 0 that insertPlugin, updatePlugin
        // and setOffShelf all store.
        builder.append(" ").append("WHERE").append(" `").append("is_off_shelf").append("`= 0");
        builder.append(" ORDER BY `sort_index` ASC");
        final List<Map<String, String>> rows = queryRows(localUserId, builder.toString());
        return PluginParser.parsePlugins(rows);
    }

    /**
     * Deletes the row with this plugin_id; an unknown id matches nothing and the statement still
     * succeeds.
     */
    public void deletePlugin(final long localUserId, final String pluginId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM `").append(tableName(localUserId));
        builder.append("` ").append("WHERE").append(" ");
        builder.append("`").append("plugin_id").append("` = '");
        builder.append(escapeValue(pluginId)).append("'");
        execute(localUserId, builder.toString());
    }

    /**
     * INSERT OR REPLACE turns this into an upsert keyed by plugin_id: inserting the same plugin
     * twice leaves one row holding the second call's values. The VALUES list must keep the same
     * order as the column list above. Each text value opens and closes its own quote, so the
     * separators switch between "','", "'," and ",'" depending on whether neighbouring values are
     * text or numbers; reordering a column means fixing both neighbours.
     */
    public void insertPlugin(final long localUserId, final PluginEntity plugin) {
        final StringBuilder builder = new StringBuilder();
        builder.append("INSERT OR REPLACE INTO  `").append(tableName(localUserId)).append("` (");
        builder.append("`").append("plugin_id").append("`,");
        builder.append("`").append("plugin_name").append("`,");
        builder.append("`").append("plugin_type").append("`,");
        builder.append("`").append("app_url").append("`,");
        builder.append("`").append("jump_url").append("`,");
        builder.append("`").append("unzip_folder").append("`,");
        builder.append("`").append("version").append("`,");
        builder.append("`").append("download_time").append("`,");
        builder.append("`").append("is_download").append("`,");
        builder.append("`").append("sticky_time").append("`,");
        builder.append("`").append("auth_status").append("`,");
        builder.append("`").append("sort_index").append("`,");
        builder.append("`").append("icon").append("`,");
        builder.append("`").append("new_version_code").append("`,");
        builder.append("`").append("new_version_app_url").append("`,");
        builder.append("`").append("new_version_icon").append("`,");
        builder.append("`").append("is_new_version_download").append("`,");
        builder.append("`").append("is_new_version_force_update").append("`,");
        builder.append("`").append("md").append("`,");
        builder.append("`").append("is_off_shelf").append("` )");
        builder.append("VALUES").append(" ('");
        builder.append(escapeValue(plugin.getPluginId())).append("','");
        builder.append(escapeValue(plugin.getPluginName())).append("',");
        // plugin_type is written from getPluginType().getValue() with no surrounding quotes, into
        // a TEXT column, and the following ",'" opens app_url's quote.
        builder.append(plugin.getPluginType().getValue()).append(",'");
        builder.append(escapeValue(plugin.getAppUrl())).append("','");
        builder.append(escapeValue(plugin.getJumpUrl())).append("','");
        builder.append(escapeValue(plugin.getUnzipFolder())).append("','");
        builder.append(escapeValue(plugin.getVersion())).append("',");
        builder.append(plugin.getDownloadTime()).append(",");
        builder.append(plugin.isDownload() ? 1 : 0).append(",");
        // sticky_time is a bare integer; the trailing ",'" opens the quote for the auth_status
        // text.
        builder.append(plugin.getStickyTime()).append(",'");
        // The joined auth status is stored as plain JSON text (the reader does not decode it), so
        // only its single quotes are doubled.
        builder.append(PluginParser.joinStrings(plugin.getAuthStatus()).replace("'", "''")).append("',");
        // sort_index is written as a bare integer, and the ",'" after it opens the quote for icon.
        builder.append(plugin.getSortIndex()).append(",'");
        builder.append(escapeValue(plugin.getIcon())).append("','");
        builder.append(escapeValue(plugin.getNewVersionCode())).append("','");
        builder.append(escapeValue(plugin.getNewVersionAppUrl())).append("','");
        builder.append(escapeValue(plugin.getNewVersionIcon())).append("',");
        builder.append(plugin.isNewVersionDownload() ? 1 : 0).append(",");
        builder.append(plugin.isNewVersionForceUpdate() ? 1 : 0).append(",'");
        // md receives getMd5(), escaped like the other text columns.
        builder.append(escapeValue(plugin.getMd5())).append("',");
        // is_off_shelf closes the tuple; a plugin inserted with isOffShelf true is stored as 1 and
        // skipped by loadOnShelfPlugins.
        builder.append(plugin.isOffShelf() ? 1 : 0).append(" )");
        execute(localUserId, builder.toString());
    }

    /**
     * Rewrites every column except plugin_id and json_content for the row matching
     * plugin.getPluginId(). Unlike insertPlugin it never creates a row. No REPLACE happens, so
     * json_content keeps whatever value it already holds.
     */
    public void updatePlugin(final long localUserId, final PluginEntity plugin) {
        final StringBuilder builder = new StringBuilder();
        builder.append("UPDATE  `").append(tableName(localUserId)).append("` ");
        builder.append("SET").append(" ");
        builder.append("`").append("plugin_name").append("`='").append(escapeValue(plugin.getPluginName())).append("',");
        // plugin_type again goes in unquoted, the same form insertPlugin uses.
        builder.append("`").append("plugin_type").append("`=").append(plugin.getPluginType().getValue()).append(",");
        builder.append("`").append("app_url").append("`='").append(escapeValue(plugin.getAppUrl())).append("',");
        builder.append("`").append("jump_url").append("`='").append(escapeValue(plugin.getJumpUrl())).append("',");
        builder.append("`").append("unzip_folder").append("`='").append(escapeValue(plugin.getUnzipFolder())).append("',");
        builder.append("`").append("version").append("`='").append(escapeValue(plugin.getVersion())).append("',");
        builder.append("`").append("download_time").append("`=").append(plugin.getDownloadTime()).append(",");
        builder.append("`").append("is_download").append("`=").append(plugin.isDownload() ? 1 : 0).append(",");
        builder.append("`").append("sticky_time").append("`=").append(plugin.getStickyTime()).append(",");
        // auth_status uses the same joinStrings form with doubled quotes as insertPlugin, so both
        // writers store identical text for the same list.
        builder.append("`").append("auth_status").append("`='").append(PluginParser.joinStrings(plugin.getAuthStatus()).replace("'", "''")).append("',");
        builder.append("`").append("sort_index").append("`=").append(plugin.getSortIndex()).append(",");
        builder.append("`").append("icon").append("`='").append(escapeValue(plugin.getIcon())).append("',");
        builder.append("`").append("new_version_code").append("`='").append(escapeValue(plugin.getNewVersionCode())).append("',");
        builder.append("`").append("new_version_app_url").append("`='").append(escapeValue(plugin.getNewVersionAppUrl())).append("',");
        builder.append("`").append("new_version_icon").append("`='").append(escapeValue(plugin.getNewVersionIcon())).append("',");
        builder.append("`").append("is_new_version_download").append("`=").append(plugin.isNewVersionDownload() ? 1 : 0).append(",");
        // Each boolean becomes 1 or 0; isNewVersionForceUpdate true writes
        // is_new_version_force_update=1.
        builder.append("`").append("is_new_version_force_update").append("`=").append(plugin.isNewVersionForceUpdate() ? 1 : 0).append(",");
        builder.append("`").append("md").append("`='").append(escapeValue(plugin.getMd5())).append("',");
        // No comma follows is_off_shelf because it is the last assignment before WHERE; a column
        // added after it needs one.
        builder.append("`").append("is_off_shelf").append("`=").append(plugin.isOffShelf() ? 1 : 0);
        builder.append(" ").append("WHERE").append(" ");
        builder.append("`").append("plugin_id").append("`='").append(escapeValue(plugin.getPluginId())).append("'");
        execute(localUserId, builder.toString());
    }

    /**
     * Changes only is_off_shelf; setting it true hides the plugin from loadOnShelfPlugins, while
     * loadPlugins and findPlugin still return it.
     */
    public void setOffShelf(final long localUserId, final String pluginId, final boolean isOffShelf) {
        final StringBuilder builder = new StringBuilder();
        builder.append("UPDATE `").append(tableName(localUserId)).append("` ");
        builder.append("SET").append(" ");
        builder.append("`").append("is_off_shelf").append("`=").append(isOffShelf ? 1 : 0);
        builder.append(" ").append("WHERE").append(" ");
        builder.append("`").append("plugin_id").append("` = '").append(escapeValue(pluginId)).append("'");
        execute(localUserId, builder.toString());
    }

    /**
     * Writes unzip_folder and is_download in one statement; every other column, including the
     * new_version_* ones, is untouched, and an unknown pluginId changes nothing.
     */
    public void updatePluginDownloadState(final long localUserId, final String pluginId, final boolean isDownload, final String unzipFolder) {
        final StringBuilder builder = new StringBuilder();
        builder.append("UPDATE `").append(tableName(localUserId)).append("` ");
        builder.append("SET").append(" ");
        builder.append("`").append("unzip_folder").append("`='").append(escapeValue(unzipFolder)).append("',");
        builder.append("`").append("is_download").append("` = ").append(isDownload ? 1 : 0).append(" ");
        builder.append("WHERE").append(" ");
        builder.append("`").append("plugin_id").append("` = '").append(escapeValue(pluginId)).append("'");
        execute(localUserId, builder.toString());
    }

    /**
     * Sets the position used by both loaders' ORDER BY. Giving one plugin 1 and another 2 puts
     * both ahead of every plugin still at the default 100, the first before the second.
     */
    public void updateSortIndex(final long localUserId, final String pluginId, final int sortIndex) {
        final StringBuilder builder = new StringBuilder();
        builder.append("UPDATE `").append(tableName(localUserId)).append("` ");
        builder.append("SET `").append("sort_index").append("` = ").append(sortIndex).append(" ");
        builder.append("WHERE `").append("plugin_id").append("` = '").append(escapeValue(pluginId)).append("'");
        execute(localUserId, builder.toString());
    }

    /**
     * Returns null when no row matches. plugin_id is the primary key, so at most one row exists
     * and parsing rows.get(0) covers it. Like loadPlugins it ignores is_off_shelf, so an off-shelf
     * plugin is still found.
     */
    public PluginEntity findPlugin(final long localUserId, final String pluginId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("SELECT");
        builder.append("`").append("plugin_id").append("`, ").append("`").append("plugin_name").append("`, ");
        builder.append("`").append("plugin_type").append("`, ").append("`").append("app_url").append("`, ");
        builder.append("`").append("jump_url").append("`, ").append("`").append("unzip_folder").append("`, ");
        builder.append("`").append("version").append("`, ").append("`").append("download_time").append("`, ");
        builder.append("`").append("is_download").append("`, ").append("`").append("sticky_time").append("`, ");
        builder.append("`").append("auth_status").append("`, ").append("`").append("sort_index").append("`, ");
        builder.append("`").append("icon").append("`, ").append("`").append("new_version_code").append("`, ");
        builder.append("`").append("new_version_app_url").append("`, ").append("`").append("new_version_icon").append("`, ");
        builder.append("`").append("is_new_version_download").append("`, ").append("`").append("is_new_version_force_update").append("`, ");
        builder.append("`").append("md").append("`, ");
        builder.append("`").append("is_off_shelf").append("`");
        builder.append(" FROM `").append(tableName(localUserId)).append("` WHERE `");
        builder.append("plugin_id").append("`='");
        builder.append(escapeValue(pluginId)).append("'");
        final List<Map<String, String>> rows = queryRows(localUserId, builder.toString());
        if (rows.isEmpty()) {
            return null;
        }
        return PluginParser.parsePlugin(rows.get(0));
    }
}
