/*
 * Offline presence whose last activity is kept as an OnlineState value rather than a timestamp, so
 * getStatus always reports OFFLINE_WITH_IMPLICIT_LAST_ACTIVE_TIME.
 */
package com.alsara.corefeatures.presence;

import com.alsara.corefeatures.model.settings.OnlineState;

public final class ImplicitOfflinePresence extends Presence {
    private final OnlineState lastActivity;
    public ImplicitOfflinePresence(long id, OnlineState lastActivity) {
        super(id);
        this.lastActivity = lastActivity;
    }
    public OnlineState getLastActivity() {
        return lastActivity;
    }
    @Override
    public Status getStatus() {
        return Status.OFFLINE_WITH_IMPLICIT_LAST_ACTIVE_TIME;
    }
}
