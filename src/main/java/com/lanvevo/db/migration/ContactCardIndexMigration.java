/*
 * Rebuilds search data for contact-card messages. For each private and group message table it
 * reads rows with del not equal to 1, self_destruct_time at most 0 and type 8, then URL-decodes
 * and parses their content. A card's "tp" value decides the output: tp 2 becomes an FTS4 row and
 * tp 1 becomes a row mapping cursor to uid. Each group message table maps to one FTS table and one
 * index table, named by swapping the prefix, while private message tables are split further by
 * each row's user_id. All statements are built from queries first, then executed together with
 * registry version 9 at the end.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.util.TextFormatter;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.MapUtils;

import java.util.List;
import java.util.Map;

/**
 * 迁移任务：重建联系人名片消息索引
 */
final class ContactCardIndexMigration extends DatabaseMigration {
    ContactCardIndexMigration(SqlDatabase db) {
        super(db);
    }

    @Override
    public void migrate() {
        // Private-table statements come before group-table statements, and the version-9 update
        // follows both.
        executeAll(new ImmutableList.Builder<String>()
                .addAll(buildAllMigrations())
                .add(setRegistryVersionSql(9))
                .build());
    }

    private String createFtsTableSql(String tableName) {
        return "CREATE VIRTUAL TABLE IF NOT EXISTS `" + tableName + "` USING FTS4 (`name`, `mobile_number`)";
    }

    /**
     * The CREATE comes ahead of the inserts so the FTS table exists before rows are written to it;
     * the table is created even when the group table holds no tp 2 cards.
     */
    private ImmutableList<String> buildFtsMigrations(String messageTable, String ftsTable) {
        return new ImmutableList.Builder<String>()
                .add(createFtsTableSql(ftsTable))
                .addAll(buildFtsInsertStatements(messageTable, ftsTable))
                .build();
    }

    private ImmutableList<String> buildCardIndexMigrations(String messageTable, String indexTable) {
        return new ImmutableList.Builder<String>()
                .add(createIndexTableSql(indexTable))
                .addAll(buildUserCardInsertStatements(messageTable, indexTable))
                .build();
    }

    private ImmutableList<String> buildAllMigrations() {
        return new ImmutableList.Builder<String>()
                .addAll(buildPrivateMigrations())
                .addAll(buildGroupMigrations())
                .build();
    }

    /**
     * Unlike the group path, the target table name depends on each row, so table names are
     * collected during the scan and only rows with tp 2 produce a table.
     */
    private ImmutableList<String> buildPrivateFtsMigrations(String messageTable) {
        ImmutableList.Builder<String> insertStatements = new ImmutableList.Builder<String>();
        List<Map<String, String>> rows = queryPrivateCardRows(messageTable);
        ImmutableList.Builder<String> tableNames = new ImmutableList.Builder<String>();
        for (Map<String, String> row : rows) {
            String content = UrlHelper.decode(MapUtils.getString(row, "content"));
            try {
                JsonObject card = ModelFactory.parseBundle(content);
                // tp 2 selects FTS contact-card rows and any other value skips the row here; tp 1
                // rows are handled by buildPrivateCardIndexMigrations over the same query.
                if (2 == ModelReader.getIntLegacy("tp", card)) {
                    // Example: messageTable metoo_private_chat_message_42 with user_id 7 gives
                    // metoo_fts_private_chat_contact_card_message_42_7.
                    String tableName = ftsContactCardTableName(messageTable, MapUtils.getString(row, "user_id"));
                    tableNames.add(tableName);
                    // The message cursor becomes the FTS rowid, with -1 passed as the default. The
                    // card's "rmk" fills `name` and "nn" fills `mobile_number`.
                    insertStatements.add(insertContactCardSql(tableName, MapUtils.getLong(row, "cursor", -1L),
                            ModelReader.getString(card, "rmk"), ModelReader.getString(card, "nn")));
                }
            } catch (BankJsonException e) {
                // Content that fails to parse is logged and its row skipped, so one bad row does
                // not stop the migration.
                Logger.logError(e);
            }
        }
        ImmutableList.Builder<String> createStatements = new ImmutableList.Builder<String>();
        // tableNames keeps duplicates, so a user with several cards yields several identical
        // CREATE statements; IF NOT EXISTS turns the repeats into no-ops.
        for (String tableName : tableNames.build()) {
            createStatements.add(createFtsTableSql(tableName));
        }
        // All CREATE statements are placed before all INSERT statements, so every insert targets a
        // table that already exists.
        return new ImmutableList.Builder<String>()
                .addAll(createStatements.build())
                .addAll(insertStatements.build())
                .build();
    }

