/*
 * Counterpart of ConversationSync that points SyncBase's inherited calls at GroupSyncPrimary. Its
 * getDelegate and getSyncDelegate keep package access, so outside callers reach the delegate only
 * through the inherited public methods.
 */
package com.lanvevo.chat.sync2;

import com.lanvevo.chat.logic.manager.sync.group.GroupSyncBase;
import com.lanvevo.chat.logic.manager.sync.group.GroupSyncPrimary;

public final class MessageSync extends SyncBase {

    public static MessageSync getInstance() {

        return InstanceHolder.instance;
    }

    @Override
    GroupSyncBase getDelegate() {
        return getSyncDelegate();
    }

    GroupSyncPrimary getSyncDelegate() {
        return GroupSyncPrimary.getInstance();
    }

    private static class InstanceHolder {
        private static final MessageSync instance = new MessageSync();
    }

}
