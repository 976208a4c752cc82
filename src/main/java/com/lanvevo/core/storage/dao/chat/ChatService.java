package com.lanvevo.core.storage.dao.chat;

import com.alsara.lib.behind.client.holder.HolderBase;
import com.alsara.lib.behind.client.sqlite.LongValueTable;

import java.util.Set;

/**
 * The owner's set of user ids taken from group member snapshots (ContactFacade.updateMembership):
 * members without the lock flag are added, locked ones removed. One set per owner in the app
 * database, so the group id of a removal does not narrow it. The code names no table for it.
 */
public final class ChatService extends HolderBase {

    private final LongValueTable users;

    private ChatService() {
        users = new LongValueTable(getDatabase(), getTableName(), "group_member_user");
    }

    public static ChatService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addUsers(long ownerId, Set<Long> userIds) {
        users.addAll(ownerId, userIds);
    }

    public void removeUsers(long ownerId, long groupId, Set<Long> userIds) {
        users.removeAll(ownerId, userIds);
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class InstanceHolder {
        private static final ChatService INSTANCE = new ChatService();
    }
}
