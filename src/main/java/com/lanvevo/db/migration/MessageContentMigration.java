/*
 * Rewrites the stored content of link-type messages in every group, private and secured chat
 * message table, and then records registry version 43. For each table it selects the uuids of rows
 * whose type column equals the LINK content type value. It passes those uuids, with an id derived
 * from the table name, to loadUnrecognizedMessages. Each uuid-to-text entry that comes back
 * becomes an UPDATE storing the URL-encoded text. Group tables call the type column type; private
 * and secured tables call it content_type.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.Map;

class MessageContentMigration extends DatabaseMigration {
    MessageContentMigration(final SqlDatabase db) {
        super(db);
    }

    @Override
    public void migrate() {
        ImmutableList<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildGroupMessageUpdates())
                .addAll(buildPrivateMessageUpdates())
                .addAll(buildSecuredPrivateMessageUpdates())
                .add(setRegistryVersionSql(43))
                .build();

        executeAll(statements);
    }

    private ImmutableList<String> buildGroupMessageUpdates() {
        final ImmutableList<String> tables = groupChatMessageTables();
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        for(final String table : tables) {
            // extractId derives the id passed for loading from the table name and its group
            // prefix.
            final String roomId = extractId(table, "metoo_group_chat_message_");
            builder.addAll(buildUpdatesForTable(table, roomId, "type"));
        }

        return builder.build();
    }

    /**
     * Collecting into an ImmutableSet drops duplicate uuids. The LINK value is appended directly
     * after the = sign.
     */
    private ImmutableSet<String> selectUuids(final String table, final String typeField) {
        return ImmutableSet.copyOf(queryStrings("SELECT "
                + String.format("`%s`", "uuid")
                + " FROM " + String.format("`%s`", table)
                + " WHERE " + String.format("`%s`", typeField) + "=" + MessageContent.ContentType.LINK.getValue()));
    }

    /**
     * The queries run while statements are being built. Each entry in the returned map gives
     * exactly one UPDATE, and an empty map gives none for this table.
     */
    private ImmutableList<String> buildUpdatesForTable(final String table, final String targetId, final String typeField) {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        final ImmutableSet<String> uuids = selectUuids(table, typeField);
        final Map<String, String> unrecognizedMessages = loadUnrecognizedMessages(targetId, uuids);

        for(Map.Entry<String, String> entry : unrecognizedMessages.entrySet()) {
            builder.add(buildUpdateStatement(table, entry));
        }

        return builder.build();
    }

    private ImmutableList<String> buildPrivateMessageUpdates() {
        final ImmutableList<String> tables = privateChatMessageTables();

        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        for(final String table : tables) {
            final String targetId = extractId(table, "metoo_private_chat_message_");
            builder.addAll(buildUpdatesForTable(table, targetId, "content_type"));
        }

        return builder.build();
    }

    private ImmutableList<String> buildSecuredPrivateMessageUpdates() {
        final ImmutableList<String> tables = securedChatMessageTables();

        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        for(final String table : tables) {
            final String targetId = extractId(table, "metoo_secured_private_chat_message_");
            builder.addAll(buildUpdatesForTable(table, targetId, "content_type"));
        }

        return builder.build();
    }

    /**
     * The text is URL-encoded first. Both the encoded text and the uuid then go through
     * toSqlLiteral, so quotes inside them stay inside the literal.
     */
    private String buildUpdateStatement(final String table, final Map.Entry<String, String> entry) {
        return "UPDATE " + String.format("`%s`", table)
                + " SET " + String.format("`%s`", "content") + "="
                + toSqlLiteral(UrlHelper.encode(entry.getValue()))
                + " WHERE " + String.format("`%s`", "uuid") + "="
                + toSqlLiteral(entry.getKey());
    }

    /**
     * Wraps the value in single quotes and doubles each quote inside it: it's becomes 'it''s'.
     * String.valueOf turns null into the text null, so a null value becomes 'null'.
     */
    private static String toSqlLiteral(final String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
