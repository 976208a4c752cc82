/*
 * For each group chat message table, collects the uuids of rows whose type is the SYSTEM content
 * type. It then loads those uuids' data from the matching metoo_unrecognized_message_ table and
 * keeps only entries whose decoded msgtp is SYSTEM and whose tp is one of three group avatar or
 * name types. Each kept entry becomes an UPDATE replacing content with a bundle holding only tp.
 * The uuid set links the two queries, and the uuid-keyed map supplies each WHERE clause. The
 * registry version 30 statement follows all updates.
 */
package com.lanvevo.db.migration;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.impl.JsonObjectImpl;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.MapUtils;

import java.util.List;
import java.util.Map;

class SystemMessageRewrite extends DatabaseMigration {

    SystemMessageRewrite(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        List<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildSystemStatements())
                .add(setRegistryVersionSql(30))
                .build();
        executeAll(statements);
    }

    private ImmutableSet<String> querySystemMessageUuids(String table) {
        String query = buildQuery(table);
        List<String> uuids = queryStrings(query);
        // copyOf drops duplicate uuids, so each one appears only once in the later IN list.
        return ImmutableSet.copyOf(uuids);
    }

    private String buildQuery(String table) {
        // The enum's numeric value is inlined into the SQL text, so the query follows whatever
        // value SYSTEM carries.
        int value = MessageContent.ContentType.SYSTEM.getValue();
        return "SELECT "
                + "`uuid` FROM `" + table + "` "
                + "WHERE `type` = " + value;
    }

    private ImmutableList<String> buildSystemUpdateStatements(String table, String id) {
        ImmutableSet<String> uuids = querySystemMessageUuids(table);
        // The id ties this chat table to metoo_unrecognized_message_<id>. Uuids missing from that
        // table get no map entry and so no UPDATE.
        ImmutableMap<String, String> contentMap = loadSystemMessages(id, uuids);

        ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        for (Map.Entry<String, String> entry : contentMap.entrySet()) {
            builder.add(buildUpdateStatement(table, entry));
        }
        return builder.build();
    }

    private ImmutableList<String> buildSystemStatements() {
        ImmutableList<String> tables = groupChatMessageTables();
        ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        for (String table : tables) {
            String id = groupChatId(table);
            builder.addAll(buildSystemUpdateStatements(table, id));
        }
        return builder.build();
    }

    private String buildUpdateStatement(String table, Map.Entry<String, String> entry) {
        // The new content is URL-encoded first, then quotes are escaped. A uuid a'b is therefore
        // written as 'a''b' in the WHERE clause.
        String value = UrlHelper.encode(entry.getValue());
        return "UPDATE `" + table + "` SET `content`='" + escapeLiteral(value)
                + "' WHERE `uuid`='" + escapeLiteral(entry.getKey()) + "'";
    }

    private static String escapeLiteral(String value) {
        // Doubling a single quote is the SQL string-literal escape, so O'Neil becomes O''Neil
        // inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    private ImmutableMap<String, String> loadSystemMessages(
            String id,
            ImmutableSet<String> uuids
    ) {
        String unrecognizedTable = "metoo_unrecognized_message_" + id;
        StringBuilder stringBuilder = new StringBuilder();
        // Joining with "', '" inside the outer quotes and parentheses gives IN ('u1', 'u2') for
        // the uuids u1 and u2.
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
            // The stored data is URL-encoded, so it is decoded before JSON parsing.
            String data = UrlHelper.decode(MapUtils.getString(record, "data"));

            try {
                JsonObject bundle = ModelFactory.parseBundle(data);
                int msgType = ModelReader.getIntLegacy("msgtp", bundle);

                // A row is skipped here when its bundle is not a SYSTEM message, even though its
                // chat row had the SYSTEM type.
                if (msgType != MessageContent.ContentType.SYSTEM.getValue()) {
                    continue;
                }

                int tp = ModelReader.getIntLegacy("tp", bundle);

                // Only group avatar and group name system messages are rewritten.
                if (tp != SystemMessageType.USER_DELETE_GROUP_AVATAR.getValue()
                        && tp != SystemMessageType.USER_EDIT_GROUP_AVATAR.getValue()
                        && tp != SystemMessageType.USER_DELETE_GROUP_NAME.getValue()) {
                    continue;
                }

                // The rewritten content keeps tp alone; every other field of the original bundle
                // is dropped.
                JsonObject copy = new JsonObjectImpl();
                copy.put("tp", tp);

                builder.put(uuid, copy.toString());
            } catch (BankJsonException e) {
                // A malformed bundle is logged and processing continues, leaving that message's
                // content unchanged.
                Logger.logError(e);
            }
        }
        return builder.build();
    }
}
