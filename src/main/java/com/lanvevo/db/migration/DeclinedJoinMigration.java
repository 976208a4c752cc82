/*
 * Scans every table whose name starts with the unrecognized-message prefix for rows with type 5
 * and room_type 0. It URL-decodes each row's `data` and parses it as JSON, keeping only rows whose
 * `tp` maps to USER_DECLINED_JOIN_GROUP. For each kept row it emits an UPDATE that writes a
 * rebuilt payload into the matching group chat message table, then a DELETE that removes the row
 * from the unrecognized table. All queries run while the list is built, and executeAll receives
 * the full list with setRegistryVersionSql(2) last.
 */
package com.lanvevo.db.migration;

import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.ExceptionUtil;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DeclinedJoinMigration extends DatabaseMigration {

    DeclinedJoinMigration(SqlDatabase db) {
        super(db);
    }

    /**
     * Removes every row of the given table whose `uuid` equals the argument.
     */
    private String buildDeleteStatement(String uuid, String table) {
        // NOTE: we delete using the uuid value
        return "DELETE FROM `" + table
            + "` WHERE `uuid`" + "=\"" + uuid + "\"";
    }

    private String buildUpdateStatement(String uuid, String roomid, String data, String type) {
        // The target table is derived from the source table's type suffix and the row's room id,
        // so type "3" and room "77" give metoo_group_chat_message_3_77.
        final String table = "metoo_group_chat_message_" + type + "_" + roomid;
        final String cnttype = "content";
        // The payload is URL-encoded before it is stored, in the same way the source `data` was
        // decoded.
        return "UPDATE `" + table + "` SET `" + cnttype + "`" +" = \"" + UrlHelper.encode(data)
            + "\" WHERE `uuid`" +"=\"" + uuid + "\"";
    }

    /**
     * Returns a JSON string with `tp` set to the declined-join value and a `user_list` holding one
     * {"user_id": n} object per element of the input's "referobj" array. Each string referid is
     * converted to a long, so "105" becomes 105.
     */
    private String buildReferList(JsonObject raw) throws BankJsonException {
        final JsonObject res = ModelFactory.newBundle();
        final JsonArray list = ModelFactory.newArray();
        final JsonArray referobjs = raw.getArray("referobj");
        // An empty referobj array produces an empty user_list.
        for (int i = 0; i < referobjs.length(); i++) {
            final JsonObject referobj = referobjs.getObject(i);
            final String referid_s = referobj.getString("referid");
            final long referid = Long.parseLong(referid_s);
            final JsonObject entry = ModelFactory.newBundle();
            entry.put("user_id", referid);
            list.add(entry);
        }
        res.put("tp", SystemMessageType.USER_DECLINED_JOIN_GROUP.getValue());
        res.put("user_list", list);
        return res.toString();
    }

    private boolean isDeclinedJoin(JsonObject raw) throws BankJsonException {
        // `tp` is stored as a string in the raw JSON, so it is parsed to an int before it is
        // mapped through SystemMessageType.from.
        final int raw_tp = Integer.parseInt(raw.getString("tp"));
        final SystemMessageType tp = SystemMessageType.from(raw_tp);
        return tp == SystemMessageType.USER_DECLINED_JOIN_GROUP;
    }

    /**
     * Returns the statements in pairs, update first and delete second, for each matching row; rows
     * that do not match add nothing.
     */
    private List<String> buildStatementsFor(final List<Map<String, String>> rows, final String type, final String unrecognizedTable) {
        List<String> result = new ArrayList<>();
        for (final Map<String, String> row : rows) {
            final String uuid = row.get("uuid");
            final String roomid = row.get("room_id");
            final String data = row.get("data");

            // A BankJsonException on one row is logged, that row contributes no statements, and
            // the loop moves on to the remaining rows.
            try {
                String value = UrlHelper.decode(data);
                JsonObject input = ModelFactory.parseBundle(value);
                if (isDeclinedJoin(input)) {
                    final String list = buildReferList(input);
                    result.add(buildUpdateStatement(uuid, roomid, list, type));  // update
                    result.add(buildDeleteStatement(uuid, unrecognizedTable));   // delete
                }
            } catch (BankJsonException e) {
                final Exception ex = new Exception(ExceptionUtil.describe(e));
                Logger.logError(ex);
            }
        }
        return result;
    }

    /**
     * The same prefix is used both to find the tables and to take the type suffix back out of each
     * table name.
     */
    private final static String prefix = "metoo_unrecognized_message_";

    private List<String> buildDeclineStatements() {
        final List<String> tables = tablesWithPrefix(prefix);
        final List<String> res = new ArrayList<>();

        for (String table : tables) {
            // The remainder that extractId returns becomes the type part of the target table name
            // in buildUpdateStatement.
            final String type = extractId(table, prefix);
            final String select = "SELECT `uuid`, `room_id`, `data` FROM " + "`" + table + "`";
            // Only rows with type 5 and room_type 0 are read; all other rows stay in place
            // untouched.
            final String cond = " WHERE  `type`=5 AND `room_type`=0";
            final String sql = select + cond;
            final List<Map<String, String>> rawList = queryMaps(sql);
            final List<String> statements = buildStatementsFor(rawList, type, table);
            res.addAll(statements);
        }

        return res;
    }

    @Override
    public void migrate() {
        // Every query has finished before executeAll is called; with no declined-join rows, only
        // the registry statement runs.
        final List<String> res = new ArrayList<>();
        res.addAll(buildDeclineStatements());
        res.add(setRegistryVersionSql(2));
        executeAll(res);
    }

}
