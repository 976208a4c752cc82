/*
 * Keeps group members in one table per user and room, named by getTableKey, with columns for
 * member uid, join time, chat ban end time and a follow flag stored as 0 or 1. Reads turn rows
 * into MemberEntry objects, id lists or single values. Writes are single UPDATE statements, apart
 * from the bulk INSERT OR REPLACE that buildInsertSql and buildInsertSqls build for MemberTable.
 * buildInsertSqls produces one statement per room.
 */
package com.lanvevo.f.d.b.tables;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.data.model.member.MemberEntry;
import com.alsara.corefeatures.chat.storage.message.MemberTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupMemberTable extends MemberTable<MemberEntry> {
    public GroupMemberTable(SqlDatabase mDatabase, String databaseName) {
        super(mDatabase, databaseName);
    }

    public void clearFollowing(long userId, long roomId) {
        // No WHERE clause, so every member of this room gets isfllw 0 at once.
        String sql = "UPDATE `" + getTableKey(userId, roomId) + "`" + " SET `isfllw`=0";
        executeForKey(userId, roomId, sql);
    }

    public boolean containsMember(long userId, long roomId, long memberId) {
        // uid is the primary key, so COUNT yields 0 or 1 here, and the >= 1 test turns it into a
        // boolean.
        String sql = "SELECT COUNT (`uid`) FROM `" + getTableKey(userId, roomId) + "` WHERE `uid` = " + memberId;
        return getInt(sql) >= 1;
    }

    public ImmutableList<MemberEntry> queryAllMembers(long userId, long roomId) {
        // Ordered by join_time so earlier joiners come first; isfllw maps to true only for the
        // stored value 1.
        String sql = "SELECT" + " `uid`, `join_time`, `forbid_chat_end_time`, `isfllw`" + " FROM `" + getTableKey(userId, roomId) + "` ORDER BY `join_time`";
        List<Map<String, String>> result = queryRowsForKey(userId, roomId, sql);
        ImmutableList.Builder<MemberEntry> builder = new ImmutableList.Builder<>();

        for (Map<String, String> entry : result) {
            long uid = readLong(entry, "uid");
            long joinTime = readLong(entry, "join_time");
            long forbidChatEndTime = readLong(entry, "forbid_chat_end_time");
            boolean isfllw = readInt(entry, "isfllw") == 1;
            builder.add(new MemberEntry(uid, joinTime, forbidChatEndTime, isfllw));
        }
        return builder.build();
    }

    public Map<Long, MemberEntry> queryMembersByIds(long userId, long roomId, Set<Long> ids) {
        Map<Long, MemberEntry> memberContainer = new HashMap<>();
        // The ids are joined with commas into the IN list, e.g. {4, 7} gives IN (4,7). Ids with no
        // row are simply absent from the returned map.
        String sql = "SELECT" + " `uid`, `join_time`, `forbid_chat_end_time`, `isfllw`" + " FROM `" + getTableKey(userId, roomId) + "` WHERE `uid` IN (" + Joiner.on(',').join(ids) + ")";
        List<Map<String, String>> result = queryRowsForKey(userId, roomId, sql);
        for (Map<String, String> entry : result) {
            long uid = readLong(entry, "uid");
            long joinTime = readLong(entry, "join_time");
            long forbidChatEndTime = readLong(entry, "forbid_chat_end_time");
            boolean isfllw = readInt(entry, "isfllw") == 1;
            memberContainer.put(uid, new MemberEntry(uid, joinTime, forbidChatEndTime, isfllw));
        }

        return memberContainer;
    }

    public ImmutableList<Long> queryFollowingIds(long userId, long roomId) {

        String sql = "SELECT `uid` FROM `" + getTableKey(userId, roomId) + "`" + " WHERE `isfllw`=1";
        List<String> results = queryStringsForKey(userId, roomId, sql);
        ImmutableList.Builder<Long> memberIds = ImmutableList.builder();
        // A value that fails Long.parseLong is logged and skipped, so one bad row does not drop
        // the rest of the list.
        for (String id : results) {
            try {
                memberIds.add(Long.parseLong(id));
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return memberIds.build();
    }

    /**
     * Same query as queryFollowingIds, collected into a mutable HashSet for membership checks.
     */
    public Set<Long> queryFollowingIdSet(long userId, long roomId) {

        Set<Long> memberIds = new HashSet<>();
        String sql = "SELECT `uid` FROM `" + getTableKey(userId, roomId) + "`" + " WHERE `isfllw`=1";
        List<String> results = queryStringsForKey(userId, roomId, sql);
        for (String id : results) {
            memberIds.add(Long.parseLong(id));
        }

        return memberIds;
    }

    public long getForbidChatEndTime(long userId, long roomId, long memberId) {
        // Reads one member's forbid_chat_end_time through getLong on the raw SQL.
        String sql = "SELECT `forbid_chat_end_time` FROM `" + getTableKey(userId, roomId) + "` WHERE `uid`=" + memberId;
        return getLong(sql);
    }

    public boolean isFollowing(long userId, long roomId, long memberId) {
        String sql = "SELECT `isfllw` FROM `" + getTableKey(userId, roomId) + "` WHERE `uid` = " + memberId;
        // checkSingleRow is true only when the stored isfllw is 1, so an unfollowed member reports false.
        return checkSingleRow(userId, roomId, sql);
    }

    public void setForbidChatEndTime(long userId, long roomId, long uid, Long banUntil) {
        // A null banUntil stores the column default of -1, since the column is NOT NULL.
        String sql = "UPDATE `" + getTableKey(userId, roomId) + "` SET `forbid_chat_end_time` = " + (banUntil == null ? -1 : banUntil) + " WHERE `uid` = " + uid;
        executeForKey(userId, roomId, sql);
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long userId, long roomId) {

        // uid as INTEGER PRIMARY KEY is what lets the INSERT OR REPLACE from buildInsertSql
        // overwrite a member's row instead of adding a second one.
        String sql = "CREATE TABLE IF NOT EXISTS `" + getTableKey(userId, roomId) + "` (" +
                "`uid` INTEGER PRIMARY KEY, " +
                "`join_time` INTEGER NOT NULL DEFAULT -1, " +
                "`forbid_chat_end_time` INTEGER NOT NULL DEFAULT -1, " +
                "`isfllw` INTEGER NOT NULL DEFAULT 0)";
        return ImmutableList.of(sql);
    }

    @Override
    protected String buildInsertSql(long userId, long roomId, Collection<MemberEntry> entities) {
        List<String> values = new ArrayList<>();
        for (MemberEntry member : entities) {
            // Each tuple follows the column order in the statement below, with the flag written as
            // 1 or 0, e.g. (12, 300, 0, 1).
            String value = "(" + member.getUserId() + ", " + member.getJoinTime() + ", " + member.getInviterId() + ", " + (member.isFlagged() ? 1 : 0) + ")";
            values.add(value);
        }

        // Tuples are joined with ',' into one multi-row statement. An empty collection would leave
        // nothing after VALUES, and buildInsertSqls avoids that by skipping empty groups.
        return "INSERT OR REPLACE INTO `" + getTableKey(userId, roomId) + "` (`uid`, `join_time`, `forbid_chat_end_time`, `isfllw`) VALUES " + Joiner.on(',').join(values);
    }


    @Override
    protected List<String> buildInsertSqls(long userId, Map<Long, Collection<MemberEntry>> membersMap) {
        List<String> sqlList = new ArrayList<>();
        Set<Map.Entry<Long, Collection<MemberEntry>>> entries = membersMap.entrySet();
        for (Map.Entry<Long, Collection<MemberEntry>> entry : entries) {
            Collection<MemberEntry> values = entry.getValue();
            if (!values.isEmpty()) {
                Long key = entry.getKey();
                String sql = buildInsertSql(userId, key, values);
                sqlList.add(sql);
            }
        }
        return sqlList;
    }

    @Override
    protected String getSuffix() {
        return "group_member";
    }
}
