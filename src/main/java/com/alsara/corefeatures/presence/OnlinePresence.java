/*
 * Presence for an online user that also keeps a last-active time and always reports Status.ONLINE.
 */
package com.alsara.corefeatures.presence;

public final class OnlinePresence extends Presence {
    private final long lastActiveTime;
    public OnlinePresence(long id, long lastActiveTime) {
        super(id);
        this.lastActiveTime = lastActiveTime;
    }
    public long getLastActiveTime() {
        return lastActiveTime;
    }
    @Override
    public Status getStatus() {
        return Status.ONLINE;
    }
}
