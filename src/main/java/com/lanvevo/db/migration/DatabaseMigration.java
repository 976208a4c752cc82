/*
 * Base for one-step schema migrations on a SQLite database. Its helpers find tables or indexes by
 * name in sqlite_master, filter the names with exact patterns, and build DROP and registry-version
 * statements. A subclass implements migrate by collecting statements from these helpers and
 * passing them to executeAll in one call. The database handed to the package-private constructor
 * is the only state, and only classes in this package can create a migration.
 */
package com.lanvevo.db.migration;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.MapUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class DatabaseMigration {
    private final SqlDatabase database;

    DatabaseMigration(SqlDatabase database) {
        this.database = database;
    }

    private List<String> runQuery(String sql) {
        return database.query(sql);
    }

    /**
     * Builds one DROP per name, in input order; an empty name list gives an empty result.
     */
    private ImmutableList<String> dropStatements(List<String> tables) {
        List<String> list = new ArrayList<>();
        for (String table : tables) {
            list.add(dropTableSql(table));
        }
        return ImmutableList.copyOf(list);
    }

    /**
     * Doubles each single quote so the value stays a single SQL string literal, for example it's
     * becomes it''s.
     */
    private static String escapeLiteral(String value) {
        return value.replace("'", "''");
    }

    private boolean isGroupChatMessageTable(String tableName) {
        // String.matches must match the whole name, so this accepts the prefix followed by 12_34
        // but rejects 12, 12_ab or 12_34_5; the private and secured checks below likewise accept
        // exactly one all-digit suffix.
        return tableName.matches("metoo_group_chat_message_[0-9]+_[0-9]+");
    }

    private boolean isPrivateChatMessageTable(String tableName) {
        return tableName.matches("metoo_private_chat_message_[0-9]+");
    }

    private boolean isSecuredChatMessageTable(String tableName) {
        return tableName.matches("metoo_secured_private_chat_message_[0-9]+");
    }

    private boolean isGameTable(String tableName) {
        return tableName.matches("metoo_my_game_[0-9]+");
    }

    private boolean isPluginTable(String tableName) {
        return tableName.matches("metoo_my_plugin_[0-9]+");
    }

    final String dropTableSql(String tableName) {
        // IF EXISTS turns the drop into a no-op when the table is already gone, so running it
        // again does not fail.
        return "DROP TABLE IF EXISTS `" + tableName + "`";
    }

    final void executeAll(List<String> sql) {
        database.executeAll(sql);
    }

    final ImmutableList<String> tablesWithPrefix(String prefix) {
        // In SQLite, LIKE ignores ASCII case and treats each underscore as any single character,
        // so the result can hold names beyond the literal prefix.
        return ImmutableList.copyOf(runQuery("SELECT `name` FROM `sqlite_master` WHERE `type`='table' AND `name` LIKE '" + prefix + "%'"));
    }

    final ImmutableList<String> indexesWithName(String name) {
        return ImmutableList.copyOf(runQuery("SELECT `name` FROM `sqlite_master` WHERE `type`='index' AND `name` LIKE '" + name + "'"));
    }

    final String extractId(String tableName, String prefix) {
        // Removes as many characters as the prefix has, without checking that they match it, and
        // keeps the text up to the first underscore, for example prefix plus 12_34 gives 12 and
        // prefix plus 56 gives 56.
        String rest = tableName.substring(prefix.length());
        return rest.contains("_") ? rest.substring(0, rest.indexOf("_")) : rest;
    }

    final String privateChatId(String tableName) {
        return extractId(tableName, "metoo_private_chat_message_");
    }

    final String groupChatId(String tableName) {
        return extractId(tableName, "metoo_group_chat_message_");
    }

    final String securedChatId(String tableName) {
        return extractId(tableName, "metoo_secured_private_chat_message_");
    }

    final List<Map<String, String>> queryMaps(String sql) {
        return database.queryMaps(sql);
    }

    final List<String> queryStrings(String sql) {
        return database.query(sql);
    }

    final String setRegistryVersionSql(int version) {
        // INSERT OR REPLACE creates the key 0 row the first time and overwrites it after that.
        return "INSERT OR REPLACE INTO `metoo_registry` (`key`, `value`) VALUES (0, " + version + ")";
    }

    ImmutableList<String> dropStatementsForPrefix(String prefix) {
        return dropStatements(tablesWithPrefix(prefix));
    }

    /**
     * Looks up each prefix separately and appends its drops in prefix order; a table matched by
     * two prefixes gets two drops, and IF EXISTS turns the second into a no-op.
     */
    ImmutableList<String> expandTables(ImmutableList<String> prefixes) {
        List<String> list = new ArrayList<>();
        Iterator<String> it = prefixes.iterator();
        while (it.hasNext()) {
            list.addAll(dropStatements(tablesWithPrefix(it.next())));
        }
        return ImmutableList.copyOf(list);
    }

    /**
     * Maps each requested uuid to the msg field of its URL-decoded data. A row whose data fails to
     * parse is logged and skipped, and Guava's builder throws if two rows share a uuid.
     */
    ImmutableMap<String, String> loadUnrecognizedMessages(String prefix, ImmutableSet<String> uuids) {
        List<String> escapedUuids = new ArrayList<>();
        for (String uuid : uuids) {
            escapedUuids.add(escapeLiteral(uuid));
        }
        List<Map<String, String>> rows = queryMaps("SELECT `uuid`, `data` FROM `metoo_unrecognized_message_" + prefix + "` WHERE `uuid` IN ('" + Joiner.on("', '").join(escapedUuids) + "')");
        ImmutableMap.Builder builder = new ImmutableMap.Builder<>();
        for (Map<String, String> map : rows) {
            String uuid = MapUtils.getString(map, "uuid");
            String data = MapUtils.getString(map, "data");
            try {
                builder.put(uuid, ModelFactory.parseBundle(UrlHelper.decode(data)).getString("msg"));
            } catch (BankJsonException ex) {
                Logger.logError(ex);
            }
        }
        return builder.build();
    }

    ImmutableList<String> groupChatMessageTables() {
        // The exact pattern drops names that match only through the LIKE wildcards, so the result
        // holds only numbered message tables.
        ImmutableList.Builder builder = new ImmutableList.Builder();
        for (String table : tablesWithPrefix("metoo_group_chat_message_")) {
            if (isGroupChatMessageTable(table)) {
                builder.add(table);
            }
        }
        return builder.build();
    }

    ImmutableList<String> privateChatMessageTables() {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        for (String table : tablesWithPrefix("metoo_private_chat_message_")) {
            if (isPrivateChatMessageTable(table)) {
                builder.add(table);
            }
        }
        return builder.build();
    }

    ImmutableList<String> securedChatMessageTables() {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        for (String table : tablesWithPrefix("metoo_secured_private_chat_message_")) {
            if (isSecuredChatMessageTable(table)) {
                builder.add(table);
            }
        }
        return builder.build();
    }

    ImmutableList<String> gameTables() {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        for (String table : tablesWithPrefix("metoo_my_game_")) {
            if (isGameTable(table)) {
                builder.add(table);
            }
        }
        return builder.build();
    }

    ImmutableList<String> pluginTables() {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        for (String table : tablesWithPrefix("metoo_my_plugin_")) {
            if (isPluginTable(table)) {
                builder.add(table);
            }
        }
        return builder.build();
    }

    /**
     * Each subclass here puts the registry version write last in the one list it passes to
     * executeAll.
     */
    public abstract void migrate();
}
