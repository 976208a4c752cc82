/*
 * Session-sync variant whose only difference is that the saves, reads and deletes it inherits from
 * SessionSyncBase go to the GroupIndex singleton.
 */
package com.lanvevo.chat.logic.manager.sync.session;

import com.lanvevo.f.d.d.group.GroupBase;
import com.lanvevo.f.d.d.group.GroupIndex;

public final class SessionSyncSecondary extends SessionSyncBase {

    private SessionSyncSecondary() {
    }

    private static class SessionSyncSecondaryHolder {
        private static final SessionSyncSecondary instance = new SessionSyncSecondary();
    }

    public static SessionSyncSecondary getInstance() {
        return SessionSyncSecondary.SessionSyncSecondaryHolder.instance;
    }

    @Override
    GroupBase getStore() {
        return GroupIndex.getInstance();
    }

}
