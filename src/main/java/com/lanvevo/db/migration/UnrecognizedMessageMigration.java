/*
 * For each unrecognized message table, reads its type 5, room type 0 rows, builds an UPDATE and a
 * DELETE for each qualifying row, and runs all of them together with the version 34 write in one
 * executeAll call. Every table is therefore read before any statement runs.
 */
package com.lanvevo.db.migration;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ThrowableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UnrecognizedMessageMigration extends DatabaseMigration {
    UnrecognizedMessageMigration(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        List<String> sql = new ArrayList<>();
        sql.addAll(collectUnrecognized());
        sql.add(setRegistryVersionSql(34));
        executeAll(sql);
    }

    private String deleteStatement(String uuid, String table) {
        // Doubles backticks in the table name and quotes the uuid as a literal.
        return "DELETE FROM `" + escapeIdentifier(table) + "` WHERE `uuid`=" + quoteLiteral(uuid);
    }

    private static String quoteLiteral(String value) {
        // String.valueOf turns a null value into the text null, so a missing column gives the
        // literal 'null' rather than throwing.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    private static String escapeIdentifier(String name) {
        return String.valueOf(name).replace("`", "``");
    }

    private String updateContentStatement(String uuid, String roomId, String data, String value) {
        StringBuilder append = new StringBuilder().append("metoo_group_chat_message_");
        Object id = value;
        // The target table is the group chat prefix, then the id from the unrecognized table's
        // name, then an underscore and the row's room_id, for example id 7 and room 42 give the
        // prefix plus 7_42.
        String name = append.append(id).append("_").append(roomId).toString();
        return "UPDATE `" + escapeIdentifier(name) + "` SET `content` = " + quoteLiteral(UrlHelper.encode(data)) + " WHERE `uuid`=" + quoteLiteral(uuid);
    }

    private String buildPayload(JsonObject jsonObject) throws BankJsonException {
        // The rebuilt payload keeps only tp, set to 121, and mu, which is 0 when the source has
        // none.
        return new ModelBuilder().put("tp", 121)
                .put("mu", ModelReader.getOptionalInt(jsonObject, "mu").or(0).intValue())
                .getBundle().toString();
    }

    // Messages of type 121 are written back into their group chat table and removed from the unrecognized table.
    private List<String> collectUpdates(List<Map<String, String>> maps, String value, String name) {
        List<String> pending = new ArrayList<>();
        for (Map<String, String> map : maps) {
            String uuid = map.get("uuid");
            String roomId = map.get("room_id");
            String data = map.get("data");
            try {
                JsonObject object = ModelFactory.parseBundle(UrlHelper.decode(data));
                // A non-numeric tp makes parseInt throw NumberFormatException, which is caught
                // below, so the row is skipped.
                if (121 == Integer.parseInt(object.getString("tp"))) {
                    pending.add(updateContentStatement(uuid, roomId, buildPayload(object), value));
                    pending.add(deleteStatement(uuid, name));
                }
            } catch (BankJsonException | NumberFormatException ex) {
                // The stack trace becomes the message of the logged exception, and the loop moves
                // on to the next row.
                Logger.logError(new Exception(ThrowableUtils.stackTraceOf(ex)));
            }
        }
        return pending;
    }

    private List<String> collectUnrecognized() {
        List<String> tables = tablesWithPrefix("metoo_unrecognized_message_");
        List<String> sql = new ArrayList<>();
        for (String table : tables) {
            String id = extractId(table, "metoo_unrecognized_message_");
            List<Map<String, String>> maps = queryMaps("SELECT `uuid`, `room_id`, `data` FROM `" + table + "` WHERE  `type`=5 AND `room_type`=0");
            sql.addAll(collectUpdates(maps, id, table));
        }
        return sql;
    }
}
