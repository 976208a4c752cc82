/*
 * Session-sync variant whose only difference is that the saves, reads and deletes it inherits from
 * SessionSyncBase go to the GroupStore singleton.
 */
package com.lanvevo.chat.logic.manager.sync.session;

import com.lanvevo.f.d.d.group.GroupBase;
import com.lanvevo.f.d.d.group.GroupStore;

public final class SessionSyncPrimary extends SessionSyncBase {

    private SessionSyncPrimary() {
    }

    private static class SessionSyncPrimaryHolder {
        private static final SessionSyncPrimary instance = new SessionSyncPrimary();
    }

    public static SessionSyncPrimary getInstance() {
        return SessionSyncPrimary.SessionSyncPrimaryHolder.instance;
    }

    @Override
    GroupBase getStore() {
        return GroupStore.getInstance();
    }

}
