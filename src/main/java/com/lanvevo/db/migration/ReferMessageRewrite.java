/*
 * Moves refer-type messages out of unrecognized-message tables into group chat message tables. For
 * each table found by the metoo_unrecognized_message_ prefix, it reads rows with type 5 and
 * room_type 0 and parses each data field as JSON. For tp values accepted by isReferType, it emits
 * an UPDATE writing a rebuilt content bundle into the matching group chat table, then a DELETE
 * removing the source row. Rows that fail to parse are logged and skipped, and the registry
 * version 33 statement comes after all others.
 */
package com.lanvevo.db.migration;

import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ThrowableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ReferMessageRewrite extends DatabaseMigration {

    ReferMessageRewrite(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        List<String> statements = new ArrayList<>();
        statements.addAll(buildReferStatements());
        statements.add(setRegistryVersionSql(33));
        executeAll(statements);
    }

    /**
     * The row is matched by uuid in the same unrecognized table it was read from. Because this
     * DELETE is added right after its UPDATE, the list pairs each message's update with its
     * removal.
     */
    private String buildDeleteMessageStatement(String uuid, String unrecognizedTable) {
        return "DELETE FROM `"
                + unrecognizedTable
                + "` WHERE `uuid`=\""
                + uuid
                + "\"";
    }

    private String buildUpdateMessageStatement(String uuid, String roomId, String content, String chatId) {
        StringBuilder builder = new StringBuilder();

        // The target table is metoo_group_chat_message_<chatId>_<roomId>, so a chatId of 7 and a
        // roomId of 12 give metoo_group_chat_message_7_12.
        String table = builder.append("metoo_group_chat_message")
                .append("_")
                .append(chatId)
                .append("_")
                .append(roomId)
                .toString();

        // The table name is already copied into table, so clearing lets the same buffer be reused
        // for the UPDATE text without leaking the name into it.
        builder.delete(0, builder.length());

        return builder.append("UPDATE `")
                .append(table)
                .append("` SET `content` = \"")
                .append(UrlHelper.encode(content))
                .append("\" WHERE `uuid`=\"")
                .append(uuid)
                .append("\"")
                .toString();
    }

    /**
     * The new bundle always holds tp. For the user-list types, each referid string is parsed to a
     * long, so a referid of "42" becomes {"user_id":42} in user_list. A non-numeric referid throws
     * NumberFormatException, which collectReferStatements catches.
     */
    private String buildReferContent(JsonObject bundle, int tp) throws BankJsonException {
        JsonObject referMsgBundle = ModelFactory.newBundle();
        referMsgBundle.put("tp", tp);
        // These types carry the referenced users, copied into a user list.
        if (tp == 113 ||
                tp == 114 ||
                tp == 117) {
            JsonArray array = ModelFactory.newArray();
            JsonArray referArr = bundle.getArray("referobj");
            for (int i = 0; i < referArr.size(); i++) {
                String referId = referArr.getBundle(i).getString("referid");
                long userId = Long.parseLong(referId);
                JsonObject user = ModelFactory.newBundle();
                user.put("user_id", userId);
                array.add(user);
            }
            referMsgBundle.put("user_list", array);
        }

        return referMsgBundle.toString();
    }

    private boolean isReferType(int tp) throws BankJsonException {
        // Seven tp values qualify; rows with any other tp produce no statements and stay in the
        // unrecognized table.
        return tp == 113 ||
                tp == 114 ||
                tp == 117 ||
                tp == 115 ||
                tp == 116 ||
                tp == 119 ||
                tp == 120;
    }

    private List<String> collectReferStatements(List<Map<String, String>> records, String id, String unrecognizedTable) {
        List<String> stmtList = new ArrayList<>();
        for (Map<String, String> record : records) {

            String uuid = record.get("uuid");
            String roomId = record.get("room_id");
            String body = record.get("data");

            // The try sits inside the loop, so a failure on one record drops only that record's
            // UPDATE and DELETE and the loop continues with the next.
            try {
                JsonObject bundle = ModelFactory.parseBundle(UrlHelper.decode(body));
                // tp is read as a string and then parsed, so a non-numeric tp ends in the
                // NumberFormatException branch.
                int tp = Integer.parseInt(bundle.getString("tp"));
                if (isReferType(tp)) {
                    String content = buildReferContent(bundle, tp);
                    stmtList.add(buildUpdateMessageStatement(uuid, roomId, content, id));
                    stmtList.add(buildDeleteMessageStatement(uuid, unrecognizedTable));
                }
            } catch (BankJsonException | NumberFormatException e) {
                Logger.logError(new Exception(ThrowableUtils.getStackTrace(e)));
            }
        }
        return stmtList;
    }

    private List<String> buildReferStatements() {
        List<String> tables = tablesWithPrefix("metoo_unrecognized_message_");
        List<String> stmts = new ArrayList<>();
        for (String table : tables) {
            // The id taken from the table name becomes the chatId part of every target group chat
            // table name built for this table's rows.
            String id = extractId(table, "metoo_unrecognized_message_");
            String sql = "SELECT `uuid`, `room_id`, `data` FROM `"
                    + table
                    + "` WHERE  `type`=5 AND `room_type`=0";

            // Each map holds the uuid, room_id and data columns that collectReferStatements reads
            // by name.
            List<Map<String, String>> records = queryMaps(sql);
            stmts.addAll(collectReferStatements(records, id, table));
        }
        return stmts;
    }
}
