/*
 * For each group, private and secured chat message table, selects the uuids of rows holding a give
 * or collect red-packet content type. It passes those uuids and the table's id suffix to
 * loadUnrecognizedMessages. Then it builds an UPDATE that writes each returned value, URL-encoded,
 * into the `content` column of the row whose uuid is the map key. Group tables filter on `type`,
 * while the other two filter on `content_type`. All updates are gathered before executeAll runs
 * them, with setRegistryVersionSql(18) last.
 */
package com.lanvevo.db.migration;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;
import java.util.Map;

class RedPacketMessageMigration extends DatabaseMigration {

    RedPacketMessageMigration(SqlDatabase db) {
        super(db);
    }

    /**
     * The values are joined with ", " to form the IN list in selectUuidsByColumn.
     */
    private static final ImmutableSet<Integer> redPacketTypes = ImmutableSet.of(
            ContentType.GIVE_RED_PACKET.getValue(),
            ContentType.COLLECT_RED_PACKET.getValue());

    private ImmutableSet<String> selectUuidsByColumn(String table, String column) {
        final String cols = "`uuid`";
        final String sql = "SELECT " + cols + " FROM `" + table + "`"
            + " WHERE `" + column + "` IN (" + Joiner.on(", ").join(redPacketTypes) + ")";
        final List<String> list = queryStrings(sql);
        // Copying into an ImmutableSet collapses duplicate uuids into one.
        return ImmutableSet.copyOf(list);
    }

    private ImmutableList<String> buildUpdatesFor(
            final String table, final String suffix, final String column) {
        final ImmutableSet<String> ids = selectUuidsByColumn(table, column);
        // Only the entries returned here produce updates; a table with no red-packet rows adds
        // nothing.
        final Map<String, String> entries = loadUnrecognizedMessages(suffix, ids);
        final ImmutableList.Builder<String> updates = new ImmutableList.Builder<>();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            final String sql = buildUpdate(table, entry);
            updates.add(sql);
        }
        return updates.build();
    }

    private ImmutableList<String> buildGroupUpdates() {
        final ImmutableList<String> tables = groupChatMessageTables();
        final ImmutableList.Builder<String> list = new ImmutableList.Builder<>();
        for (final String table : tables) {
            // The prefix must match this table family so that extractId returns the remainder used
            // as the suffix.
            final String suffix = extractId(table, "metoo_group_chat_message_");
            final ImmutableList<String> updates = buildUpdatesFor(table, suffix, "type");
            list.addAll(updates);
        }
        return list.build();
    }

    private ImmutableList<String> buildPrivateUpdates() {
        final ImmutableList<String> tables = privateChatMessageTables();
        final ImmutableList.Builder<String> list = new ImmutableList.Builder<>();
        for (final String table : tables) {
            final String suffix = extractId(table, "metoo_private_chat_message_");
            // Private and secured tables store the type in `content_type`, unlike the group
            // tables.
            final ImmutableList<String> updates = buildUpdatesFor(table, suffix, "content_type");
            list.addAll(updates);
        }
        return list.build();
    }

    private ImmutableList<String> buildSecuredUpdates() {
        final ImmutableList<String> tables = securedChatMessageTables();
        final ImmutableList.Builder<String> list = new ImmutableList.Builder<>();
        for (final String table : tables) {
            final String suffix = extractId(table, "metoo_secured_private_chat_message_");
            final ImmutableList<String> updates = buildUpdatesFor(table, suffix, "content_type");
            list.addAll(updates);
        }
        return list.build();
    }

    private String buildUpdate(String table, Map.Entry<String, String> entry) {
        final String key = "content";
        // The replacement content is URL-encoded before it is placed inside single quotes.
        final String value = UrlHelper.encode(entry.getValue());

        String uuidkey = "uuid";
        String uuidvalue = entry.getKey();

        String col1 = "`" + key + "`='" + value + "'";
        String col2 = "`" + uuidkey + "`='" + uuidvalue + "'";
        return "UPDATE `" + table + "` SET " + col1 + " WHERE " + col2;
    }

    @Override
    public void migrate() {
        // The three builders run in turn, and each issues its queries before any statement is
        // executed.
        final ImmutableList<String> groupUpdates = buildGroupUpdates();
        final ImmutableList<String> privateUpdates = buildPrivateUpdates();
        final ImmutableList<String> securedUpdates = buildSecuredUpdates();

        final ImmutableList<String> stmts = new ImmutableList.Builder<String>()
                .addAll(groupUpdates)
                .addAll(privateUpdates)
                .addAll(securedUpdates)
                .add(setRegistryVersionSql(18))
                .build();

        executeAll(stmts);
    }

}
