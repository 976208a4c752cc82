/*
 * Keeps serialized link entries per user in a table whose suffix comes from the constructor, each
 * row tied to a target id and identified by a text uuid. insertLinks writes one INSERT OR IGNORE
 * per ChatInfo as a batch, and queryLinks reads the serialized column back through decodeValue.
 * The delete methods remove rows by target id, by uuid, or by a LIKE match on the serialized data
 * within one target.
 */
package com.lanvevo.f.d.b.tables;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.secret.data.chat.ChatInfo;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Table name comes from the constructor, so one class serves several link tables, each split per
 * user by tableName.
 */
public final class TargetLinkTable extends BaseTable {
    private final String tableName;

    public TargetLinkTable(SqlDatabase database, String name, String tableName) {
        super(database, name);
        this.tableName = tableName;
    }

    public void deleteTarget(long userId, long targetId) {
        String sql = "DELETE FROM `" + tableName(userId) + "` WHERE `" + "target_id" + "`=" + targetId;
        execute(userId, sql);
    }

    public List<String> queryLinks(long userId, long targetId) {
        // Each stored value goes through decodeValue before it is returned; a target with no rows
        // gives an empty list.
        String sql = "SELECT `" + "link_serializer_data" + "` FROM `" + tableName(userId) + "` WHERE `" + "target_id" + "`=" + targetId;
        List<String> data = queryStrings(userId, sql);
        List<String> links = new ArrayList<>();

        for (String e : data) {
            links.add(decodeValue(e));
        }

        return links;
    }

    @Override
    public String getSuffix() {
        return tableName;
    }

    public void deleteLinkUuids(long userId, long targetId, List<String> allUuid) {
        // One DELETE per uuid, run together through executeBatch.
        List<String> sqls = new ArrayList<>();
        for (String uuid : allUuid) {
            String sql = buildDeleteUuid(userId, uuid);
            sqls.add(sql);
        }
        executeBatch(userId, sqls);

    }

    public void deleteLinkContaining(long ownerId, long targetId, long uid) {
        execute(ownerId, buildDeleteLinkLike(ownerId, targetId, uid));
    }

    public void deleteLinkIds(long userId, long targetId, Collection<Long> uids) {
        // Returns early on null or empty so no statements are built or run.
        if (uids == null || uids.isEmpty()) {
            return;
        }
        List<String> sqls = new ArrayList<>();
        for (Long uid : uids) {
            sqls.add(buildDeleteLinkLike(userId, targetId, uid));
        }
        executeAll(sqls);
    }

    public void insertLinks(long userId, long targetId, List<ChatInfo> chatInfos) {
        if (!chatInfos.isEmpty()) {
            List<String> sqls = new ArrayList<>();
            for (ChatInfo chatInfo : chatInfos) {
                // accountId becomes the uuid, alias the link_serializer_data and display name the
                // link_index, following buildInsertLink's parameter order. All three are escaped
                // here because buildInsertLink places them inside quotes as given.
                String sql = buildInsertLink(userId, targetId, escapeValue(chatInfo.getAccountId()), escapeValue(chatInfo.getAlias()), escapeValue(chatInfo.getDisplayName()));
                sqls.add(sql);
            }
            executeBatch(userId, sqls);
        }
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long key) {
        String sql = "CREATE TABLE IF NOT EXISTS `" + tableName(key) +
                "` (`uuid` TEXT PRIMARY KEY, " +
                "`user_id` INTEGER, " +
                "`target_id` INTEGER NOT NULL DEFAULT -1," +
                "`link_serializer_data` TEXT NOT NULL DEFAULT ''," +
                "`link_index` TEXT NOT NULL DEFAULT ''" +
                ")";
        return ImmutableList.of(sql);
    }


    private String buildDeleteUuid(long userId, String uuid) {
        return "DELETE FROM `" + tableName(userId) + "` WHERE `uuid`= " + " '" + escapeValue(uuid) + "' ";
    }

    private String buildDeleteLinkLike(long ownerId, long targetId, long uid) {
        // LIKE '%uid%' matches the uid anywhere in the serialized text, e.g. uid 12 also matches
        // text holding 312 or 1205; the target_id condition limits the match to one target.
        return "DELETE FROM `" + tableName(ownerId) + "` WHERE `link_serializer_data` LIKE " + "'%" + uid + "%' AND `target_id`= " + targetId;
    }

    private String buildInsertLink(long ownerId, long targetId, String uuid, String linkData, String linkIndex) {
        // ownerId and targetId go in as quoted text, and SQLite's INTEGER affinity on user_id and
        // target_id stores them as integers. INSERT OR IGNORE leaves an existing row with the same
        // uuid unchanged.
        return "INSERT OR IGNORE INTO `" + tableName(ownerId) + "`" + " (`uuid`, `user_id`, `target_id`, `link_serializer_data`, `link_index`) VALUES " +
                "('" + uuid + "', " + "'" + ownerId + "', " + "'" + targetId + "', " + "'" + linkData + "', " + "'" + linkIndex  + "')";

    }

}
