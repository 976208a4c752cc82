/*
 * Offline presence with an explicit last-active time; getStatus always returns
 * OFFLINE_WITH_EXPLICIT_LAST_ACTIVE_TIME, so callers can branch on the status before casting.
 */
package com.alsara.corefeatures.presence;

public final class OfflinePresence extends Presence {
    private final long lastActiveTime;
    public OfflinePresence(long id, long lastActiveTime) {
        super(id);
        this.lastActiveTime = lastActiveTime;
    }
    public long getLastActiveTime() {
        return lastActiveTime;
    }
    @Override
    public Status getStatus() {
        return Status.OFFLINE_WITH_EXPLICIT_LAST_ACTIVE_TIME;
    }
}
