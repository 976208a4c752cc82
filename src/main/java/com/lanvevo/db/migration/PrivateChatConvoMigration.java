/*
 * For each private conversation table, adds `create_time` and `is_stranger` columns. It then sets
 * create_time to the earliest message timestamp for each conversation and sets is_stranger to 1
 * for chosen ids that are not in the user's contact table. For secured conversation tables, it
 * rewrites each stored JSON value with an is_stranger flag based on the same contact list. Finally
 * it writes a row to each user registry table and ends with setRegistryVersionSql(19). All reads
 * happen while the list is built, so they see the schema before any ALTER runs.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.util.TimeUtil;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PrivateChatConvoMigration extends DatabaseMigration {

    PrivateChatConvoMigration(SqlDatabase db) {
        super(db);
    }

    /**
     * INSERT OR REPLACE replaces a row that conflicts on a unique key instead of failing, so an
     * existing key 22 row is overwritten.
     */
    private String insertVersionRowSql(String table) {    // sets registry key 22 to 1.6
        String values = "(22,'1.6')";
        return "INSERT OR REPLACE INTO " + table + "(`key`,`value`) VALUES " + values;
    }

    /**
     * Reads metoo_app_contact_<uid>, so uid 42 reads metoo_app_contact_42. Any value that does not
     * parse as a long is logged and left out.
     */
    private ImmutableList<Long> loadContactIds(long uid) {
        String table = "metoo_app_contact_" + uid;
        String sql = "SELECT `value` FROM " + table;
        List<String> strids = queryStrings(sql);

        ImmutableList.Builder<Long> builder = ImmutableList.builder();
        for (String v : strids) {
            try {
                builder.add(Long.parseLong(v));
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return builder.build();
    }

    /**
     * Uses the same parse-or-log handling as loadContactIds, applied to the `id` column of a convo
     * table.
     */
    private ImmutableList<Long> loadConvoIds(String table) {
        String column = "id";
        String sql = "SELECT `" + column + "` FROM " + table;
        List<String> strids = queryStrings(sql);

        ImmutableList.Builder<Long> builder = ImmutableList.builder();
        for (String v : strids) {
            try {
                builder.add(Long.parseLong(v));
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return builder.build();
    }

    /**
     * Collects ids from two passes, each excluding contacts and ids at or below 10000. The first
     * pass takes user_id groups from the message table that pass the HAVING test on `direction`.
     * The second takes convo ids that have no message rows at all.
     */
    private ImmutableList<Long> findStrangerIds(long uid, ImmutableList<Long> contactIds, ImmutableList<Long> convoIds) {
        String msgTable = "metoo_private_chat_message_" + uid;
        String column = "user_id";
        String dirCol = "direction";
        String sql = "SELECT `" + column + "` FROM `" + msgTable + "` "
            + " GROUP BY `" + column + "` HAVING `" + dirCol + "`" + " != 0";
        List<String> value = queryStrings(sql);
        ImmutableList.Builder<Long> builder = ImmutableList.builder();
        for (String v : value) {
            try {
                long id = Long.parseLong(v);
                // With a limit of 10000, id 10000 is dropped and 10001 is kept if it is not a
                // contact.
                if (!contactIds.contains(id)
                    && id > 10000                       // skip ids up to 10000
                   ) builder.add(id);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        // here we simply find the ones in the convo that no longer
        // has any chat messages associated
        final String allWhereClause = "`" + column +"` FROM `" + msgTable + "` " +
                " GROUP BY `" + column + "`";
        final String sql2 = "SELECT " + allWhereClause;
        final List<String> allIds = queryStrings(sql2);
        final List<Long> xconvoIds = new ArrayList<>();
        for (final Long x : convoIds) {
            // allIds holds strings, so each convo id is compared in its String.valueOf form; convo
            // id 55 matches "55".
            if (!allIds.contains(String.valueOf(x)))
                xconvoIds.add(x);
        }
        // These ids have no message rows, so the first query cannot have returned them, and the
        // two passes never add the same id twice.
        for (final long x : xconvoIds) {
            // filter contacts
            if (!contactIds.contains(x) && x > 10000)
                builder.add(x);
        }

        return builder.build();
    }

    /**
     * Existing rows get create_time -1 and is_stranger 0 unless an UPDATE built later in this
     * migration changes them.
     */
    private ImmutableList<String> addConvoColumnsSql(String table) {
        String addcol1 = "ALTER TABLE `" + table + "` "
            + "ADD COLUMN `create_time` "
            + "INTEGER NOT NULL DEFAULT -1 ";
        String addcol2 = "ALTER TABLE `" + table + "` "
            + "ADD COLUMN `is_stranger`"
            + " INTEGER NOT NULL DEFAULT 0 ";
        return ImmutableList.of(addcol1, addcol2);
    }

    /**
     * A table's ALTER statements go into the list before its UPDATE statements, so the new columns
     * come before any statement that writes them.
     */
    private ImmutableList<String> buildConvoStatements() {
        final ImmutableList.Builder<String> builder = ImmutableList.builder();

        final ImmutableList<String> tables = tablesWithPrefix("metoo_private_chat_convo_");
        for (final String table : tables) {
            // The ALTERs are added outside the try block, so a failure later for this table still
            // leaves the columns being added, without the updates.
            builder.addAll(addConvoColumnsSql(table));
            try {
                // The text after the prefix must parse as a long; for example,
                // metoo_private_chat_convo_42 gives uid 42.
                final String uidStr = table.substring("metoo_private_chat_convo_".length());
                final long uid = Long.parseLong(uidStr);
                final ImmutableList<Long> contactIds = loadContactIds(uid);
                final ImmutableList<String> statements = buildConvoUpdates(uid, contactIds);
                builder.addAll(statements);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        // Secured convo tables get no ALTER; their flag is stored inside the JSON value instead.
        final ImmutableList<String> tables2 = tablesWithPrefix("metoo_secured_private_chat_convo_");
        for (final String table : tables2) {
            try {
                final String uidStr = table.substring("metoo_secured_private_chat_convo_".length());
                final long uid = Long.parseLong(uidStr);
                final ImmutableList<Long> contactIds = loadContactIds(uid);
                final ImmutableList<String> statements = buildContactInserts(table, contactIds);
                builder.addAll(statements);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        //bump up registry value at the very end
        final ImmutableList<String> tables3 = tablesWithPrefix("metoo_user_registry_");
        // Every metoo_user_registry_ table gets the row, whether or not any convo table was found.
        for (final String table : tables3) {
            builder.add(insertVersionRowSql(table));
        }

        return builder.build();
    }

    /**
     * Returns one entry per convo id. Message senders without a convo row are left out, and a
     * convo with no messages gets the current time. For example, convo ids [7, 9] with message
     * minimums {7: 1000, 8: 2000} give {7: 1000, 9: now}.
     */
    private Map<Long, Long> loadFirstMessageTimes(long uid, ImmutableList<Long> convoIds) {
        String msgTable = "metoo_private_chat_message_" + uid;
        String column = "user_id";
        String timeCol = "timestamp";
        String sql = "SELECT `" + column + "`, MIN(`" + timeCol + "`) as `ts` FROM " + msgTable
            + " GROUP BY `" + column + "`";
        List<Map<String, String>> value2 = queryMaps(sql);
        Map<Long, Long> dict = new HashMap<>();
        Map<Long, Long> empty = new HashMap<>();
        for (Map<String, String> m : value2) {
            try {
                long k = Long.parseLong(m.get("user_id"));
                long v = Long.parseLong(m.get("ts"));
                dict.put(k, v);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        // NOTE: infer create time from current time if no msg present
        for (long id : convoIds) {
            // TimeUtil.currentMillis() is called separately for each missing id, so those values
            // can differ slightly.
            if (!dict.containsKey(id))
                empty.put(id, TimeUtil.currentMillis());
            else
                empty.put(id, dict.get(id));
        }
        return empty;
    }

    private ImmutableList<String> buildConvoUpdates(long uid, ImmutableList<Long> contactIds) {
        String convoTable = "metoo_private_chat_convo_" + uid;

        ImmutableList<Long> convoIds = loadConvoIds(convoTable);
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        Map<Long, Long> firstTmessages = loadFirstMessageTimes(uid, convoIds);
        ImmutableList<Long> diff = findStrangerIds(uid, contactIds, convoIds);
        // HashMap iteration order is unspecified, so the create_time updates come in no fixed
        // order; all of them still precede the is_stranger updates.
        for (Map.Entry<Long, Long> entry : firstTmessages.entrySet()) {
            Long key = entry.getKey();
            Long value = entry.getValue();
            String supdate = "UPDATE " + convoTable + " SET "
                + "`create_time` = " + value
                + " WHERE id = " + key;
            builder.add(supdate);
        }
        // mark strangers if message is missing
        for (long oid : diff) {
            builder.add("UPDATE " + convoTable + " SET " + "`"
                + "is_stranger` = 1"
                + " WHERE `id` = " + oid);
        }
        return builder.build();
    }

    /**
     * For each stored value, URL-decodes it and parses the JSON. It sets is_stranger to 0 when
     * dialogist_uid is a contact and 1 otherwise, re-encodes the JSON, and writes it back keyed by
     * room_id. A value that fails to parse is logged and skipped.
     */
    private ImmutableList<String> buildContactInserts(String table, ImmutableList<Long> contactIds) {
        final ImmutableList.Builder<String> builder = ImmutableList.builder();
        final String sql = "SELECT `value` FROM " + table;
        final List<String> list = queryStrings(sql);
        for (String data : list) {
            try {
                final String value = UrlHelper.decode(data);
                final JsonObject raw = ModelFactory.parseBundle(value);
                long diltid = ModelReader.getLong(raw, "dialogist_uid");
                long roomid = ModelReader.getLong(raw, "room_id");
                if (contactIds.contains(diltid)) {
                    raw.put("is_stranger", 0);
                } else {
                    raw.put("is_stranger", 1);
                }
                String rawstripped = UrlHelper.encode(raw.toString());
                String stmt = "INSERT OR REPLACE INTO " + table + "(`key`,`value`) VALUES (" + roomid + ", '" + rawstripped + "')";
                builder.add(stmt);
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return builder.build();
    }

    @Override
    public void migrate() {
        // setRegistryVersionSql(19) comes after the per-user registry rows, so it is the last
        // statement.
        final ImmutableList<String> stmts = new ImmutableList.Builder<String>()
                .addAll(buildConvoStatements()).add(setRegistryVersionSql(19))
                .build();
        executeAll(stmts);
    }
}
