/*
 * Selects GroupSyncSecondary as the target of SyncBase's final listRecords, updateStates and
 * saveSync, so those inherited calls run against it. Here getDelegate is widened to public, which
 * exposes the delegate to callers outside the package.
 */
package com.lanvevo.chat.sync2;

import com.lanvevo.chat.logic.manager.sync.group.GroupSyncBase;
import com.lanvevo.chat.logic.manager.sync.group.GroupSyncSecondary;

public final class ConversationSync extends SyncBase {

    public static ConversationSync getInstance() {

        return InstanceHolder.instance;
    }

    @Override
    public GroupSyncBase getDelegate() {
        return getSyncDelegate();
    }

    public GroupSyncSecondary getSyncDelegate() {
        return GroupSyncSecondary.getInstance();
    }

    private static class InstanceHolder {
        private static final ConversationSync instance = new ConversationSync();
    }

}
