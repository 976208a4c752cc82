/*
 * Rewrites stored unrecognized messages of type 12 back into their chat tables. Each matching
 * row's URL-encoded data is parsed, reduced to a small JSON holding its tp and, for some tp
 * values, a duration, and written as the content of the message with the same uuid. The
 * unrecognized row is then deleted. Registry version 13 is appended after all statements.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.MapUtils;

import java.util.Map;

final class UnrecognizedAudioChatMigration extends DatabaseMigration {
    UnrecognizedAudioChatMigration(SqlDatabase db) {
        super(db);
    }

    private String buildContentJson(JsonObject msg) {
        JsonObject content = ModelFactory.newBundle();
        int type = ModelReader.getIntLegacy("tp", msg);
        content.put("tp", Integer.valueOf(type));
        // Only tp 202 and 102 carry dur, read as a long from the nested "msg" bundle; every other
        // tp keeps just tp.
        if (type == 202 || type == 102) {
            content.put("dur", Long.valueOf(ModelReader.getLong(ModelReader.getBundle(msg, "msg"), "dur")));
        }
        return content.toString();
    }

    private ImmutableList<String> buildUnrecognizedStatements() {
        ImmutableList.Builder<String> statements = ImmutableList.builder();
        for (String tableName : tablesWithPrefix("metoo_unrecognized_message_")) {
            String ownerId = extractId(tableName, "metoo_unrecognized_message_");
            // Only room_type 0 and 1 are selected, matching the two table shapes chosen in
            // buildUpdateStatements.
            for (Map<String, String> row : queryMaps("SELECT `data`,`uuid`,`room_id`, `room_type` FROM `" + tableName
                    + "` WHERE `type` = '12' AND (`room_type` = '0' OR `room_type` = '1')")) {
                try {
                    statements.addAll(buildUpdateStatements(tableName, row, ownerId));
                } catch (BankJsonException | NumberFormatException e) {
                    // A failure skips the whole row: both statements are built in one
                    // ImmutableList.of call, so neither the UPDATE nor the DELETE is added, and
                    // the row stays.
                    Logger.logError(e);
                }
            }
        }
        return statements.build();
    }

    @Override
    public void migrate() {
        executeAll(buildAllStatements());
    }

    private ImmutableList<String> buildUpdateStatements(String tableName, Map<String, String> row, String ownerId)
            throws BankJsonException {
        String data = MapUtils.getString(row, "data");
        // uuid is escaped as a literal because it sits inside single quotes; room_id is escaped as
        // an identifier because it becomes part of a backtick-quoted table name.
        String uuid = quoteLiteral(MapUtils.getString(row, "uuid"));
        String roomId = quoteIdentifier(MapUtils.getString(row, "room_id"));
        int roomType = MapUtils.getInt(row, "room_type", -1);
        String content = buildContentJson(ModelFactory.parseBundle(UrlHelper.decode(data)));
        // room_type 0 selects a group table named by owner and room, so owner 5 and room 7 give
        // metoo_group_chat_message_5_7. Any other value, here only 1, selects
        // metoo_private_chat_message_5.
        return ImmutableList.of("UPDATE `"
                + (roomType == 0 ? "metoo_group_chat_message_" + ownerId + "_" + roomId
                        : "metoo_private_chat_message_" + ownerId)
                + "` SET `content` = '" + UrlHelper.encode(content) + "' WHERE `uuid` = '" + uuid + "'",
                "DELETE FROM `" + tableName + "`  WHERE `uuid` = '" + uuid + "'");
    }

    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private static String quoteIdentifier(String value) {
        return value == null ? null : value.replace("`", "``");
    }

    private ImmutableList<String> buildAllStatements() {
        ImmutableList.Builder<String> statements = ImmutableList.builder();
        statements.addAll(buildUnrecognizedStatements());
        statements.add(setRegistryVersionSql(13));
        return statements.build();
    }
}
