/*
 * Rewrites bot user card messages in three table families: group chat tables matched on type, and
 * private and secured chat tables matched on content_type. For each table it collects the uuids
 * carrying the BOT_USER_CARD value and looks them up in metoo_unrecognized_message_<id>. The msg
 * string of each parsed data bundle becomes the new content. One UPDATE is built per uuid found,
 * group tables first, then private, then secured, followed by the registry version 26 statement.
 */
package com.lanvevo.db.migration;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.MapUtils;

import java.util.List;
import java.util.Map;

class UnrecognizedMessageRewrite extends DatabaseMigration {

    UnrecognizedMessageRewrite(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        List<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildTypeStatements())
                .addAll(buildContentTypeStatements())
                .addAll(buildUnrecognizedStatements())
                .add(setRegistryVersionSql(26))
                .build();
        executeAll(statements);
    }

    private ImmutableList<String> buildTypeStatements() {
        ImmutableList<String> tables = groupChatMessageTables();
        ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        for (String table : tables) {
            String id = groupChatId(table);
            // Group chat tables keep the message kind in type, while the other two families use
            // content_type, so the column name is passed along.
            builder.addAll(buildUpdateStatements(table, id, "type"));
        }
        return builder.build();
    }

    private ImmutableSet<String> selectBotCardUuids(String table, String typeColumn) {
        // typeColumn is spliced in as a column name, and the callers pass only the fixed names
        // type and content_type.
        String query = "SELECT `uuid` FROM `"
                + table
                + "` WHERE `"
                + typeColumn
                + "`="
                + MessageContent.ContentType.BOT_USER_CARD.getValue();
        List<String> uuids = queryStrings(query);
        return ImmutableSet.copyOf(uuids);
    }

    private ImmutableList<String> buildUpdateStatements(String table, String id, String typeColumn) {
        ImmutableSet<String> uuids = selectBotCardUuids(table, typeColumn);
        // The id comes from each family's table-name helper and selects the unrecognized table
        // that holds the original data.
        ImmutableMap<String, String> contentMap = loadUnrecognizedContent(id, uuids);

        ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        for (Map.Entry<String, String> entry : contentMap.entrySet()) {
            builder.add(buildUpdateStatement(table, entry));
        }
        return builder.build();
    }

    private ImmutableList<String> buildContentTypeStatements() {
        ImmutableList<String> tables = privateChatMessageTables();
        ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        for (String table : tables) {
            String id = privateChatId(table);
            builder.addAll(buildUpdateStatements(table, id, "content_type"));
        }
        return builder.build();
    }

    private ImmutableList<String> buildUnrecognizedStatements() {
        ImmutableList<String> tables = securedChatMessageTables();
        ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        for (String table : tables) {
            String id = securedChatId(table);
            builder.addAll(buildUpdateStatements(table, id, "content_type"));
        }
        return builder.build();
    }

    private String buildUpdateStatement(String table, Map.Entry<String, String> entry) {
        // The msg text is URL-encoded and then quote-escaped, so a uuid a'b appears as 'a''b' in
        // the WHERE clause.
        String value = UrlHelper.encode(entry.getValue());
        return "UPDATE `" + table + "` SET `content`='" + escapeLiteral(value)
                + "' WHERE `uuid`='" + escapeLiteral(entry.getKey()) + "'";
    }

    private static String escapeLiteral(String value) {
        // Doubling a single quote is the SQL string-literal escape, so O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    private ImmutableMap<String, String> loadUnrecognizedContent(
            String id,
            ImmutableSet<String> uuids
    ) {
        String unrecognizedTable = "metoo_unrecognized_message_" + id;
        StringBuilder stringBuilder = new StringBuilder();
        // For the uuids u1 and u2 the clause reads IN ('u1', 'u2').
        stringBuilder.append("SELECT `uuid`, `data` FROM `")
                .append(unrecognizedTable)
                .append("` WHERE `uuid` IN ('")
                .append(Joiner.on("', '").join(uuids))
                .append("')");
        String query = stringBuilder.toString();

        List<Map<String, String>> records = queryMaps(query);

        ImmutableMap.Builder<String, String> builder = new ImmutableMap.Builder<>();
        for (Map<String, String> record : records) {
            String uuid = MapUtils.getString(record, "uuid");
            // Unlike SystemMessageRewrite, data is parsed here without URL-decoding.
            String data = MapUtils.getString(record, "data");

            try {
                JsonObject bundle = ModelFactory.parseBundle(data);
                // Only the msg field is carried over as the new content; other fields of the
                // bundle are not kept.
                String msg = bundle.getString("msg");
                builder.put(uuid, msg);
            } catch (BankJsonException e) {
                // Malformed rows are logged and skipped, and that message's content stays as it
                // was.
                Logger.logError(e);
            }
        }
        return builder.build();
    }
}
