package com.lanvevo.core.manager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Secret-chat sync version per user, sent with the secret-chat sync request. No code in the tree
 * stores a version yet (no parser reads one from a sync reply), so a user without one syncs from
 * version 0, that is, in full.
 */
public final class SyncStateManager {

    private final ConcurrentHashMap<Long, Long> versions = new ConcurrentHashMap<>();

    private SyncStateManager() {
    }

    public static SyncStateManager getInstance() {
        return Holder.INSTANCE;
    }

    public long getSyncVersion(long userId) {
        final Long version = versions.get(userId);
        return version == null ? 0L : version;
    }

    private static class Holder {
        private static final SyncStateManager INSTANCE = new SyncStateManager();
    }
}
