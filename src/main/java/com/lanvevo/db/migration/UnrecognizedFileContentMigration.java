/*
 * Copies file-type message content back into the chat message tables from the matching
 * unrecognized message rows, then sets the registry version to 17. For each table under the group,
 * private and secured prefixes, it selects the uuids of rows whose type is file, audio file or
 * GIF. It then reads the "msg" string for those uuids from the unrecognized table named by the
 * same suffix and builds one UPDATE per uuid found. All statements are collected first and passed
 * to executeAll in one list.
 */
package com.lanvevo.db.migration;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.MapUtils;

import java.util.List;
import java.util.Map;

class UnrecognizedFileContentMigration extends DatabaseMigration {

    UnrecognizedFileContentMigration(SqlDatabase db) {
        super(db);
    }

    /**
     * These codes form the IN list of the uuid query, so adding a content type here widens the set
     * of rows the migration rewrites.
     */
    private static final ImmutableSet<Integer> fileTypes = ImmutableSet.of(
            ContentType.FILE.getValue(),
            ContentType.AUDIO_FILE.getValue(),
            ContentType.GIF.getValue());

    private ImmutableSet<String> queryFileMessageUuids(String table) {
        final String columns = "`uuid`";
        final String selection =  " WHERE `type`"+
                " IN (" + Joiner.on(", ").join(fileTypes) + ")";
        final String sql = "SELECT " + columns + " FROM `" + table + "`" + selection;
        return ImmutableSet.copyOf(queryStrings(sql));
    }


    private String buildUpdate(String table, Map.Entry<String, String> entry) {
        final String key = "content";
        // The content is URL-encoded before it is placed inside the quoted literal.
        final String value = UrlHelper.encode(entry.getValue());

        String uuidkey = "uuid";
        String uuidvalue = entry.getKey();

        String col1 = "`" + key + "`='" + value + "'";
        String col2 = "`" + uuidkey + "`='" + uuidvalue + "'";
        return "UPDATE `" + table + "` SET " + col1 + " WHERE " + col2;
    }

    /**
     * Loads unrecognized message contents
     *
     * @param suffix the unrecognized message table suffix
     * @param ids the selected message ids
     */
    private ImmutableMap<String, String> loadMessageContents(final String suffix, ImmutableSet<String> ids) {
        final String tableStmt = "SELECT `uuid`, " +
                "`data`" +
                " FROM `metoo_unrecognized_message_" + suffix + "`";
        // Each uuid is wrapped in single quotes: ids a and b give IN ('a', 'b').
        final String whereClause = " WHERE `uuid` IN " +
                "('" + Joiner.on("', '").join(ids) + "')";
        final String sql = tableStmt + whereClause;
        final List<Map<String, String>> list = queryMaps(sql);
        final ImmutableMap.Builder<String, String> result = new ImmutableMap.Builder<>();
        for (Map<String, String> source: list) {
            final String uuid_s = MapUtils.getString(source, "uuid");
            final String data = MapUtils.getString(source, "data");
            try {
                // Only the "msg" string of the stored data is kept. A row whose data fails to
                // parse is logged and left out of the map, so its message gets no UPDATE.
                result.put(uuid_s, ModelFactory.parseBundle(data).getString("msg"));
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return result.build();
    }

    private ImmutableList<String> buildUpdatesForTable(final String table, final String suffix) {
        // The uuids come from the chat table and the contents from the unrecognized table, so only
        // a uuid present in both produces an UPDATE.
        ImmutableSet<String> ids = queryFileMessageUuids(table);
        ImmutableMap<String, String> contents = loadMessageContents(suffix, ids);

        ImmutableList.Builder<String> builder = new ImmutableList.Builder();
        for (Map.Entry<String, String> entry : contents.entrySet()) {
            final String update = buildUpdate(table, entry);
            builder.add(update);
        }
        return builder.build();
    }

    private ImmutableList<String> buildUpdatesForPrefix(final String prefix) {
        final ImmutableList<String> tables = tablesWithPrefix(prefix);
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        for (final String table: tables) {
            // extractId gives the part that loadMessageContents appends to
            // "metoo_unrecognized_message_" to find the source table.
            final String suffix = extractId(table, prefix);
            ImmutableList<String> list = buildUpdatesForTable(table, suffix);
            builder.addAll(list);
        }
        return builder.build();
    }

    @Override
    public void migrate() {
        // Nothing is written while the three prefixes are scanned; the statements are only
        // collected here.
        final ImmutableList<String> list1 = buildUpdatesForPrefix(
                "metoo_group_chat_message_");
        final ImmutableList<String> list2 = buildUpdatesForPrefix(
                "metoo_private_chat_message_");
        final ImmutableList<String> list3 = buildUpdatesForPrefix(
                "metoo_secured_private_chat_message_");

        // The builder keeps the group, private and secured statements in that order and puts the
        // version statement last.
        final ImmutableList<String> stmts = new ImmutableList.Builder<String>()
                .addAll(list1)
                .addAll(list2)
                .addAll(list3)
                .add(setRegistryVersionSql(17))
                .build();

        executeAll(stmts);
    }

}