    private ImmutableList<String> buildPrivateCardIndexMigrations(String messageTable) {
        ImmutableList.Builder<String> insertStatements = new ImmutableList.Builder<String>();
        List<Map<String, String>> rows = queryPrivateCardRows(messageTable);
        ImmutableList.Builder<String> tableNames = new ImmutableList.Builder<String>();
        for (Map<String, String> row : rows) {
            String content = UrlHelper.decode(MapUtils.getString(row, "content"));
            try {
                JsonObject card = ModelFactory.parseBundle(content);
                // tp 1 rows map the message cursor to the card's uid, read here with getLong.
                if (1 == ModelReader.getIntLegacy("tp", card)) {
                    String tableName = userCardIndexTableName(messageTable, MapUtils.getString(row, "user_id"));
                    tableNames.add(tableName);
                    insertStatements.add(insertCursorRowSql(tableName, MapUtils.getLong(row, "cursor", -1L),
                            ModelReader.getLong(card, "uid")));
                }
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        ImmutableList.Builder<String> createStatements = new ImmutableList.Builder<String>();
        for (String tableName : tableNames.build()) {
            createStatements.add(createIndexTableSql(tableName));
        }
        return new ImmutableList.Builder<String>()
                .addAll(createStatements.build())
                .addAll(insertStatements.build())
                .build();
    }

    /**
     * `key` holds the message cursor and `value` holds the card's uid, defaulting to -1.
     */
    private String createIndexTableSql(String tableName) {
        return "CREATE TABLE IF NOT EXISTS `" + tableName
                + "` (`key` INTEGER PRIMARY KEY, `value` INTEGER NOT NULL DEFAULT -1)";
    }

    /**
     * Each group message table yields its FTS statements followed by its index statements.
     * Example: metoo_group_chat_message_5 maps to metoo_fts_group_chat_contact_card_message_5 and
     * metoo_group_chat_user_card_message_index_5.
     */
    private ImmutableList<String> buildGroupMigrations() {
        ImmutableList<String> messageTables = tablesWithPrefix("metoo_group_chat_message_");
        ImmutableList.Builder<String> statements = new ImmutableList.Builder<String>();
        for (String messageTable : messageTables) {
            statements.addAll(buildFtsMigrations(messageTable, renameTablePrefix(messageTable,
                    "metoo_group_chat_message_", "metoo_fts_group_chat_contact_card_message_")));
            statements.addAll(buildCardIndexMigrations(messageTable, renameTablePrefix(messageTable,
                    "metoo_group_chat_message_", "metoo_group_chat_user_card_message_index_")));
        }
        return statements.build();
    }

    private ImmutableList<String> buildPrivateMigrations() {
        ImmutableList<String> messageTables = tablesWithPrefix("metoo_private_chat_message_");
        ImmutableList.Builder<String> statements = new ImmutableList.Builder<String>();
        for (String messageTable : messageTables) {
            statements.addAll(buildPrivateFtsMigrations(messageTable));
            statements.addAll(buildPrivateCardIndexMigrations(messageTable));
        }
        return statements.build();
    }

    /**
     * Group rows are filtered on the `type` column, whereas private rows use `content_type`.
     */
    private List<Map<String, String>> queryGroupCardRows(String messageTable) {
        return queryMaps("SELECT `cursor`, `content`, `user_id` FROM `" + messageTable
                + "` WHERE `del`!=1 AND `self_destruct_time`<=0 AND `type`=8");
    }

    /**
     * Only the length of oldPrefix is used: the first oldPrefix.length() characters are dropped
     * without checking that they match, and the rest is appended to newPrefix.
     */
    private String renameTablePrefix(String tableName, String oldPrefix, String newPrefix) {
        return newPrefix + tableName.substring(oldPrefix.length());
    }

    private ImmutableList<String> buildFtsInsertStatements(String messageTable, String ftsTable) {
        ImmutableList.Builder<String> statements = new ImmutableList.Builder<String>();
        for (Map<String, String> row : queryGroupCardRows(messageTable)) {
            String content = UrlHelper.decode(MapUtils.getString(row, "content"));
            try {
                JsonObject card = ModelFactory.parseBundle(content);
                // Same tp 2 rule as the private path, but every row lands in the single ftsTable
                // passed in.
                if (2 == ModelReader.getIntLegacy("tp", card)) {
                    statements.add(insertContactCardSql(ftsTable, MapUtils.getLong(row, "cursor", -1L),
                            ModelReader.getString(card, "rmk"), ModelReader.getString(card, "nn")));
                }
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return statements.build();
    }

    private ImmutableList<String> buildUserCardInsertStatements(String messageTable, String indexTable) {
        ImmutableList.Builder<String> statements = new ImmutableList.Builder<String>();
        for (Map<String, String> row : queryGroupCardRows(messageTable)) {
            String content = UrlHelper.decode(MapUtils.getString(row, "content"));
            try {
                JsonObject card = ModelFactory.parseBundle(content);
                if (1 == ModelReader.getIntLegacy("tp", card)) {
                    // Here the uid is read with getIntLegacy and widened to long for the value
                    // column.
                    statements.add(insertCursorRowSql(indexTable, MapUtils.getLong(row, "cursor", -1L),
                            ModelReader.getIntLegacy("uid", card)));
                }
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return statements.build();
    }

    private String ftsContactCardTableName(String messageTable, String userId) {
        // The suffix after metoo_private_chat_message_ is kept, and the user id is appended after
        // an underscore with its backticks doubled, because the name is later placed inside
        // backtick quotes.
        return "metoo_fts_private_chat_contact_card_message_"
                + messageTable.substring("metoo_private_chat_message_".length()) + "_" + quoteIdentifier(userId);
    }

    private List<Map<String, String>> queryPrivateCardRows(String messageTable) {
        return queryMaps("SELECT `cursor`, `content`, `user_id` FROM `" + messageTable
                + "` WHERE `del`!=1 AND `self_destruct_time`<=0 AND `content_type`=8");
    }

    private String userCardIndexTableName(String messageTable, String userId) {
        return "metoo_private_chat_user_card_message_index_"
                + messageTable.substring("metoo_private_chat_message_".length()) + "_" + quoteIdentifier(userId);
    }

    /**
     * A doubled backtick stays literal inside a backtick-quoted SQLite identifier; a null input
     * returns null, which string concatenation then renders as "null".
     */
    private static String quoteIdentifier(String value) {
        return value == null ? null : value.replace("`", "``");
    }

    private String insertContactCardSql(String tableName, long rowId, String name, String mobileNumber) {
        // INSERT OR REPLACE keyed on rowid means a rerun with the same cursor overwrites the row
        // rather than failing. Name and mobile number pass through TextFormatter.format before
        // being placed inside single quotes.
        return "INSERT OR REPLACE INTO `" + tableName + "` (`rowid`, `name`, `mobile_number`) VALUES (" + rowId
                + ", '" + TextFormatter.format(name) + "', '" + TextFormatter.format(mobileNumber) + "')";
    }

    private String insertCursorRowSql(String tableName, long key, long value) {
        // Both values are longs and are concatenated directly; REPLACE on the `key` primary key
        // keeps one row per cursor.
        return "INSERT OR REPLACE INTO `" + tableName + "` (`key`, `value`) VALUES (" + key + ", " + value + ")";
    }
}
